/*
 * Builds a dialog with a title, an OK and a cancel button, and a RecyclerView of AppItem entries
 * laid out as a horizontal row or a three-column grid. Text setters may run before the dialog is
 * shown: they store the value and touch a view only once onCreate has found it, and onCreate
 * replays the stored values. Button taps go to ButtonListener callbacks, and tapping an app opens
 * a market details link for its package name.
 */
package com.sylevo.customexitdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylevo.decoration.AppItem;
import com.sylevo.decoration.SpacingItemDecoration;

import java.util.List;

public class CustomDialog extends Dialog implements View.OnClickListener {
    String titleText;
    String cancelText;
    String okText;
    Button okButton;
    Button cancelButton;
    private Context context = null;
    private List<AppItem> items;
    private RecyclerView recyclerView;
    private TextView titleView;
    private ButtonListener cancelListener;
    private ButtonListener okListener;
    private AppAdapter adapter;
    /**
     * Decides the layout file, layout manager and decoration in onCreate; LINEAR unless a
     * constructor sets another mode.
     */
    DialogLauncher.LayoutMode layoutMode = DialogLauncher.LayoutMode.LINEAR;

    /**
     * Callback for the two buttons; it receives this dialog so the handler can dismiss it.
     */
    interface ButtonListener {
        void onClicked(CustomDialog dialog);
    }

    public CustomDialog(Context context, List<AppItem> items, DialogLauncher.LayoutMode mode) {
        super(context);
        this.context = context;
        this.items = items;
        // The back key cannot cancel it, so the dialog closes only through its buttons' listeners.
        this.setCancelable(false);
        layoutMode = mode;
    }


    /**
     * Leaves items, context and layoutMode at their field defaults; a null items list shows as
     * zero rows.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, DialogLauncher.LayoutMode mode) {
        super(context, cancelable, cancelListener);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        layoutMode = mode;
    }

    /**
     * Opens the URL with ACTION_VIEW through the stored context.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public CustomDialog setCancelListener(ButtonListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * Shows the title at once only if onCreate has already found titleView; a null title leaves
     * the view's text as it is. Returns this so setters can be chained.
     */
    public CustomDialog setTitleText(String title) {
        titleText = title;
        if (titleView != null && titleText != null)
            titleView.setText(titleText);
        return this;
    }

    public CustomDialog setOkListener(ButtonListener listener) {
        okListener = listener;
        return this;
    }

    /**
     * Same store-then-apply pattern as setTitleText, for the OK button.
     */
    public CustomDialog setOkText(String text) {
        okText = text;
        if (okButton != null && okText != null)
            okButton.setText(okText);
        return this;
    }

    /**
     * Same store-then-apply pattern, for the cancel button.
     */
    public CustomDialog setCancelText(String text) {
        cancelText = text;
        if (cancelButton != null && cancelText != null)
            cancelButton.setText(cancelText);
        return this;
    }

    /**
     * Only the two button ids are handled; with no listener set, a tap does nothing and the dialog
     * stays open.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.okText) {
            if (okListener != null)
                okListener.onClicked(this);
        } else if (view.getId() == R.id.cancelText) {
            if (cancelListener != null) {
                cancelListener.onClicked(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Horizontal list by default; GRID replaces it with a three-column GridLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        SpacingItemDecoration decoration = null;
        if (layoutMode == DialogLauncher.LayoutMode.GRID) {
            setContentView(R.layout.activity_custom_dialog);
            decoration = new SpacingItemDecoration(3, 10, false);
            layoutManager = new GridLayoutManager(context, 3);
        } else {
            setContentView(R.layout.activity_custom_dialog_new);
        }

        // The transparent window background leaves only the inflated layout visible, without the
        // dialog's default background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        recyclerView = (RecyclerView) findViewById(R.id.mainRecyclerView);
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        titleView = (TextView) findViewById(R.id.titleText);
        okButton = (Button) findViewById(R.id.okText);
        cancelButton = (Button) findViewById(R.id.cancelText);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Replays texts set before show(); the setters skip nulls, so any unset text keeps the
        // layout's own.
        setTitleText(titleText);
        setOkText(okText);
        setCancelText(cancelText);

        adapter = new AppAdapter(context, items);
        recyclerView.setLayoutManager(layoutManager);
        // GRID has its decoration from above; only the list gets this one.
        if (decoration == null) {
            recyclerView.addItemDecoration(new SpacingItemDecoration(3, 10, false));
        }
        recyclerView.setAdapter(adapter);
        recyclerView.invalidate();

        // Registered on the adapter after setAdapter; a row gets a click handler only if it binds
        // after this point.
        adapter.setItemClickListener(new AppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Builds a market details URI from the tapped item's package name and opens it
                // through openUrl.
                openUrl("market://details?id=" + items.get(position).getPackageName());
            }
        });
    }
}

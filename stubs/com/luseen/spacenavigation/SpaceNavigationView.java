/*
 * Stand-in for the space navigation library (not served here): a bottom bar that shows its items
 * (icon over label) split around a round centre button, marks the selected item, and reports
 * taps to its SpaceOnClickListener. A tap on the selected item is a reselection.
 */
package com.luseen.spacenavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpaceNavigationView extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFFC2185B;
    private static final int UNSELECTED_COLOR = 0xFF616161;
    private static final int NONE = -1;

    private final List<SpaceItem> items = new ArrayList<>();
    private final List<TextView> itemViews = new ArrayList<>();
    private SpaceOnClickListener listener;
    private boolean centreButtonSelectable;
    private int selectedIndex = NONE;

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
    }

    /**
     * Starts the bar with no item selected. The stand-in keeps no state of its own across a
     * restart, so the bundle is not read.
     */
    public void initWithSaveInstanceState(Bundle savedInstanceState) {
        select(NONE);
    }

    public void addSpaceItem(SpaceItem item) {
        items.add(item);
        rebuild();
    }

    /**
     * When true, a centre tap clears the selected item.
     */
    public void setCentreButtonSelectable(boolean selectable) {
        centreButtonSelectable = selectable;
    }

    /**
     * The stand-in's centre button is a plain "+" with no icon to filter, so this has no effect.
     */
    public void setCentreButtonIconColorFilterEnabled(boolean enabled) {
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        this.listener = listener;
    }

    private void rebuild() {
        removeAllViews();
        itemViews.clear();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView itemView = new TextView(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(items.get(i).name);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, items.get(i).icon, 0, 0);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemTapped(index);
                }
            });
            itemViews.add(itemView);
            addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        TextView centre = new TextView(getContext());
        centre.setGravity(Gravity.CENTER);
        centre.setText("+");
        centre.setTextSize(28);
        centre.setTextColor(Color.WHITE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(SELECTED_COLOR);
        centre.setBackgroundDrawable(circle);
        centre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centreButtonSelectable) {
                    select(NONE);
                }
                if (listener != null) {
                    listener.onCentreButtonClick();
                }
            }
        });
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        addView(centre, (items.size() + 1) / 2, new LayoutParams(size, size));
        select(selectedIndex);
    }

    private void onItemTapped(int index) {
        String name = items.get(index).name;
        if (index == selectedIndex) {
            if (listener != null) {
                listener.onItemReselected(index, name);
            }
            return;
        }
        select(index);
        if (listener != null) {
            listener.onItemClick(index, name);
        }
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setTextColor(i == index ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }
}

/*
 * Shows an exit dialog filled with apps read from a remote JSON feed. show() starts
 * ExitDialogTask, which puts up a progress dialog, fetches the feed with HttpFetcher and parses it
 * with Gson into AppItem objects off the main thread, then swaps the progress dialog for a
 * CustomDialog labelled from the static DialogConfig. setInfoProvider must be called before
 * show(), since the background step reads the URL from it. AppListLoader runs the same fetch and
 * parse but only stores the result in the static apps field.
 */
package com.sylevo.customexitdialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylevo.decoration.AppItem;

import java.lang.reflect.Type;
import java.util.List;

public class DialogLauncher {
    /**
     * Shared by every task; read on the background thread for the URL and on the main thread for
     * the texts.
     */
    private static DialogConfig infoProvider;
    /**
     * No negative listener is passed, so cancel only dismisses the dialog; the positive listener
     * runs after OK has dismissed it.
     */
    public static void show(Context context, DialogInterface.OnClickListener positiveListener, LayoutMode mode) {
        ExitDialogTask task = new ExitDialogTask(context, positiveListener, null, mode);
        task.execute();
    }
    public static void setInfoProvider(DialogConfig provider) {
        infoProvider = provider;
    }
    /**
     * Written by AppListLoader when its load finishes; null when the fetch returned nothing.
     */
    public static List<AppItem> apps;
    public static class AppListLoader extends AsyncTask<Void, Void, List<AppItem>> {
        /**
         * Returns null when fetchUrl returned null; otherwise Gson turns the JSON text into a
         * List<AppItem> through the TypeToken's generic type.
         */
        protected List<AppItem> loadApps(Void... params) {
            HttpFetcher fetcher = new HttpFetcher();
            String jsonString = fetcher.fetchUrl(infoProvider.getUrl());
            if (jsonString != null) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<AppItem>>() {
                }.getType();
                return gson.fromJson(jsonString, listType);
            }
            return null;
        }

        protected void onAppsLoaded(List<AppItem> list) {
            super.onPostExecute(list);
            apps = list;
        }

        @Override
        protected List<AppItem> doInBackground(Void... params) {
            return loadApps(params);
        }

        @Override
        protected void onPostExecute(List<AppItem> list) {
            onAppsLoaded(list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public enum LayoutMode {
        GRID, LINEAR
    }

    private static class ExitDialogTask extends AsyncTask<Void, Void, List<AppItem>> {
        LayoutMode layoutMode;
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        ProgressDialog progressDialog;

        ExitDialogTask(Context context, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, LayoutMode mode) {
            this.context = context;
            this.positiveListener = positiveListener;
            this.negativeListener = negativeListener;
            layoutMode = mode;
        }

        protected List<AppItem> loadApps(Void... params) {
            HttpFetcher fetcher = new HttpFetcher();
            String jsonString = fetcher.fetchUrl(infoProvider.getUrl());
            if (jsonString != null) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<AppItem>>() {
                }.getType();
                return gson.fromJson(jsonString, listType);
            }
            return null;
        }

        /**
         * Runs on the main thread after loading. A null list still produces the dialog, which then
         * shows no apps. Cancel calls the negative listener before dismissing, while OK dismisses
         * first and then calls the positive listener; both receive the CustomDialog and the
         * matching DialogInterface button constant.
         */
        protected void showDialog(List<AppItem> list) {
            super.onPostExecute(list);
            // progressDialog was created in onPreExecute, which AsyncTask runs before
            // onPostExecute.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            final CustomDialog customDialog = new CustomDialog(context, list, layoutMode);
            // Must come before show(), because window features must be requested before the
            // dialog's content is set.
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            customDialog.setTitleText(infoProvider.getTitle()).setCancelText(infoProvider.getCancelText())
                    .setOkText(infoProvider.getOkText()).setCancelListener(new CustomDialog.ButtonListener() {
                @Override
                public void onClicked(CustomDialog dialog) {
                    if (negativeListener != null)
                        negativeListener.onClick(customDialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                }
            }).setOkListener(new CustomDialog.ButtonListener() {
                @Override
                public void onClicked(CustomDialog dialog) {
                    dialog.dismiss();
                    if (positiveListener != null)
                        positiveListener.onClick(customDialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            customDialog.show();
        }

        @Override
        protected List<AppItem> doInBackground(Void... params) {
            return loadApps(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user waits until the load finishes and showDialog dismisses
            // it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(List<AppItem> appItems) {
            showDialog(appItems);
        }
    }
}

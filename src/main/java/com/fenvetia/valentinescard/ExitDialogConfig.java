package com.fenvetia.valentinescard;

import android.content.Context;

import com.sylevo.customexitdialog.DialogConfig;

/**
 * The exit dialog's texts and the address of its app list, all from the app's resources.
 */
public class ExitDialogConfig implements DialogConfig {
    private final Context context;

    public ExitDialogConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getUrl() {
        return context.getString(R.string.app_list_url);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.exit_title);
    }

    @Override
    public String getOkText() {
        return context.getString(R.string.exit_ok);
    }

    @Override
    public String getCancelText() {
        return context.getString(R.string.exit_cancel);
    }
}

/*
 * Gives the app's screens a shared helper that builds and shows a two-button alert dialog, with
 * each button's text tied to the listener passed for it.
 */
package com.fenvetia.common;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the viewer screens: an AppCompatActivity that can ask a yes/no question.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The dialog is shown at once and not returned, so callers react only through the two
     * listeners; a null listener leaves that button just closing the dialog.
     */
    public void showAlertDialog(Context context, String title, String message, String positive, String negative,
                                DialogInterface.OnClickListener positiveListener,
                                DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .show();
    }
}

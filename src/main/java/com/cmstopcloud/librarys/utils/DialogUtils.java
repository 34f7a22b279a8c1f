/*
 * Builds alert, progress and option-list dialogs for one context. Button text falls back to the
 * app's confirm and cancel strings when null is passed. Both alert variants share the private
 * `builder`, which sets the title, message and positive button. `createAlertDialog` adds a
 * negative button on top of that. Clicks are reported through the listener interfaces declared at
 * the end of the file.
 */
package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.wondertek.cj_yun.R;

public class DialogUtils {
    private final Context context;

    /**
     * Holds the context used for the builders and for the fallback strings.
     */
    private DialogUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on every call, so instances share no state.
     */
    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    public Dialog createAlertDialog(String title, String msg, String positive, String negative, final OnAlertDialogListener listener) {
        AlertDialog.Builder builder = builder(title, msg, positive, listener);
        // A null `negative` falls back to R.string.cancel. `listener` must be non-null, because
        // the click handlers call it unconditionally.
        builder.setNegativeButton(negative != null ? negative : context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // `which` is the button id passed to onClick, so `getButton` returns the view that
                // was actually tapped.
                listener.onNegativeClick((Dialog) dialog, ((AlertDialog) dialog).getButton(which));
            }
        });
        // The dialog is returned unshown, so the caller must call `show()`.
        return builder.create();
    }

    public Dialog createAlertDialogSingleButton(String title, String msg, String button, OnAlertDialogListener listener) {
        return builder(title, msg, button, listener).create();
    }

    /**
     * Same as `createAlertDialog` with a null title, so only the message and the two buttons are
     * set.
     */
    public Dialog createToVerifiedAlertDialog(String msg, String positive, String negative, OnAlertDialogListener listener) {
        return createAlertDialog(null, msg, positive, negative, listener);
    }

    public Dialog createProgressDialog(String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        // A null message falls back to R.string.loading.
        dialog.setMessage(msg != null ? msg : context.getString(R.string.loading));
        // Touches outside the dialog do not dismiss it, but the back key still can. The dialog is
        // returned unshown.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void showAlertDialogOption(String option0, String option1, String option2, boolean cancelable, final OnAlertDialogOptionListener listener) {
        // `which` passed to the listener is the list index: 0, 1 or 2 for option0 to option2. When
        // `cancelable` is true the back key dismisses the list without calling the listener.
        new AlertDialog.Builder(context).setItems(new String[]{option0, option1, option2}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClickOption(which);
            }
        }).setCancelable(cancelable).show();
    }

    private AlertDialog.Builder builder(String title, String msg, String positive, final OnAlertDialogListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(positive != null ? positive : context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick((Dialog) dialog, ((AlertDialog) dialog).getButton(which));
                    }
                });
    }

    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View view);

        void onNegativeClick(Dialog dialog, View view);
    }

    public interface OnAlertDialogOptionListener {
        void onClickOption(int which);
    }
}

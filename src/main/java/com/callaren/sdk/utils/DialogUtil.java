/*
 * Keeps at most one loading dialog alive in a static field and shows simple one-button message
 * dialogs.
 */
package com.callaren.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.callaren.sdk.widget.MrLoadingView;

public class DialogUtil {

    private static MrLoadingView sLoadingDialog;

    public static void showLoadingDialog(Activity activity) {
        // Any earlier loading dialog is dismissed first, so repeated calls never leave an older
        // one on screen.
        dismissLoadingDialog();
        sLoadingDialog = new MrLoadingView(activity);
        sLoadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (sLoadingDialog != null) {
            sLoadingDialog.dismiss();
            // Cleared so that a second dismiss call does nothing.
            sLoadingDialog = null;
        }
    }

    public static void showMessage(Activity activity, String message) {
        // The positive button has no listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}

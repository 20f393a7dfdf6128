// Stands in for kongzue Dialog v2's SelectDialog: a title, a message and two buttons.
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SelectDialog {
    public static void show(Context context, String title, String msg,
                            String okButtonCaption, DialogInterface.OnClickListener onOkButtonClickListener,
                            String cancelButtonCaption, DialogInterface.OnClickListener onCancelButtonClickListener) {
        if (context == null) {
            return;
        }
        // A plain AlertDialog whatever DialogSettings.style holds; kongzue's SelectDialog follows
        // that setting.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(okButtonCaption, onOkButtonClickListener)
                .setNegativeButton(cancelButtonCaption, onCancelButtonClickListener)
                .show();
    }
}

// Stands in for kongzue Dialog v2's WaitDialog: one waiting dialog at a time (a spinner and the
// message) over the given activity, closed by dismiss().
package com.kongzue.dialog.v2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WaitDialog {
    private static Dialog dialog;
    private static TextView text;

    public static void show(Context context, String tip) {
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == context) {
            text.setText(tip);
            return;
        }
        dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setText(tip);
        text.setGravity(Gravity.CENTER);
        box.addView(text);
        // A plain platform dialog whatever DialogSettings.style holds; kongzue's WaitDialog draws
        // itself in the look that setting picks.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        if (context instanceof Activity) {
            dialog.setOwnerActivity((Activity) context);
        }
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // its window has already gone with its activity
            }
            dialog = null;
            text = null;
        }
    }
}

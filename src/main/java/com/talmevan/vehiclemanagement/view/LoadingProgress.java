/*
 * Builds a centered loading dialog through createDialog, which also stores the new instance in a
 * static field. setMessage and setTitile act on that stored instance rather than on the receiver
 * and return it, so createDialog must run first, and the most recently created dialog is the one
 * they change.
 */
package com.talmevan.vehiclemanagement.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.R;

public class LoadingProgress extends Dialog {
    private Context context = null;
    private static LoadingProgress progress = null;

    public LoadingProgress(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * createDialog uses this constructor, so the context field of dialogs it creates stays null.
     */
    public LoadingProgress(Context paramContext, int paramInt) {
        super(paramContext, paramInt);
    }

    public static LoadingProgress createDialog(Context context) {
        // Each call replaces the static reference, so an earlier dialog is no longer reachable
        // through setMessage.
        progress = new LoadingProgress(context, R.style.CustomProgressDialog);
        progress.setContentView(R.layout.loading_pro);
        progress.getWindow().getAttributes().gravity = Gravity.CENTER;
        return progress;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (progress == null) {
            return;
        }
        ProgressBar progressBar = (ProgressBar) progress.findViewById(R.id.loadingImageView);
    }


    public LoadingProgress setMessage(String strMessage) {
        TextView tvMsg = (TextView) progress.findViewById(R.id.id_tv_loadingmsg);
        // The text is set only when the layout contains that text view; otherwise the call changes
        // nothing.
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        return progress;
    }

    /**
     * Changes nothing and returns the stored dialog.
     */
    public LoadingProgress setTitile(String strtitile) {
        return progress;
    }
}

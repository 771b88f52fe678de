package com.b2c.secretaire.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * A spinner that blocks the screen while a request runs. One instance can be shown and hidden
 * any number of times; hiding it when it is not shown does nothing.
 */
public class CommonProgressDialog {

    private final AlertDialog dialog;

    public CommonProgressDialog(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        dialog = new AlertDialog.Builder(context)
                .setView(progressBar)
                .setCancelable(false)
                .create();
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }
}

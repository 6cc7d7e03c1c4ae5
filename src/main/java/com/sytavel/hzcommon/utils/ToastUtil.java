/*
 * Shows messages either as a modal AlertDialog or as a short Toast. The Toast is kept in one
 * static field and reused, so a new message replaces the text of the current toast instead of
 * queueing another one.
 */
package com.sytavel.hzcommon.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Created on first use with the Context passed at that time. Later calls only change its text
     * and position.
     */
    private static Toast toast;

    /**
     * The single button's listener is empty, so tapping it simply dismisses the dialog.
     */
    public static void showAlert(Context context, String content) {
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, -1, 0, 0);
    }

    /**
     * A gravity of -1 selects bottom-centre with a y offset of -100. Null or empty messages show
     * nothing, and any exception is dropped.
     */
    public static void showToast(final Context context, final String msg, final int gravity, final int xOffset, final int yOffset) {
        if (msg == null) {
            return;
        }
        try {
            if (msg.isEmpty()) {
                return;
            }
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            if (gravity != -1) {
                toast.setGravity(gravity, xOffset, yOffset);
            } else {
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -100);
            }
            toast.show();
        } catch (Exception e) {
        }
    }

}

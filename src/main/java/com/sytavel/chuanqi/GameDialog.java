/*
 * Shows simple alert dialogs with the app's OK string as the button; the second variant reports
 * the player's choice to a GameAlertDialogInterface.
 */
package com.sytavel.chuanqi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GameDialog {

    /**
     * Receiver for showAlertDialogOnlyOk; onClickCancelHandler is reached through the cancel
     * listener, because the dialog has no cancel button.
     */
    public interface GameAlertDialogInterface {
        void onClickOkHandler();

        void onClickCancelHandler();
    }

    public static void showAlertDialog(Context context, String message) {
        // A null click listener makes OK just dismiss the dialog, with nothing reported back.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * One OK button; leaving the dialog any other way (back key) counts as cancel.
     */
    public static void showAlertDialogOnlyOk(Context context, String message, final GameAlertDialogInterface listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // listener must not be null; OK dismisses rather than cancels, so only one
                        // of the two handlers runs.
                        listener.onClickOkHandler();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onClickCancelHandler();
                    }
                })
                .show();
    }
}

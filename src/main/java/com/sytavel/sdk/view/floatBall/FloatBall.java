/*
 * Keeps at most one floating image button in the activity's window manager. The button and the
 * manager sit in static fields, so a later hide call can remove it without holding the view.
 * Showing again while a ball is attached does nothing. A tap builds a new account-center view for
 * the activity that showed the ball.
 */
package com.sytavel.sdk.view.floatBall;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.sdk.view.UserCenterView;

/**
 * The floating account button over the game. Only one exists at a time; a tap opens the native
 * account center.
 */
public class FloatBall {

    /**
     * Non-null exactly while a ball is attached. It is set only after addView succeeds, so a
     * failed add leaves a later show free to try again.
     */
    private static View ballView;
    private static WindowManager wManager;

    public static void showFloatBall(final Activity activity, int x, int y) {
        if (ballView != null) {
            return;
        }
        ImageView ball = new ImageView(activity);
        ball.setImageResource(ResourceHelper.getIdByName(activity, "drawable", "icon_sytavel"));
        ball.setContentDescription(ResourceHelper.getStringById(activity, "user_center"));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserCenterView(activity);
            }
        });

        // 48 dp in pixels, so a density-2.0 screen gets a 96 px square; x and y are raw pixel
        // offsets from the top-left corner.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the activity's window below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        wManager = activity.getWindowManager();
        try {
            wManager.addView(ball, params);
            ballView = ball;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideFloatBall(Activity activity) {
        if (ballView == null) {
            return;
        }
        try {
            // The reference is cleared even when removal throws, so the next show adds a fresh
            // ball.
            wManager.removeViewImmediate(ballView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ballView = null;
    }
}

/*
 * Shows a full-screen prompt to log in again with the last saved account. It logs in by itself
 * after a three-second countdown unless the user taps the switch button. The constructor builds
 * the view, fills in the account, wires the buttons and starts the countdown, in that order. A
 * Timer thread ticks once a second and posts each tick to the UI thread. Both login and
 * removeAllWindow stop it, so no tick fires after the view closes or login begins. A failed login,
 * or one with no saved account, opens a new LoginView.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginView extends BaseView {
    /**
     * Countdown length in milliseconds; startTimer divides it by 1000, so 3000 gives 3 seconds.
     */
    private int time = 3000;
    private int secondsLeft;
    private ImageView loginTypeImage;
    private Button changeBtn;
    private android.widget.TextView userNameText;
    private Button loginBtn;
    private Timer timer;
    private TimerTask timerTask;

    public AutoLoginView(Activity activity) {
        super(activity);
        initView();
        initData();
        initListener();
    }

    /**
     * Fills in the name and login-type icon from the last saved account. The icon is the drawable
     * whose resource name is the account's icon string. With no saved account, the widgets keep
     * their layout defaults.
     */
    private void initData() {
        UserAccount userAccount = UserAccountUtil.getLastUserAccount(mActivity);
        if (userAccount != null) {
            userNameText.setText(userAccount.getThirdName().toCharArray(), 0, userAccount.getThirdName().length());
            loginTypeImage.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", userAccount.getAccountIcon()));
        }
    }


    private void initListener() {
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this view also stops the countdown, before the regular login view opens.
                removeAllWindow();
                new LoginView(mActivity);
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // The countdown starts only after both buttons are wired, so a tap can stop it from the
        // first tick.
        startTimer();
    }

    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        // Inflated with no parent; below, it is attached straight to the window manager with the
        // params from BaseView.
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_autologin"), null);
        try {
            // A failed addView is only printed, so the view may be built without being shown.
            if (wManager != null && wmParams != null && baseView != null) {
                wManager.addView(baseView, wmParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        changeBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_switch"));
        loginBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_login"));
        userNameText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "sytavel_tv_account_name"));
        loginTypeImage = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "sytavel_iv_login_type"));
    }

    private void login(){
        // Stopping first keeps a later tick from calling login again while the request is in
        // flight.
        stopTimer();
        // The account is read again here, not reused from initData, so it reflects the store at
        // login time.
        UserAccount userAccount = UserAccountUtil.getLastUserAccount(mActivity);
        if (userAccount != null) {
            userNameText.setText(userAccount.getThirdName().toCharArray(), 0, userAccount.getThirdName().length());
            LoginController.getInstance().requestLogin(mActivity, userAccount, new BaseController.RequestCallback() {
                @Override
                public void onFaild() {
                    removeAllWindow();
                    new LoginView(mActivity);
                }

                @Override
                public void onSuccess() {
                    removeAllWindow();
                }
            });
        } else {
            removeAllWindow();
            new LoginView(mActivity);
        }
    }

    private void startTimer() {
        // Example: 3000 ms gives 3. The button reads (3s), then (2s), (1s) and (0s), and login
        // runs on the tick that reaches 0, about three seconds after the start.
        secondsLeft = time / 1000;
        loginBtn.setText(ResourceHelper.getStringById(mActivity, "enterNow") + "(" + secondsLeft + "s)");
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so secondsLeft and the
                    // views are changed only inside this posted UI-thread runnable.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            secondsLeft--;
                            loginBtn.setText(ResourceHelper.getStringById(mActivity, "enterNow") + "(" + secondsLeft + "s)");
                            if (secondsLeft <= 0) {
                                login();
                            }
                        }
                    });
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
        }
        // First tick after one second, then one every second until cancelled.
        timer.schedule(timerTask, 1000, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            // A cancelled Timer or TimerTask cannot be scheduled again, so both references are
            // cleared and the next startTimer builds new ones.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void removeAllWindow() {
        super.removeAllWindow();
        // Stops the countdown whenever the view closes, whichever path closes it.
        stopTimer();
    }
}

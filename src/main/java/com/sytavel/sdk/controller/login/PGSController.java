/*
 * Uses Play Games Services as an SDK login. login checks Play services availability, initializes
 * the Play Games SDK once, and asks whether the player is already authenticated. If so, it fetches
 * the current player, records the player id in HZData user info and sends the id and display name
 * to LoginController as a GOOGLE_PLAY_GAME login. Otherwise it runs an explicit sign-in and calls
 * login again on success. A loading wheel is shown from the start until the authentication check
 * completes, or until Play services turns out to be unavailable.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;
import com.sytavel.sdk.view.WheelLoading;

public class PGSController extends BaseController {
    private static PGSController sInstance = null;
    private RequestCallback mRequestCallback;
    private Boolean isBind;
    /**
     * Makes PlayGamesSdk.initialize run at most once for this instance.
     */
    private Boolean isInit = false;
    public PGSController() {
        SDKAgent.getInstance().setActivityCallback(this);
    }

    public static PGSController getInstance() {
        if (sInstance == null) {
            synchronized (PGSController.class) {
                if (sInstance == null) {
                    sInstance = new PGSController();
                }
            }
        }
        return sInstance;
    }


    public void bind(Activity activity, RequestCallback mRequestCallback) {
        this.mRequestCallback = mRequestCallback;
        mActivity = activity;
        if (!isSupport()) {
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity,"not_supported"));
            mRequestCallback.onFaild();
        }



    }

    public boolean isSupport() {
        return ClassUtil.classIsExist("com.google.android.gms.games.PlayGamesSdk");
    }

    public void login(Activity activity, RequestCallback mRequestCallback) {
        this.mRequestCallback = mRequestCallback;
        mActivity = activity;
        if (!isSupport()) {
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity,"not_supported"));
            mRequestCallback.onFaild();
            return;
        }
        // The wheel is dismissed inside the authentication listener, or in the else branch when
        // Play services is unavailable.
        WheelLoading.getInstance().show(this.mActivity);
        int googleserviceCheck = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
        // Only ConnectionResult.SUCCESS counts as available; any other status fails the login at
        // once.
        boolean googleserviceFlag = googleserviceCheck == ConnectionResult.SUCCESS;
        HZSDKLog.d("[GooglUser] googleserviceFlag:" + googleserviceFlag + "  " + googleserviceCheck);
        if(googleserviceFlag) {
            if (!isInit) {
                PlayGamesSdk.initialize(mActivity);
                isInit = true;
            }
            GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(mActivity);
            gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
                // The check counts only if the task succeeded and its result reports
                // authenticated.
                boolean isAuthenticated =
                        (isAuthenticatedTask.isSuccessful() &&
                                isAuthenticatedTask.getResult().isAuthenticated());
                HZSDKLog.d("[GooglUser] gamesSignInClient:");
                WheelLoading.getInstance().dismiss();
                if (isAuthenticated) {
                    // The current player is fetched only after authentication; a failed fetch
                    // reports onFaild.
                    PlayGames.getPlayersClient(mActivity).getCurrentPlayer().addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            if (this.mRequestCallback != null) this.mRequestCallback.onFaild();
                            return;
                        }
                        String playerId = task.getResult().getPlayerId();
                        String displayName = task.getResult().getDisplayName();
                        // Stores the player id in the shared user info before the login request is
                        // sent.
                        HZData.getInstance().getUserInfo().googlePlayerId = playerId;
                        HZSDKLog.d("[GooglUser] playId:" + playerId);
                        LoginController.getInstance().requestLoginWithType(mActivity,
                                UserAccount.UserAccountType.GOOGLE_PLAY_GAME, playerId, displayName, this.mRequestCallback);
                    });
                } else {
                    // Not signed in yet: sign in explicitly and retry the login on success
                    gamesSignInClient.signIn().addOnCompleteListener(signInClientTask -> {
                        // As above, both a successful task and an authenticated result are needed.
                        boolean signedIn =
                                (signInClientTask.isSuccessful() &&
                                        signInClientTask.getResult().isAuthenticated());
                        if (signedIn) {
                            // Restarts the whole flow: the wheel shows again, and the
                            // now-authenticated check takes the player branch.
                            login(mActivity,mRequestCallback);
                        } else if (mRequestCallback != null) {
                            mRequestCallback.onFaild();
                        }
                    });
                    // Logs right after registering the sign-in listener, before that sign-in
                    // completes.
                    HZSDKLog.d("[GooglUser] ！isAuthenticated");
                }
            });
        } else {
            WheelLoading.getInstance().dismiss();
            if (mRequestCallback != null) mRequestCallback.onFaild();
        }
        isBind = false;
    }

}

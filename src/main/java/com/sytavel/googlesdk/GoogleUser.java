/*
 * The constructor records whether the device reports the Play PC feature and checks for Play
 * services. When the services are available, it starts an asynchronous authentication query and
 * initializes the games SDK. login stores the login modes and opens an account view. Each
 * achievement and leaderboard method acts only when isAuthenticated is true, and only the query's
 * completion listener sets that flag, so calls made before the query finishes are skipped. Every
 * Play Games call is wrapped in a catch.
 */
package com.sytavel.googlesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.sdk.SDKUser;
import com.sytavel.sdk.view.AutoLoginView;
import com.sytavel.sdk.view.LoginView;
import com.sytavel.sdk.view.RegisterView;
import com.sytavel.sdk.view.WheelLoading;

/**
 * Play Games user plugin. Sign-in always goes through the Sytavel account views, and Play Games
 * is used only for achievements and leaderboards.
 */
public class GoogleUser extends SDKUser {

    /**
     * Request codes passed to startActivityForResult; the results come back to the activity.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;

    /**
     * True only when the package manager reports the feature. Only checkPCLogin reads it.
     */
    private boolean isGooglePc = false;
    /**
     * Stays false unless the query task succeeds and its result reports authenticated; any failure
     * leaves it false.
     */
    private boolean isAuthenticated = false;

    public GoogleUser(Activity activity) {
        super(activity);

        PackageManager pm = mActivity.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            isGooglePc = pm.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
        } else {
            isGooglePc = false;
        }

        int googleServiceCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
        boolean googleserviceFlag = googleServiceCode == ConnectionResult.SUCCESS;
        HZSDKLog.d("[GooglUser] googleserviceFlag:" + googleserviceFlag + "  " + googleServiceCode);
        if (googleserviceFlag) {
            try {
                // Only queries the current state and starts no sign-in. The listener writes
                // isAuthenticated when the query completes.
                PlayGames.getGamesSignInClient(mActivity).isAuthenticated()
                      .addOnCompleteListener(isAuthenticatedTask -> isAuthenticated = isAuthenticatedTask.isSuccessful() &&
                            isAuthenticatedTask.getResult().isAuthenticated());

                PlayGamesSdk.initialize(mActivity);

            } catch (Exception e) {
                // A failure here leaves isAuthenticated false; construction still finishes.
                HZSDKLog.d("[GooglUser] error" + e.getLocalizedMessage());
            }
        }
    }

    private void checkPCLogin() {
        if (isGooglePc) {
            onSytavelLogin();
        }
    }

    /**
     * Auto-login is tried at most once, because the flag is cleared before the saved account is
     * checked. Later calls go to registration when no account is stored, and to login otherwise.
     */
    private void onSytavelLogin() {
        WheelLoading.getInstance().dismiss();
        if (isAutoLogin) {
            isAutoLogin = false;
            if (UserAccountUtil.getLastUserAccount(mActivity) != null) {
                new AutoLoginView(mActivity);
                return;
            }
        }
        if (UserAccountUtil.accountNull(mActivity)) {
            new RegisterView(mActivity);
        } else {
            new LoginView(mActivity);
        }
    }

    @Override
    public void login(int[] loginMethod) {
        // Login modes are stored before any account view is opened.
        HZData.getInstance().setLoginModes(loginMethod);
        onSytavelLogin();
    }


    @Override
    public void unlockAchievements(String achivementId) {
        try {
            if(isAuthenticated) {
                HZSDKLog.d("[GooglUser] unlock Achievements:" + achivementId + "  ");
                PlayGames.getAchievementsClient(mActivity).unlock(achivementId);
            }
        } catch (Exception e) {
            HZSDKLog.d("[GooglUser] error:" + e.getMessage() + "  ");
        }
    }

    @Override
    public void incrementAchievements(String achivementId, int numSteps) {
        try {
            if(isAuthenticated) {
                HZSDKLog.d("[GooglUser] increment Achievements:" + achivementId + "  ");
                // numSteps is passed on unchanged.
                PlayGames.getAchievementsClient(mActivity).increment(achivementId, numSteps);
            }
        } catch (Exception e) {
            HZSDKLog.d("[GooglUser] error:" + e.getMessage() + "  ");
        }
    }

    @Override
    public void submitLeaderboard(String leaderboardId, long score) {
        try {
            if(isAuthenticated) {
                PlayGames.getLeaderboardsClient(mActivity).submitScore(leaderboardId, score);
                HZSDKLog.d("[GooglUser] submitScore:" + leaderboardId + "  " + score);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void showAchievements() {
        try {
            if(isAuthenticated) {
                PlayGames.getAchievementsClient(mActivity).getAchievementsIntent()
                      .addOnSuccessListener(new OnSuccessListener<Intent>() {
                          @Override
                          public void onSuccess(Intent intent) {
                              mActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                          }
                      });
            }
        } catch (Exception e) {
            HZSDKLog.d("[GooglUser] error:" + e.getMessage() + "  ");
        }
    }

    @Override
    public void showLeaderboard(String leaderboardId) {
        try {
            if(isAuthenticated) {
                HZSDKLog.d("[GooglUser] showLeaderboard:" + leaderboardId + "  ");
                PlayGames.getLeaderboardsClient(mActivity).getLeaderboardIntent(leaderboardId)
                      .addOnSuccessListener(new OnSuccessListener<Intent>() {
                          @Override
                          public void onSuccess(Intent intent) {
                              mActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                          }
                      }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        HZSDKLog.d("[GooglUser] onFailure:" + e.getMessage() + "  ");
                    }
                });
            }
        } catch (Exception e) {
            HZSDKLog.d("[GooglUser] showLeaderboard error:" + e.getMessage() + "  ");
        }
    }
}

/*
 * Signs a user in to, or binds an account through, Twitter and forwards the account to
 * LoginController. A caller enters through login or bind. login initializes the Twitter SDK, then
 * reuses the active session if there is one or else starts authorize. Both paths end in
 * getTwitterData, which verifies the credentials and hands the user's id string and name to the
 * login or bind request. The activity in mActivity and the client in twitterAuthClient are shared
 * with the async callbacks and with onActivityResult, which passes activity results to the client
 * so authorize can finish. Every failure path calls onFaild and shows a toast.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

public class TwitterController extends BaseController {
    private static TwitterController sInstance;
    private TwitterAuthClient twitterAuthClient;

    public TwitterController() {
        // Registers the instance as the activity callback when it is built, so the singleton
        // receives the results of the screens it starts.
        SDKAgent.getInstance().setActivityCallback(this);
    }

    /**
     * Lazily creates one shared instance. The second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static TwitterController getInstance() {
        if (sInstance == null) {
            synchronized (TwitterController.class) {
                if (sInstance == null) {
                    sInstance = new TwitterController();
                }
            }
        }
        return sInstance;
    }


    /**
     * Fetches the account behind the session and routes it to bind or login depending on isBind.
     * The request is asynchronous, so requestCallback is answered later from one of the two
     * callbacks below.
     */
    private void getTwitterData(TwitterSession session, final RequestCallback requestCallback, final boolean isBind) {
        final TwitterApiClient twitterApiClient = new TwitterApiClient(session);
        twitterApiClient.getAccountService().verifyCredentials(true, false, true)
                .enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                User user = result.data;
                // The numeric user id, as a string, is sent as the account token; the OAuth token
                // is not used.
                String token = user.idStr;
                String name = user.name;
                // A missing name becomes an empty string, so the request never receives null.
                if (TextUtils.isEmpty(name)) name = "";
                Log.e("Twitter", "token: "+token+"\tname: "+user.name);
                // Both branches pass the activity saved by login, so login must have run before
                // this callback fires.
                if (isBind) {
                    LoginController.getInstance().requestBindWithType(mActivity, UserAccount.UserAccountType.TWITTER, token, name, requestCallback);
                } else {
                    LoginController.getInstance().requestLoginWithType(mActivity, UserAccount.UserAccountType.TWITTER, token, name, requestCallback);
                }
            }

            @Override
            public void failure(TwitterException e) {
                Log.e("Twitter", "Failed to get user data " + e.getMessage());
                requestCallback.onFaild();
                ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "faild_login"));
            }
        });
    }

    public void bind(Activity activity, RequestCallback callback) {
        login(activity, callback, true);
    }

    /**
     * Support means the Twitter SDK classes are on the classpath.
     */
    public boolean isSupport() {
        return ClassUtil.classIsExist("com.twitter.sdk.android.core.Twitter");
    }

    public void login(Activity mActivity, RequestCallback requestCallback) {
        login(mActivity, requestCallback, false);
    }

    /**
     * Stores the activity first, so the not-supported toast and the later async callbacks use it.
     * Each call builds a new config, calls Twitter.initialize again and replaces the previous
     * TwitterAuthClient.
     */
    public void login(final Activity mActivity, final RequestCallback requestCallback, final boolean isBind) {
        this.mActivity = mActivity;

        if (!isSupport()) {
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "not_supported"));
            requestCallback.onFaild();
            return;
        }

        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

        TwitterConfig config = new TwitterConfig.Builder(mActivity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(authConfig)
                .debug(true)
                .build();
        Twitter.initialize(config);

        twitterAuthClient = new TwitterAuthClient();
        // An existing active session skips the authorize screen. For example, a second login after
        // a successful first one goes straight to getTwitterData.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            twitterAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    getTwitterData(result.data, requestCallback, isBind);
                }

                @Override
                public void failure(TwitterException e) {
                    Log.e("Twitter", "Failed to authenticate user " + e.getMessage());
                    requestCallback.onFaild();
                    // Uses the outer field, which holds the same activity that was stored at the
                    // top of login.
                    ToastUtil.showToast(TwitterController.this.mActivity, ResourceHelper.getStringById(TwitterController.this.mActivity, "faild_login"));
                }
            });
        } else {
            getTwitterData(session, requestCallback, isBind);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The client exists only after the first login, so before that the result reaches only the
        // base class.
        if (twitterAuthClient != null)
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }


}

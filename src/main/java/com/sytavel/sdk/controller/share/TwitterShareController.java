/*
 * Opens the Twitter tweet composer with the share URL, and separately offers a login that
 * authorizes through the Twitter SDK and then fetches the account. showShare initializes the SDK
 * on every call and builds the composer from the URL in the share parameters. login keeps one
 * TwitterAuthClient across calls and drops it after a failed authorization, so the next call
 * builds a new one.
 */
package com.sytavel.sdk.controller.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzcommon.utils.AppUtils;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.BaseController;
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
import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class TwitterShareController extends BaseController {

    private static TwitterShareController sInstance;
    private IShareCallBack shareCallBack;
    private Boolean isShareBitmap = false;
    public TwitterAuthClient mTwitterAuthClient = null;

    public TwitterShareController() {
        SDKAgent.getInstance().setActivityCallback(this);
    }

    public static TwitterShareController getInstance() {
        if (sInstance == null) {
            synchronized (TwitterShareController.class) {
                if (sInstance == null) {
                    sInstance = new TwitterShareController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Support here means the Twitter app package is installed, whereas the login controller checks
     * for the SDK classes.
     */
    public boolean isSupport(Activity activity) {
        return AppUtils.checkAppInstalled(activity, "com.twitter.android");
    }

    public void login(Activity activity) {
        // Created lazily and reused across logins until a failure clears it.
        if (mTwitterAuthClient == null) {
            mTwitterAuthClient = new TwitterAuthClient();
        }
        mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
                // Success
                Log.d("", "login success");
                TwitterSession session = result.data;
                String twitterName = session.getUserName();
                long userId = session.getUserId();

                String authToken = session.getAuthToken().token;

                // Reads the active session from the SDK rather than from result.data, then
                // verifies the credentials asynchronously.
                TwitterSession theTwitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
                TwitterApiClient twitterApiClient = new TwitterApiClient(theTwitterSession);
                AccountService twitterAccountService = twitterApiClient.getAccountService();
                twitterAccountService.verifyCredentials(false, false, false).enqueue(new Callback<User>() {
                    @Override
                    public void failure(TwitterException exception) {
                        // 请求失败
                        return;
                    }

                    @Override
                    public void success(Result<User> userResult) {
                        // 读取用户 email
                        String email = userResult.data.email;

                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                // Failure
                Log.e("tag", "login failure:" + exception.getMessage());
                // Dropping the client makes the next login create a fresh one.
                mTwitterAuthClient = null;
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results only to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showShare(Activity activity, ShareParams shareParams, IShareCallBack shareCallBack) throws IOException {
        this.shareCallBack = shareCallBack;

        // A new config is built, and the SDK initialized, on every share.
        TwitterAuthConfig authConfig = new TwitterAuthConfig("CONSUMER_KEY", "CONSUMER_SECRET");
        TwitterConfig config = new TwitterConfig.Builder(activity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(authConfig)
                .debug(true)
                .build();
        Twitter.initialize(config);
        try {
            // new URL throws MalformedURLException for a missing or unparseable URL, such as one
            // with no protocol. The catch only prints it, and no composer opens.
            TweetComposer.Builder builder = new TweetComposer.Builder(activity)
                    .url(new URL(shareParams.getUrl()));
            builder.show();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

}

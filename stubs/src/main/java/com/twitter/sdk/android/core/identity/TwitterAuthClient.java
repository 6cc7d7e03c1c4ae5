// Stand-in for the Twitter Kit TwitterAuthClient; sends nothing over the network.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * authorize starts the Twitter sign-in screen (ACTION_AUTHORIZE, package com.twitter.android) with
 * startActivityForResult(intent, REQUEST_CODE). The result handed to onActivityResult succeeds
 * when it is RESULT_OK with a non-empty EXTRA_TOKEN and an EXTRA_USER_ID (long): the session
 * becomes TwitterCore's active session and success is called. Otherwise (RESULT_CANCELED, no data,
 * EXTRA_ERROR) failure is called with a TwitterException (the EXTRA_ERROR text when present).
 */
public class TwitterAuthClient {
    public static final int REQUEST_CODE = 17003;
    public static final String ACTION_AUTHORIZE = "com.twitter.stand_in.AUTHORIZE";
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    /** Result extras: EXTRA_USER_ID is a long, the others Strings. */
    public static final String EXTRA_TOKEN = "twitter_token";
    public static final String EXTRA_SECRET = "twitter_secret";
    public static final String EXTRA_USER_ID = "twitter_user_id";
    public static final String EXTRA_SCREEN_NAME = "twitter_screen_name";
    public static final String EXTRA_NAME = "twitter_name";
    public static final String EXTRA_EMAIL = "twitter_email";
    public static final String EXTRA_ERROR = "twitter_error";

    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        try {
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).setPackage(TWITTER_PACKAGE), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (resultCode == Activity.RESULT_OK && error == null && !TextUtils.isEmpty(token)
                && data.hasExtra(EXTRA_USER_ID)) {
            TwitterSession session = new TwitterSession(
                    new TwitterAuthToken(token, data.getStringExtra(EXTRA_SECRET)),
                    data.getLongExtra(EXTRA_USER_ID, 0L), data.getStringExtra(EXTRA_SCREEN_NAME),
                    data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException(error != null ? error : "Authorization failed, request was canceled."));
        }
    }
}

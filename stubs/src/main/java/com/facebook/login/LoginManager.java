// Stand-in for the Facebook SDK LoginManager; sends nothing over the network.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * logIn starts the Facebook sign-in screen (ACTION_LOGIN, package com.facebook.katana) with
 * startActivityForResult(intent, REQUEST_CODE). Its result, handed to the registered
 * CallbackManager's onActivityResult, is read as follows: an EXTRA_ERROR extra -> onError;
 * RESULT_OK with a non-empty EXTRA_TOKEN -> the current access token is set and onSuccess;
 * anything else (RESULT_CANCELED, no data) -> onCancel.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 17001;
    public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    /** Request extra: the permissions asked for (String ArrayList). */
    public static final String EXTRA_PERMISSIONS = "facebook_permissions";
    /** Result extras (all Strings). */
    public static final String EXTRA_TOKEN = "facebook_access_token";
    public static final String EXTRA_USER_ID = "facebook_user_id";
    public static final String EXTRA_NAME = "facebook_name";
    public static final String EXTRA_EMAIL = "facebook_email";
    public static final String EXTRA_TOKEN_FOR_BUSINESS = "facebook_token_for_business";
    public static final String EXTRA_ERROR = "facebook_error";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private CallbackManager callbackManager;

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerHandler(REQUEST_CODE, (resultCode, data) -> deliver(resultCode, data, callback));
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(FACEBOOK_PACKAGE);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
            }
        }
    }

    private static void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token)) {
            AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID),
                    data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL),
                    data.getStringExtra(EXTRA_TOKEN_FOR_BUSINESS));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            callback.onCancel();
        }
    }
}

// Stand-in for the VK SDK VK entry point; sends nothing over the network.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * login starts the VK sign-in screen (ACTION_LOGIN, package com.vkontakte.android) with
 * startActivityForResult(intent, REQUEST_CODE). onActivityResult returns false for any other
 * request code; for VK's it calls onLogin when the result is RESULT_OK with a non-empty
 * EXTRA_ACCESS_TOKEN and an EXTRA_USER_ID (int), else onLoginFailed (EXTRA_ERROR text when
 * present), and returns true.
 */
public class VK {
    public static final int REQUEST_CODE = 17004;
    public static final String ACTION_LOGIN = "com.vk.stand_in.LOGIN";
    public static final String VK_PACKAGE = "com.vkontakte.android";
    /** Request extra: the scopes asked for (String ArrayList of VKScope names). */
    public static final String EXTRA_SCOPES = "vk_scopes";
    /** Result extras: user id (int), access token, email, error (Strings). */
    public static final String EXTRA_USER_ID = "vk_user_id";
    public static final String EXTRA_ACCESS_TOKEN = "vk_access_token";
    public static final String EXTRA_EMAIL = "vk_email";
    public static final String EXTRA_ERROR = "vk_error";

    public static void login(Activity activity, Collection<VKScope> scopes) {
        ArrayList<String> names = new ArrayList<>();
        for (VKScope scope : scopes) {
            names.add(scope.name());
        }
        Intent intent = new Intent(ACTION_LOGIN).setPackage(VK_PACKAGE).putStringArrayListExtra(EXTRA_SCOPES, names);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No VK app: the sign-in never returns, as with a screen the user leaves open.
        }
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (resultCode == Activity.RESULT_OK && error == null && !TextUtils.isEmpty(token)
                && data.hasExtra(EXTRA_USER_ID)) {
            callback.onLogin(new VKAccessToken(data.getIntExtra(EXTRA_USER_ID, 0), token, data.getStringExtra(EXTRA_EMAIL)));
        } else {
            callback.onLoginFailed(new VKAuthException(error != null ? error : "User canceled request"));
        }
        return true;
    }
}

// Stand-in for the Facebook SDK ShareDialog; sends nothing over the network.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;

/**
 * show starts the Facebook app (ACTION_SHARE, package com.facebook.katana) with
 * startActivityForResult(intent, REQUEST_CODE), carrying the content as extras. Its result, handed
 * to the registered CallbackManager's onActivityResult, is read as follows: an EXTRA_ERROR extra
 * -> onError; RESULT_OK -> onSuccess (post id from EXTRA_POST_ID, may be absent); else onCancel.
 */
public class ShareDialog {
    public static final int REQUEST_CODE = 17002;
    public static final String ACTION_SHARE = "com.facebook.stand_in.SHARE";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    /** Request extras: link url, quote, hashtag (Strings) and the number of photos (int). */
    public static final String EXTRA_URL = "facebook_share_url";
    public static final String EXTRA_QUOTE = "facebook_share_quote";
    public static final String EXTRA_HASHTAG = "facebook_share_hashtag";
    public static final String EXTRA_PHOTO_COUNT = "facebook_share_photo_count";
    /** Result extras (Strings). */
    public static final String EXTRA_POST_ID = "facebook_share_post_id";
    public static final String EXTRA_ERROR = "facebook_share_error";

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;
    private CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerHandler(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
            } else {
                callback.onCancel();
            }
        });
    }

    public boolean canShow(ShareContent content, Mode mode) {
        return content != null;
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(FACEBOOK_PACKAGE);
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra(EXTRA_URL, link.getContentUrl() == null ? null : link.getContentUrl().toString());
            intent.putExtra(EXTRA_QUOTE, link.getQuote());
        } else if (content instanceof ShareMediaContent) {
            intent.putExtra(EXTRA_PHOTO_COUNT, ((ShareMediaContent) content).getMedia().size());
        }
        if (content.getShareHashtag() != null) {
            intent.putExtra(EXTRA_HASHTAG, content.getShareHashtag().getHashtag());
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
            }
        }
    }
}

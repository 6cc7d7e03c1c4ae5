// Stand-in for the Twitter Kit TweetComposer; sends nothing over the network.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.net.URL;

/**
 * Builder.show starts the Twitter app (ACTION_SEND, text/plain, package com.twitter.android) with
 * the tweet text and URL. The outcome comes back as the ACTION_UPLOAD_SUCCESS or
 * ACTION_UPLOAD_FAILURE broadcast to the app's package, which the user's side sends with
 * sendUploadResult.
 */
public class TweetComposer {
    public static final String ACTION_UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String ACTION_UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
    public static final String TWITTER_PACKAGE = "com.twitter.android";

    /** User's-side hook: broadcasts the upload outcome to the app's package. */
    public static void sendUploadResult(Context context, boolean success) {
        Intent intent = new Intent(success ? ACTION_UPLOAD_SUCCESS : ACTION_UPLOAD_FAILURE)
                .setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static class Builder {
        private final Context context;
        private URL url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public void show() {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(TWITTER_PACKAGE);
            intent.putExtra(Intent.EXTRA_TEXT, url == null ? "" : url.toString());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No Twitter app: nothing is shown and no result follows.
            }
        }
    }
}

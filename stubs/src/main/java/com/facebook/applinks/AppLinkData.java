// Stand-in for the Facebook SDK AppLinkData; sends nothing over the network.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

/**
 * The deferred app link answers, on the calling thread, null unless the user's side set a target
 * URI with setDeferredTargetUri; then an AppLinkData with that URI.
 */
public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static volatile Uri deferredTargetUri;

    /** User's-side hook: the target URI the next fetches answer (null for none). */
    public static void setDeferredTargetUri(Uri targetUri) {
        deferredTargetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        Uri targetUri = deferredTargetUri;
        completionHandler.onDeferredAppLinkDataFetched(targetUri == null ? null : new AppLinkData(targetUri));
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}

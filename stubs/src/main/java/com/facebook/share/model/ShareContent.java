// Stand-in for the Facebook SDK ShareContent; sends nothing over the network.
package com.facebook.share.model;

/** The common type of the contents ShareDialog shows. */
public abstract class ShareContent {
    private final ShareHashtag shareHashtag;

    ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }
}

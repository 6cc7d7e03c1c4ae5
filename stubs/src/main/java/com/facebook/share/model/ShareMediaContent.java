// Stand-in for the Facebook SDK ShareMediaContent; sends nothing over the network.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareMediaContent extends ShareContent {
    private final List<SharePhoto> media;

    private ShareMediaContent(Builder builder) {
        super(builder.shareHashtag);
        this.media = Collections.unmodifiableList(new ArrayList<>(builder.media));
    }

    public List<SharePhoto> getMedia() {
        return media;
    }

    public static class Builder {
        private final List<SharePhoto> media = new ArrayList<>();
        private ShareHashtag shareHashtag;

        /**
         * Adds the photo itself, unlike the Facebook SDK, which adds a copy and also takes videos.
         */
        public Builder addMedium(SharePhoto medium) {
            if (medium != null) {
                media.add(medium);
            }
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(this);
        }
    }
}

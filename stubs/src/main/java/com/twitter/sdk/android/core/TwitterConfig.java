// Stand-in for the Twitter Kit TwitterConfig; sends nothing over the network.
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * A builder gathers the application context, logger, auth config and debug flag, and build copies
 * them into final fields that this stub never reads.
 */
public class TwitterConfig {
    private final Context context;
    private final DefaultLogger logger;
    private final TwitterAuthConfig authConfig;
    private final boolean debug;

    private TwitterConfig(Builder builder) {
        this.context = builder.context;
        this.logger = builder.logger;
        this.authConfig = builder.authConfig;
        this.debug = builder.debug;
    }

    public static class Builder {
        private final Context context;
        private DefaultLogger logger;
        private TwitterAuthConfig authConfig;
        private boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder logger(DefaultLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}

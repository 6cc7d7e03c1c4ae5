// Stand-in for the Twitter Kit TwitterException; sends nothing over the network.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}

// Stand-in for the Facebook SDK FacebookException; sends nothing over the network.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

// Stand-in for the Twitter Kit TwitterSession; sends nothing over the network.
package com.twitter.sdk.android.core;

/**
 * A signed-in account. Besides the token, id and screen name it keeps the display name and email
 * the sign-in result carried, so AccountService.verifyCredentials can answer from them.
 */
public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;
    private final String name;
    private final String email;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName, String name, String email) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
        this.name = name;
        this.email = email;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** The display name (stand-in only; read by AccountService). */
    public String getName() {
        return name;
    }

    /** The email (stand-in only; read by AccountService). */
    public String getEmail() {
        return email;
    }
}

// Stand-in for the Facebook SDK AccessToken; sends nothing over the network.
package com.facebook;

/**
 * The token of a signed-in account. Besides the token it keeps the account's profile (as the
 * sign-in result carried it) so that GraphRequest's me request can answer from it.
 */
public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    final String name;
    final String email;
    final String tokenForBusiness;

    public AccessToken(String token, String userId, String name, String email, String tokenForBusiness) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.tokenForBusiness = tokenForBusiness;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Set by a successful login; tests may pass null to sign out. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}

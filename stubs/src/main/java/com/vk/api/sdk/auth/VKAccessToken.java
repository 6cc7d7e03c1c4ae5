// Stand-in for the VK SDK VKAccessToken; sends nothing over the network.
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final int userId;
    private final String accessToken;
    private final String email;

    public VKAccessToken(int userId, String accessToken, String email) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.email = email;
    }

    public int getUserId() {
        return userId;
    }

    /** Null when the account gave no email. */
    public String getEmail() {
        return email;
    }
}

// Stand-in for the Twitter Kit User model; sends nothing over the network.
package com.twitter.sdk.android.core.models;

public class User {
    public final String idStr;
    public final String name;
    public final String email;

    public User(String idStr, String name, String email) {
        this.idStr = idStr;
        this.name = name;
        this.email = email;
    }
}

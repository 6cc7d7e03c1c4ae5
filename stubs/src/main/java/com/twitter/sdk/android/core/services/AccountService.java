// Stand-in for the Twitter Kit AccountService; sends nothing over the network.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

/** verifyCredentials answers the session's account; without a session it fails. */
public class AccountService {
    /** The call verifyCredentials returns; enqueue answers on the calling thread. */
    public static class UserCall {
        private final TwitterSession session;
        private final boolean includeEmail;

        private UserCall(TwitterSession session, boolean includeEmail) {
            this.session = session;
            this.includeEmail = includeEmail;
        }

        public void enqueue(Callback<User> callback) {
            if (session == null) {
                callback.failure(new TwitterException("No active session"));
                return;
            }
            User user = new User(String.valueOf(session.getUserId()), session.getName(),
                    includeEmail ? session.getEmail() : null);
            callback.success(new Result<>(user));
        }
    }

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public UserCall verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new UserCall(session, Boolean.TRUE.equals(includeEmail));
    }
}

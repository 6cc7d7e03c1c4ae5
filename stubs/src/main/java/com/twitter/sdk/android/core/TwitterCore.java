// Stand-in for the Twitter Kit TwitterCore; sends nothing over the network.
package com.twitter.sdk.android.core;

public class TwitterCore {
    /** Keeps the active session: null until a sign-in succeeds. */
    public static class SessionManager {
        private volatile TwitterSession activeSession;

        public TwitterSession getActiveSession() {
            return activeSession;
        }

        public void setActiveSession(TwitterSession session) {
            activeSession = session;
        }
    }

    private static TwitterCore instance;

    private final SessionManager sessionManager = new SessionManager();

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}

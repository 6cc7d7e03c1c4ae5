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

        /** Signs out; tests call TwitterCore.getInstance().getSessionManager().clearActiveSession(). */
        public void clearActiveSession() {
            activeSession = null;
        }
    }

    private static final TwitterCore INSTANCE = new TwitterCore();

    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}

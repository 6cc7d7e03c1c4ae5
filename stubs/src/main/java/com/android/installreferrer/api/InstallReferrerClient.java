// Stand-in for the Play Install Referrer InstallReferrerClient; does no network or IPC work.
package com.android.installreferrer.api;

import android.content.Context;

/**
 * Connects at once (OK) and answers the referrer string the user's side set with setReferrer
 * ("" by default).
 */
public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;

        private InstallReferrerResponse() {
        }
    }

    private static volatile String referrer = "";

    private boolean connected;

    private InstallReferrerClient() {
    }

    /** User's side: the install referrer every client answers from now on (null means ""). */
    public static void setReferrer(String installReferrer) {
        referrer = installReferrer == null ? "" : installReferrer;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(InstallReferrerStateListener listener) {
        connected = true;
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
    }

    /** Throws IllegalStateException when not connected. */
    public ReferrerDetails getInstallReferrer() {
        if (!connected) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        return new ReferrerDetails(referrer);
    }

    public void endConnection() {
        connected = false;
    }
}

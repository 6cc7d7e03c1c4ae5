// Stand-in for the Play Install Referrer InstallReferrerStateListener; does no network or IPC work.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}

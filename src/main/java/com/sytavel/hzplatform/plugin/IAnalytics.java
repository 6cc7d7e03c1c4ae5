/*
 * Analytics plugin contract: reports role login and update, ad shows and ad successes, and
 * registers the device, answering through RegisDeviceCallback.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.model.GameRole;

public interface IAnalytics extends IPlugin {

    void loginRole(GameRole gameRole);

    void updateRole(GameRole gameRole);

    void regisDevice(RegisDeviceCallback callback);

    void updateAdShow();

    void updateAdSuccess();

    interface RegisDeviceCallback {
        void onSuccess(int gameDeviceId);

        void onFaild();
    }
}

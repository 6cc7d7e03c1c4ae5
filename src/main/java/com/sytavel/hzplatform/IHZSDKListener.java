package com.sytavel.hzplatform;

/**
 * Callbacks from the SDK to the game. Set with HZPlatform.setSDKListener; SDKAgent dispatches to it.
 */
public interface IHZSDKListener {

    void onSwitchAccount();

    void onPaySuccess(String productId);

    void onPaySuccess2(String productId, int amount);

    void onLoginFail(int code, String msg);

    void onInAppQuerySuccess(String productType);

    void onSdkFail(int code, String msg);

    void onUpdateLanguage(String language);

    void onLoginSuccess(String data);
}

package com.sytavel.hzcommon.base;

import android.content.Intent;

/**
 * The game activity's lifecycle, forwarded by SDKAgent to every registered callback in
 * registration order.
 */
public interface IActivityCallback {

    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Every callback receives every result, so each must check its own request code.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onUserLeaveHint();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}

/*
 * Builds a WeChat API object with the app id from WechatShareController and lets it parse the
 * launching intent, which calls back onReq or onResp. The activity closes itself once a response
 * has been handed on, or at once when the intent held nothing for the handler.
 */
package com.sytavel.chuanqi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytavel.sdk.controller.share.WechatShareController;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat returns share results to this activity; they go on to WechatShareController.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WechatShareController.getInstance().getWechatAppID(), false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery, since a further result can
        // arrive while the activity is still open.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatShareController.getInstance().onResp(resp);
        finish();
    }
}

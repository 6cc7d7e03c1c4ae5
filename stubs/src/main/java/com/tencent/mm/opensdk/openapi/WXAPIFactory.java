// Stand-in for the WeChat OpenSDK WXAPIFactory; sends nothing over the network.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * The API it creates: isWXAppInstalled asks the PackageManager for WECHAT_PACKAGE; sendReq starts
 * WeChat (ACTION_SEND_REQ, package WECHAT_PACKAGE) with the request as EXTRA_* extras and returns
 * true (false when no app takes it); handleIntent reads a SendMessageToWX.Resp from an Intent that
 * carries BaseResp.EXTRA_ERR_CODE, calls handler.onResp and returns true (false otherwise). The
 * user's side builds WeChat's answer with buildResultIntent and starts it.
 */
public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND_REQ = "com.tencent.mm.stand_in.SEND_REQ";
    /** Request extras: app id, transaction, title, description, web page url (Strings); type,
     *  scene and image size in bytes (ints). */
    public static final String EXTRA_APP_ID = "wx_stand_in_app_id";
    public static final String EXTRA_REQ_TYPE = "wx_stand_in_req_type";
    public static final String EXTRA_REQ_TRANSACTION = "wx_stand_in_req_transaction";
    public static final String EXTRA_SCENE = "wx_stand_in_scene";
    public static final String EXTRA_TITLE = "wx_stand_in_title";
    public static final String EXTRA_DESCRIPTION = "wx_stand_in_description";
    public static final String EXTRA_WEBPAGE_URL = "wx_stand_in_webpage_url";
    public static final String EXTRA_IMAGE_SIZE = "wx_stand_in_image_size";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /**
     * User's-side hook: WeChat's answer to a share, an Intent aimed at the app's
     * &lt;package&gt;.wxapi.WXEntryActivity carrying errCode and type (and a null transaction).
     */
    public static Intent buildResultIntent(Context context, int errCode, int type) {
        String pkg = context.getPackageName();
        Bundle extras = new Bundle();
        extras.putInt(BaseResp.EXTRA_ERR_CODE, errCode);
        extras.putInt(BaseResp.EXTRA_TYPE, type);
        extras.putString(BaseResp.EXTRA_TRANSACTION, null);
        return new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity").putExtras(extras);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent(ACTION_SEND_REQ).setPackage(WECHAT_PACKAGE)
                    .putExtra(EXTRA_APP_ID, appId)
                    .putExtra(EXTRA_REQ_TYPE, req.getType())
                    .putExtra(EXTRA_REQ_TRANSACTION, req.transaction);
            if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                intent.putExtra(EXTRA_SCENE, send.scene);
                if (send.message != null) {
                    intent.putExtra(EXTRA_TITLE, send.message.title);
                    intent.putExtra(EXTRA_DESCRIPTION, send.message.description);
                    if (send.message.mediaObject instanceof WXWebpageObject) {
                        intent.putExtra(EXTRA_WEBPAGE_URL, ((WXWebpageObject) send.message.mediaObject).webpageUrl);
                    } else if (send.message.mediaObject instanceof WXImageObject) {
                        byte[] data = ((WXImageObject) send.message.mediaObject).imageData;
                        intent.putExtra(EXTRA_IMAGE_SIZE, data == null ? 0 : data.length);
                    }
                }
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(BaseResp.EXTRA_ERR_CODE) || intent.getExtras() == null) {
                return false;
            }
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        }
    }
}

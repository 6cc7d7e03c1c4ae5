/*
 * Shares a web page or an image to WeChat through the WeChat open SDK and passes the outcome to a
 * callback. One shared instance holds two things: the IWXAPI handle, which the first showShare
 * creates, and the callback from the latest share. onResp reads that callback, so showShare must
 * have run first for any result to be reported. isSupport and getWechatAppID read the app ID from
 * the platform's developer parameters. bmpToByteArray and compressImage are static image helpers.
 */
package com.sytavel.sdk.controller.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.SDKParams;
import com.sytavel.sdk.controller.BaseController;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class WechatShareController extends BaseController {

    private static WechatShareController sInstance = null;

    /**
     * Created on the first call. The second null check inside the lock keeps two threads that race
     * here from each building an instance.
     */
    public static WechatShareController getInstance() {
        if (sInstance == null) {
            synchronized (WechatShareController.class) {
                if (sInstance == null) {
                    sInstance = new WechatShareController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Created once, bound to the activity and app ID given to the first showShare; every later
     * share reuses it.
     */
    private IWXAPI mWxApi;
    private boolean isInit = false;
    /**
     * Replaced on each showShare, so a response is reported to the callback that the latest share
     * supplied.
     */
    private IShareCallBack mShareCallBack;

    public void onResp(BaseResp baseResp) {
        Log.d("WXEntryActivity", "onReq: ");
        // Success reports true for any response type. Errors other than cancel report false only
        // for send-message responses; other response types are ignored.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (mShareCallBack != null) {
                    mShareCallBack.onShareResult(true);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // a cancelled share is not reported
                break;
            default:
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    Log.i("WXEntryActivity", ">>>errCode = " + baseResp.errCode);
                    if (mShareCallBack != null) {
                        mShareCallBack.onShareResult(false);
                    }
                }
                break;
        }
    }

    /**
     * Returns an empty string when the developer parameters are absent or lack the WechatAppId
     * key.
     */
    public String getWechatAppID() {
        SDKParams sdkParams = HZPlatform.getInstance().getDevelopInfo();
        String wxAppId = "";
        if (sdkParams != null && sdkParams.contains("WechatAppId")) {
            wxAppId = sdkParams.getString("WechatAppId");
        }
        return wxAppId;
    }

    public boolean isSupport() {
        // Requires both the SDK class on the classpath and a non-empty app ID.
        return ClassUtil.classIsExist("com.tencent.mm.opensdk.openapi.IWXAPI") && !TextUtils.isEmpty(getWechatAppID());
    }

    public void showShare(final Activity activity, String sharePlatform, ShareParams shareParam, IShareCallBack shareCallBack) {
        mShareCallBack = shareCallBack;
        String wxAppId = getWechatAppID();
        // isInit limits the setup to one run; registerApp registers the app ID with WeChat before
        // any request is sent.
        if (!isInit) {
            mWxApi = WXAPIFactory.createWXAPI(activity, wxAppId, true);
            mWxApi.registerApp(wxAppId);
            isInit = true;
        }
        // Without WeChat installed, the share stops after a toast and the callback is never
        // called.
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtil.showToast(activity, "You haven't installed WeChat yet");
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareParam.getUrl();

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = shareParam.getTitle();
        msg.description = shareParam.getText();
        // When a bitmap is given, the image object replaces the web page as the message's media,
        // so the picture is shared instead of the link. The title and description stay set.
        if (shareParam.getBitmap() != null) {
            // The bitmap goes through a quality-80 JPEG encode and decode before it is wrapped.
            WXImageObject imageObject = new WXImageObject(compressImage(shareParam.getBitmap(), 80));
            msg.mediaObject = imageObject;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // Any platform string other than these two leaves scene at the request's default value.
        if ("Wechat".equals(sharePlatform)) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if ("WechatMoments".equals(sharePlatform)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        mWxApi.sendReq(req);
    }

    /**
     * Returns null for a null bitmap or on any exception. On success the input bitmap is recycled,
     * so the caller must not draw it afterwards. A full-quality PNG is tried first and kept if it
     * is at most 35840 bytes.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

            int options = 100;

            // 35840 bytes is 35 × 1024. Above that size the image is re-encoded as JPEG at quality
            // 100, 50, 25, 12, 6 and so on, halving each pass, down to quality 1.
            while (baos.toByteArray().length > 35840 && options > 0) {
                Log.e("TAG_daxiao", "==" + baos.toByteArray().length);
                baos.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options /= 2;

            }

            // If even quality 1 is above the limit, that last JPEG is returned anyway.
            byte[] bitmapByte = baos.toByteArray();

            bmp.recycle();
            baos.close();

            return bitmapByte;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Re-encodes the image as JPEG with the given quality and decodes it again.
     */
    public static Bitmap compressImage(Bitmap image, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); // 新建内存输出流
        // quality is the JPEG quality (0–100), not a size limit. The 80 from showShare means
        // quality 80.
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        baos.reset();
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray()); // 把压缩后的数据baos存放到ByteArrayInputStream中
        // Returns the decoded copy; the input bitmap is not recycled here.
        return BitmapFactory.decodeStream(isBm, null, null); // 把ByteArrayInputStream数据生成图片
    }
}

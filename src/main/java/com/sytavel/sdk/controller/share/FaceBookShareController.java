/*
 * Shares a link through the Facebook share dialog, or a photo when the share parameters carry a
 * bitmap. showShare creates the CallbackManager once, builds a new dialog on each call and
 * registers an outcome listener on it. onActivityResult passes activity results to that manager,
 * which lets the listener fire. Success and error go to the IShareCallBack passed to showShare,
 * while a cancel reports nothing. If the dialog cannot show even the link content, the caller is
 * told the share failed.
 */
package com.sytavel.sdk.controller.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.BaseController;

public class FaceBookShareController extends BaseController {
    private static FaceBookShareController sInstance;
    private Boolean isShareBitmap = false;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private IShareCallBack shareCallBack;

    public FaceBookShareController() {
        SDKAgent.getInstance().setActivityCallback(this);
    }

    public static FaceBookShareController getInstance() {
        if (sInstance == null) {
            synchronized (FaceBookShareController.class) {
                if (sInstance == null) {
                    sInstance = new FaceBookShareController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Support only checks that the Facebook share model classes are present.
     */
    public boolean isSupport() {
        return ClassUtil.classIsExist("com.facebook.share.model.ShareLinkContent");
    }

    private FacebookCallback facebookCallback = new FacebookCallback() {
        @Override
        public void onSuccess(Object o) {
            HZSDKLog.d("onSuccess");
        }

        @Override
        public void onCancel() {
            HZSDKLog.d("onCancel");
        }


        @Override
        public void onError(FacebookException error) {
            HZSDKLog.d("onError");
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager stays null until the first showShare, so earlier results reach only the base
        // class.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void showShare(Activity activity, ShareParams shareParams, IShareCallBack shareCallBack) {
        // Created once and reused; every new dialog registers against this same manager.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        // Each new dialog is bound to the activity passed in, which is also used for the error
        // toast.
        shareDialog = new ShareDialog(activity);

        // The listener captures the shareCallBack parameter, not the field of the same name.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (shareCallBack != null) {
                    shareCallBack.onShareResult(true);
                }
            }

            // A cancel is ignored, so the caller gets no result for a dismissed dialog.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                HZSDKLog.d("onError ----> " + " 分享失败" + error.getStackTrace() + " msg:" + error.getMessage());
                if (shareCallBack != null) {
                    shareCallBack.onShareResult(false);
                }
                ToastUtil.showToast(activity,error.getMessage());
            }
        });

        // The link content is built first. It tests whether the dialog can show at all, and it is
        // also the fallback share.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(shareParams.getText())
                .setContentUrl(Uri.parse(shareParams.getUrl()))
                .build();

        if (shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC)) {
            HZSDKLog.d("shareParams:" + shareParams.getImgUrl());
            // A bitmap turns the share into a one-photo media post that uses the text as its
            // hashtag. If there is no bitmap, or the dialog cannot show the media content, the
            // link content below is shown instead.
            Bitmap bitmap = shareParams.getBitmap();
            if (bitmap != null) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                ShareMediaContent mediaContent = new ShareMediaContent.Builder()
                        .addMedium(photo)
                        .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareParams.getText()).build())
                        .build();
                HZSDKLog.d( "=================== shareParams.getImgUrl()");
                if (shareDialog.canShow(mediaContent, ShareDialog.Mode.AUTOMATIC)) {
                    shareDialog.show(mediaContent, ShareDialog.Mode.AUTOMATIC);
                    // Returns so the link content is not shown as well.
                    return;
                }
            }
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        } else if (shareCallBack != null) {
            // Reached when the dialog cannot show the link content in automatic mode.
            shareCallBack.onShareResult(false);
        }
    }

}

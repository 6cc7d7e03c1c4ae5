/*
 * Collects referral attribution once per instance and creates shareable Firebase short links. init
 * runs only once. If a CPS_AdminID is configured, it becomes the recommend value and the lookups
 * are skipped. Otherwise initFee runs on a background thread and queries up to three sources, each
 * only if its library class is present: a Facebook deferred app link, the Play install referrer
 * and a pending Firebase dynamic link. The referrer and the dynamic link both write the decoded
 * inviter uid to the recommend field and to user defaults, so whichever finishes last wins.
 */
package com.sytavel.sdk;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.base.ICallBack;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.SDKParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class SDKFee {
    /**
     * Set on the first init call, so later calls return immediately.
     */
    private boolean isInit = false;
    private static SDKFee instance = null;
    /**
     * Dynamic-link features are available only when the Firebase Dynamic Links class can be
     * loaded.
     */
    public static boolean IsSupport() {
        return ClassUtil.classIsExist("com.google.firebase.dynamiclinks.FirebaseDynamicLinks");
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static SDKFee getInstance() {
        if (instance == null) {
            instance = new SDKFee();
        }

        return instance;
    }

    private void initFee(Activity activity) {
        // The Facebook deferred link is only logged. A target URI without an adid query parameter
        // ends the handler early.
        if (ClassUtil.classIsExist("com.facebook.applinks.AppLinkData")) {
            HZSDKLog.d( "Facebook fetchDeferredAppLinkData AppLinkData START");
            //Facebook 归因统计
            AppLinkData.fetchDeferredAppLinkData(activity, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    HZSDKLog.d( "Facebook fetchDeferredAppLinkData AppLinkData END");
                    if (appLinkData != null) {
                        Uri targetUri = appLinkData.getTargetUri();
                        if (targetUri != null) {
                            HZSDKLog.d( "Facebook fetchDeferredAppLinkData AppLinkData " + targetUri.toString());
                            String adid = targetUri.getQueryParameter("adid");
                            if (adid == null) {
                                return;
                                //没有追加adid的地址不成立
                            }
                            HZSDKLog.d( "Facebook fetchDeferredAppLinkData AppLinkData adid" + adid);
                        } else {
                            HZSDKLog.d( "Facebook fetchDeferredAppLinkData AppLinkData END targetUrl NULL");
                        }
                    } else {
                        HZSDKLog.d( "Facebook fetchDeferredAppLinkData AppLinkData END appLinkData NULL");
                    }
                }
            });
        }

        if (ClassUtil.classIsExist("com.android.installreferrer.api.InstallReferrerClient")) {
            try {
                final InstallReferrerClient installReferrerClient = InstallReferrerClient.newBuilder(activity).build();
                installReferrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        // Only the OK code reads the referrer; the other listed codes are just
                        // logged. The connection is closed after every response.
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                if (installReferrerClient == null) {
                                    return;
                                }
                                try {
                                    ReferrerDetails response = installReferrerClient.getInstallReferrer();
                                    String referrer = response.getInstallReferrer();
                                    if (!TextUtils.isEmpty(referrer)) {
                                        // The referrer is split with parse, so only simple
                                        // key=value pairs are seen.
                                        Map<String, String> params = parse(referrer);
                                        if (params.get("hzrecommend") != null) {
                                            // The hzrecommend value is Base64-decoded into the
                                            // inviter uid, then kept in memory and under
                                            // "sytavel_sdk_recommend".
                                            byte[] nameDecode = Base64.decode(params.get("hzrecommend").getBytes(), Base64.DEFAULT);
                                            // The decoded bytes become a String in the platform
                                            // default charset.
                                            String invitedbyUid = new String(nameDecode);
                                            HZData.getInstance().getUserInfo().recommend = invitedbyUid;
                                            UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_RECOMMEND, invitedbyUid);
                                            HZSDKLog.d( "InstallReferrerHelper referrer invitedbyUid "  + invitedbyUid);
                                        }
                                    }
                                    HZSDKLog.d( "InstallReferrerHelper referrer "  + referrer);
                                } catch (Exception e) {
                                    HZSDKLog.d( "InstallReferrerHelper " + e.toString());
                                }

                                break;
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                HZSDKLog.d( "InstallReferrerHelper FEATURE_NOT_SUPPORTED");

                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                HZSDKLog.d( "InstallReferrerHelper SERVICE_UNAVAILABLE");

                                break;
                        }
                        installReferrerClient.endConnection();
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {

                    }
                });
            } catch (Exception e) {
                HZSDKLog.e( "InstallReferrerHelper", e.toString() );
            }
        }

        try {
            if (IsSupport()) {
                // getDynamicLink is given the launching intent, so it can find a link that opened
                // the app. Both listeners are scoped to the activity.
                FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent())
                        .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                Uri webLink = null;
                                if (pendingDynamicLinkData != null) {
                                    webLink = pendingDynamicLinkData.getLink();
                                }
                                // Uri.getBooleanQueryParameter returns false when recommend is
                                // missing or equals "false" or "0", and true for any other value,
                                // so an encoded uid counts as true.
                                boolean isRecommend = webLink != null ? webLink.getBooleanQueryParameter("recommend", false) : false;
                                if (isRecommend) {
                                    try {
                                        byte[] nameDecode = Base64.decode(webLink.getQueryParameter("recommend").getBytes(), Base64.DEFAULT);
                                        String invitedbyUid = new String(nameDecode);
                                        HZSDKLog.d("getDynamicLink:onSuccess invitedbyUid:" + invitedbyUid);
                                        HZData.getInstance().getUserInfo().recommend = invitedbyUid;
                                        UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_RECOMMEND, invitedbyUid);
                                    } catch (IllegalArgumentException e) {
                                        HZSDKLog.d("getDynamicLink:onSuccess " + e);
                                    }
                                }
                                HZSDKLog.d("getDynamicLink:onSuccess:" + webLink);
                            }
                        })
                        .addOnFailureListener(activity, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                HZSDKLog.d("getDynamicLink:onFailure:" + e);
                            }
                        });
            }
        } catch (Exception e) {}

    }

    /**
     * Splits a query string on & and then on =, keeping only pieces that split into exactly two
     * parts, without URL decoding. For example, "a=1&b=&c=2=3&d=4" yields {a=1, d=4}, because "b="
     * splits into one part and "c=2=3" into three. Empty input or any exception gives an empty
     * immutable map.
     */
    private static Map<String, String> parse(String queryParameter) {
        if (TextUtils.isEmpty(queryParameter)) {

            return Collections.emptyMap();
        }

        try {
            String[] split = queryParameter.split("&");
            HashMap<String, String> httpParamsMap = new HashMap<>();

            for(int i = 0; i < split.length; ++i) {
                String every = split[i];
                if (!TextUtils.isEmpty(every)) {

                    String[] parms = every.split("=");
                    if (parms != null && parms.length == 2) {
                        httpParamsMap.put(parms[0], parms[1]);
                    }
                }
            }

            return httpParamsMap;
        } catch (Exception e) {
            return Collections.emptyMap();
        }

    }

    /**
     * Builds a short Firebase dynamic link for link under uriPrefix, with Android parameters for
     * packageName and iOS parameters only when iosBundleId is non-empty. If the feature is
     * unsupported or building throws, it returns without calling the callback. Otherwise the
     * callback gets onSuccess with the short URL or onFailure with the error message.
     */
    public void createLink(String link, String uriPrefix,
                           String packageName, String iosBundleId, final ICallBack callBack) {
        if (!IsSupport()) {
            return;
        }
        try {
            final DynamicLink.Builder builder =  FirebaseDynamicLinks.getInstance().createDynamicLink();
            builder.setLink(Uri.parse(link));
            builder.setDomainUriPrefix(uriPrefix);
            builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder(packageName).build());
            if (!TextUtils.isEmpty(iosBundleId)) {
                builder.setIosParameters(new DynamicLink.IosParameters.Builder(iosBundleId).build());
            }

            builder.buildShortDynamicLink()
                    .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                        @Override
                        public void onSuccess(ShortDynamicLink shortDynamicLink) {
                            if (callBack != null) {
                                callBack.onSuccess(shortDynamicLink.getShortLink().toString());
                            }
                            HZSDKLog.d("shortDynamicLink.getShortLink():" + shortDynamicLink.getShortLink());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (callBack != null) {
                                callBack.onFailure(e.getMessage());
                            }
                            HZSDKLog.d("OnFailureListener:" +e.getMessage());
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the CPS_AdminID from the developer params, or an empty string when the params are
     * absent or lack that key.
     */
    public String getCpsAdminId() {
        SDKParams params = HZPlatform.getInstance().getDevelopInfo();
        if (params != null && params.contains("CPS_AdminID")) {
            return params.getString("CPS_AdminID");
        }
        return "";
    }

    public void init(final Activity activity) {
        if (isInit) {
            return;
        }
        isInit = true;
        String cpsAdminId = getCpsAdminId();
        // A configured CPS admin id takes priority as the recommend value. It is not written to
        // user defaults, and no attribution lookups run.
        if (!TextUtils.isEmpty(cpsAdminId)) {
            HZData.getInstance().getUserInfo().recommend = cpsAdminId;
            return;
        }
        try {
            // initFee runs on a new single-thread executor, off the caller's thread. The
            // attribution results arrive later through each library's own listener.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    initFee(activity);
                }
            });
        } catch (Exception e) {
        }
    }
}

/*
 * Each method passes one fully qualified SDK class name to ClassUtil.classIsExist and returns that
 * result unchanged.
 */
package com.sytavel.track;

import com.sytavel.hzcommon.utils.ClassUtil;

/**
 * Checks which tracking SDKs are present on the classpath.
 */
class ClassHelper {

    protected static boolean AppsFlyerIsSupport(){
        return ClassUtil.classIsExist( "com.appsflyer.AppsFlyerLib");
    }

    protected static boolean AdjustIsSupport(){
        return ClassUtil.classIsExist( "com.adjust.sdk.Adjust");
    }

    protected static boolean GoogleAnalyticsIsSupport(){
        return ClassUtil.classIsExist( "com.google.firebase.analytics.FirebaseAnalytics");
    }

    protected static boolean HuaweiAnalyticsIsSupport(){
        return ClassUtil.classIsExist( "com.huawei.hms.analytics.HiAnalytics");
    }
}

package com.sytavel.hzcommon.utils.bean;

/**
 * Screen facts sent with the device info.
 */
public class ScreenInfo {

    /**
     * The full display size in pixels as "widthxheight", e.g. "1080x2400".
     */
    public String screenRealMetrics;

    public int densityDpi;

    @Override
    public String toString() {
        return "ScreenInfo{" +
                "screenRealMetrics='" + screenRealMetrics + '\'' +
                ", densityDpi=" + densityDpi +
                '}';
    }
}

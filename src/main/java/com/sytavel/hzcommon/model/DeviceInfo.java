/*
 * Collects a snapshot of the running device into public fields. init reads the model, OS version,
 * a stored idfa, screen metrics, CPU, memory and storage figures from the utility classes, and
 * toString prints them on one line. init must run before toString, because screenInfo stays null
 * until then and toString calls screenInfo.toString().
 */
package com.sytavel.hzcommon.model;

import android.app.Activity;

import com.sytavel.hzcommon.utils.DeviceCpuUtil;
import com.sytavel.hzcommon.utils.DeviceUtil;
import com.sytavel.hzcommon.utils.ScreenUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzcommon.utils.bean.ScreenInfo;

public class DeviceInfo {

    public String os = "android";
    public String osVersion;
    public String model;
    public String deviceId;
    /**
     * Starts as an empty string. init replaces it with the value stored under "sytavel_sdk_idfa",
     * passing "" as the default for a missing entry.
     */
    public String idfa = "";
    public String lang;
    public ScreenInfo screenInfo;
    public long cpuMaxFreq; //CPU最大频率
    public long totalMemory; //运行总内存
    public long availableSize; //内部存储可用空间
    public long cpuCoreNum; //CPU核心数
    public boolean isPc;

    /**
     * Sets every field except os and deviceId. Each call overwrites the earlier values, so a
     * second call refreshes the snapshot.
     */
    public void init(Activity activity) {
        model = DeviceUtil.getModel();
        osVersion = DeviceUtil.getOSVersion();
        idfa = UserDefaultsUtil.getInstance().getString("sytavel_sdk_idfa", "");
        screenInfo = ScreenUtil.getScreenInfo(activity);
        cpuMaxFreq = DeviceCpuUtil.getCpuMaxFreq();
        totalMemory = DeviceUtil.getTotalMemory();
        availableSize = DeviceUtil.getInternalAvailableSize();
        cpuCoreNum = DeviceCpuUtil.getCPUCoreNum();
        isPc = DeviceUtil.getIsPC(activity);
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "os='" + os + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", model='" + model + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", idfa ='" + idfa + '\'' +
                ", screenInfo=" + screenInfo.toString() +
                ", CPU最大频率=" + cpuMaxFreq +
                ", 运行总内存=" + totalMemory +
                ", 内部存储可用空间=" + availableSize +
                ", CPU核心数=" + cpuCoreNum +
                ", isPC=" + isPc +
                '}';
    }
}

package com.sytavel.hzcommon.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class DeviceCpuUtil {

    private static final String CPU_MAX_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    /**
     * CPU最大频率: the kernel's cpuinfo_max_freq of cpu0, in kHz (e.g. 2841600). 0 when the file
     * is missing, unreadable or not a number.
     */
    public static long getCpuMaxFreq() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(CPU_MAX_FREQ_PATH));
            String line = reader.readLine();
            if (line == null) {
                return 0;
            }
            return Long.parseLong(line.trim());
        } catch (Exception e) {
            return 0;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * CPU核心数: the cpuN folders under /sys/devices/system/cpu, or the processors the runtime
     * sees when that folder cannot be listed.
     */
    public static int getCPUCoreNum() {
        try {
            final Pattern cpuDir = Pattern.compile("cpu[0-9]+");
            File[] files = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return cpuDir.matcher(pathname.getName()).matches();
                }
            });
            if (files != null && files.length > 0) {
                return files.length;
            }
        } catch (Exception e) {
        }
        return Runtime.getRuntime().availableProcessors();
    }
}

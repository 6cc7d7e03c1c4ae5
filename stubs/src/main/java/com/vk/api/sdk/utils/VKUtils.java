// Stand-in for the VK SDK VKUtils; sends nothing over the network.
package com.vk.api.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

public class VKUtils {
    /**
     * SHA-1 fingerprints (upper-case hex, no separators) of the package's signing certificates,
     * read from the PackageManager; an empty array when there are none or on error.
     */
    public static String[] getCertificateFingerprint(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (info.signingInfo != null) {
                    signatures = info.signingInfo.getApkContentsSigners();
                }
            }
            if (signatures == null || signatures.length == 0) {
                signatures = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures == null) {
                return new String[0];
            }
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            String[] result = new String[signatures.length];
            for (int i = 0; i < signatures.length; i++) {
                StringBuilder hex = new StringBuilder();
                for (byte b : sha1.digest(signatures[i].toByteArray())) {
                    hex.append(String.format("%02X", b));
                }
                result[i] = hex.toString();
            }
            return result;
        } catch (Exception e) {
            return new String[0];
        }
    }
}

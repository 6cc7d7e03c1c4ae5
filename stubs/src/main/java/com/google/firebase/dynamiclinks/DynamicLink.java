// Stand-in for Firebase Dynamic Links' DynamicLink; does no network or IPC work.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.StubTask;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class AndroidParameters {
        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static final class Builder {
            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static final class IosParameters {
        final String bundleId;

        IosParameters(String bundleId) {
            this.bundleId = bundleId;
        }

        public static final class Builder {
            private final String bundleId;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public IosParameters build() {
                return new IosParameters(bundleId);
            }
        }
    }

    /**
     * Builds a short link locally: the domain prefix plus a code derived (SHA-256) from the long
     * link and its app parameters, so the same input always gives the same short link.
     */
    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            this.iosParameters = iosParameters;
            return this;
        }

        /** Fails (IllegalArgumentException) without a link or an http(s) domain prefix. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domainUriPrefix == null
                    || !(domainUriPrefix.startsWith("https://") || domainUriPrefix.startsWith("http://"))) {
                return StubTask.failure(new IllegalArgumentException("a link and an http(s) domain prefix are required"));
            }
            String longLink = link + "|" + (androidParameters == null ? "" : androidParameters.packageName)
                    + "|" + (iosParameters == null ? "" : iosParameters.bundleId);
            String prefix = domainUriPrefix.endsWith("/")
                    ? domainUriPrefix.substring(0, domainUriPrefix.length() - 1) : domainUriPrefix;
            return StubTask.success(new ShortDynamicLink(Uri.parse(prefix + "/" + shortCode(longLink))));
        }

        private static String shortCode(String longLink) {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(longLink.getBytes(StandardCharsets.UTF_8));
                StringBuilder code = new StringBuilder();
                // The short code is the first five SHA-256 bytes written as ten lowercase hex
                // digits, computed on the device, whereas the library receives its short link's
                // suffix from the Firebase service.
                for (int i = 0; i < 5; i++) {
                    code.append(String.format("%02x", hash[i]));
                }
                return code.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

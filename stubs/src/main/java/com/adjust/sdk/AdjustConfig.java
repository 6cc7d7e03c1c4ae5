// Stand-in for the Adjust SDK AdjustConfig; sends nothing over the network.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final String appToken;
    private final String environment;
    private LogLevel logLevel;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /** Test hook (read back from Adjust.getStartedConfig()). */
    public String getAppToken() {
        return appToken;
    }

    /** Test hook. */
    public String getEnvironment() {
        return environment;
    }

    /** Test hook. */
    public LogLevel getLogLevel() {
        return logLevel;
    }
}

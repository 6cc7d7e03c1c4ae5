// Stand-in for the Adjust SDK LogLevel; sends nothing over the network.
package com.adjust.sdk;

public enum LogLevel {
    WARN
}

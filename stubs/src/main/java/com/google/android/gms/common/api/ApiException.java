// Stand-in for the Google Play services ApiException; does no network or IPC work.
package com.google.android.gms.common.api;

/** A failed Google API call with its status code (12501: sign-in cancelled). */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

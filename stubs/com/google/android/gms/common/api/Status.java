// Stand-in for Google Play services' Status: a result code (with message) of an API call.
package com.google.android.gms.common.api;

public final class Status {
    public static final Status RESULT_TIMEOUT = new Status(15, "timeout");

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return statusCode + ": " + statusMessage;
    }
}

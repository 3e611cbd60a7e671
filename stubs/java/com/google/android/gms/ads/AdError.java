/* Stand-in for Google Mobile Ads (play-services-ads): that SDK is not served whole, so only the members the app calls are here, and no ad ever fills. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

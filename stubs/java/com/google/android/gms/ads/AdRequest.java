/* Stand-in for Google Mobile Ads (play-services-ads): that SDK is not served whole, so only the members the app calls are here, and no ad ever fills. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

/* Stand-in for Meta Audience Network: its SDK talks to Meta's servers, which are not reachable here, and no Meta ad is ever requested, so starting it only writes to the log. */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialized for " + context.getPackageName());
    }
}

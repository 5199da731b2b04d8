// Stand-in for the StartApp SDK, which no registry here serves. There is no ad server here: init
// only logs.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
        Log.d("StartAppSDK", "init " + appId);
    }
}

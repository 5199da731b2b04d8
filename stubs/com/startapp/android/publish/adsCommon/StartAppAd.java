// Stand-in for the StartApp SDK, which no registry here serves. There is no ad server here: each
// call only logs that an ad was asked for, and no ad shows.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    private static final String TAG = "StartAppAd";

    public static void disableSplash() {
        Log.d(TAG, "disableSplash");
    }

    public static void onBackPressed(Context context) {
        Log.d(TAG, "onBackPressed");
    }

    public static void showAd(Context context) {
        Log.d(TAG, "showAd");
    }
}

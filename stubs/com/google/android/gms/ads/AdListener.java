// Stand-in for Google Mobile Ads, which no registry here serves. There is no ad server here: no ad
// ever loads, so these callbacks are never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}

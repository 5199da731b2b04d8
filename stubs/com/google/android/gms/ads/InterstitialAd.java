// Stand-in for Google Mobile Ads' full screen ad, which no registry here serves. It keeps the
// request it is given; there is no ad server here, so no ad ever loads, isLoaded() answers false,
// the listener is never called and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdRequest adRequest;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /** The request last given to loadAd: the stand-in's own, for tests. */
    public AdRequest getAdRequest() {
        return adRequest;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

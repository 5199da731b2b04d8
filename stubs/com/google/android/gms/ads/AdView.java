// Stand-in for Google Mobile Ads' banner, which no registry here serves: an empty view that keeps
// the request it is given. There is no ad server here, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest adRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /** The request last given to loadAd: the stand-in's own, for tests. */
    public AdRequest getAdRequest() {
        return adRequest;
    }
}

// Stand-in for Google Mobile Ads' AdMob adapter, which no registry here serves: only the class
// that names whose network extras a request carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which no registry here serves: an interstitial ad's listener. */
public abstract class b_2 {
}

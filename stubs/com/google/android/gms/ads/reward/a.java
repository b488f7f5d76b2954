package com.google.android.gms.ads.reward;

/** Stand-in for the Google Mobile Ads SDK, which no registry here serves: a listener for the ad's metadata. */
public interface a {
}

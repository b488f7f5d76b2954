package com.google.android.gms.internal.ads;

/** Stand-in for the Google Mobile Ads SDK, which no registry here serves: a listener that the ad engine keeps in a slot of its own. */
public interface dpq {
}

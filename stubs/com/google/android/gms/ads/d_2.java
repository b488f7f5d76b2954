package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the Google Mobile Ads SDK, which no registry here serves: an interstitial ad request; a() gives what the ad engine is handed. */
public final class d_2 {
    private final Bundle extras = new Bundle();

    public Bundle a() {
        return extras;
    }
}

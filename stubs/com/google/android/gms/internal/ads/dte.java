package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.reward.a;
import com.google.android.gms.ads.reward.d;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: the interstitial ad engine. It
 * fetches and shows no ad; it keeps what it is handed, so that each call can be seen.
 */
public final class dte {
    public final Context context;
    public final Bundle metadata = new Bundle();
    public Bundle request;
    public b_2 listener;
    public dpq slotListener;
    public boolean flagA;
    public boolean flagB;
    public d callback;
    public a metadataListener;
    public String adUnitId;
    public int shows;

    public dte(Context context) {
        this.context = context;
    }

    public Bundle a() {
        return metadata;
    }

    public void b() {
        shows++;
    }

    public void a(Bundle request) {
        this.request = request;
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(dpq listener) {
        this.slotListener = listener;
    }

    public void a(boolean enabled) {
        this.flagA = enabled;
    }

    public void b(boolean enabled) {
        this.flagB = enabled;
    }

    public void a(d callback) {
        this.callback = callback;
    }

    public void a(a listener) {
        this.metadataListener = listener;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}

package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner that fetches and shows
 * no ad. It keeps the last request it was asked to load.
 */
public class AdView extends View {
    public AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Unlike the SDK, which throws IllegalStateException, this makes no check that an ad size
        // and unit id are set.
        this.request = request;
    }
}

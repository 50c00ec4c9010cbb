// Stand-in for the Google Mobile Ads SDK, which isn't served here: a banner shown as a plain coloured strip.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47));
    }

    public void loadAd(AdRequest request) {
        // Only logs under "Ads"; the SDK's loadAd fetches a banner and throws
        // IllegalStateException unless an ad size and unit id were set first.
        Log.i("Ads", "Banner loaded");
    }
}

// Stand-in for the Google Mobile Ads SDK, which isn't served here: a load readies one ad on the main
// thread's next turn, as a network load would finish later, and showing it writes an info line
// under the tag "Ads" instead of a full-screen ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored and the load always succeeds, so onAdFailedToLoad is never called,
     * whereas the SDK can fail a load and throws IllegalStateException if no ad unit id was set
     * first.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    /**
     * No onAdOpened or onAdClosed callback follows here, unlike the SDK, which reports the ad
     * opening and closing through the listener.
     */
    public void show() {
        if (ready) {
            ready = false;
            Log.i("Ads", "Interstitial shown: " + adUnitId);
        }
    }
}

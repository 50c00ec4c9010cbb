// Stand-in for the Google Mobile Ads SDK, which isn't served here: the callbacks an ad makes.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

// Stand-in for Unity Ads (not served here): a video is ready a moment after initialize and again a
// moment after each show, as the real one loads its next video; show() only logs.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UnityAds {
    private static boolean initialized;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        initialized = true;
        loadNext();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        Log.i("UnityAds", "video shown");
        loadNext();
    }

    private static void loadNext() {
        ready = false;
        new Handler(Looper.getMainLooper()).postDelayed(() -> ready = true, 1000);
    }
}

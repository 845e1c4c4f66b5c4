// Stand-in for Google Mobile Ads' banner view (not served here): a plain view that shows a grey
// banner area once an ad is "loaded".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "banner loaded for " + request.testDevices.size() + " test devices");
        setBackgroundColor(Color.GRAY);
    }
}

// Stand-in for the Google Mobile Ads banner (play-services-ads AdView), a service no registry
// serves here: an empty view that takes an ad request and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service is reached; the view stays empty. */
    public void loadAd(AdRequest adRequest) {
    }
}

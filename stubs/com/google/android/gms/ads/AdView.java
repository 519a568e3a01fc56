// Stand-in for the ads SDK's AdView: the banner view b_2 under its public name.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdView extends b_2 {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        b(request);
    }
}

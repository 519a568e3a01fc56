// Stand-in for the ads SDK's banner view (shrunk name b_2; AdView is its public name): an empty
// frame. b loads a request; nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class b_2 extends FrameLayout {

    public b_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void b(t1.e_2 request) {
    }
}

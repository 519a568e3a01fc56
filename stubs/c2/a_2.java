// Stand-in for the ads SDK's InterstitialAd (shrunk name c2.a_2). a loads one: nothing is fetched,
// and the callback gets a loaded ad at once. b sets the content callback; d "shows" the ad, which
// only reports it shown and dismissed to that callback.
package c2;

import android.app.Activity;
import android.content.Context;

import t1.e_2;
import t1.i_2;

public class a_2 {

    private i_2 contentCallback;

    public static void a(Context context, String adUnitId, e_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2());
    }

    public void b(i_2 callback) {
        contentCallback = callback;
    }

    public void d(Activity activity) {
        if (contentCallback != null) {
            contentCallback.d();
            contentCallback.a();
        }
    }
}

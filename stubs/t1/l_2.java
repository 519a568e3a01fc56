// Stand-in for the ads SDK's MobileAds (shrunk name t1.l_2): a initialises and reports completion
// at once.
package t1;

import android.content.Context;

import y1.b_2;
import y1.c_2;

public class l_2 {

    public static void a(Context context, c_2 listener) {
        listener.a(new b_2() {
        });
    }
}

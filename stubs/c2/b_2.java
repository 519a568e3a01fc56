// Stand-in for the ads SDK's InterstitialAdLoadCallback (shrunk name c2.b_2): b on load, a on
// failure.
package c2;

import t1.j_2;

public abstract class b_2 {

    public void b(a_2 interstitialAd) {
    }

    public void a(j_2 error) {
    }
}

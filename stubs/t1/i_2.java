// Stand-in for the ads SDK's FullScreenContentCallback (shrunk name t1.i_2): d when shown, a when
// dismissed, b when showing failed.
package t1;

public abstract class i_2 {

    public void d() {
    }

    public void a() {
    }

    public void b(a_2 error) {
    }
}

// Stand-in for AppCompat's ActionBar (shrunk name e.a_2, not served here): hands on to the
// platform ActionBar. r is setDisplayHomeAsUpEnabled and t is setTitle.
package e;

import android.app.ActionBar;

public class a_2 {

    private final ActionBar actionBar;

    a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void r(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void t(int titleId) {
        actionBar.setTitle(titleId);
    }
}

// Stand-in for AppCompat's AppCompatActivity (shrunk name e.b_2, not served here), built on the
// platform Activity: I sets the toolbar as the action bar, A() gives the action bar and r() the
// fragment manager.
package e;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.n_2;

public class b_2 extends Activity {

    public void I(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public a_2 A() {
        return new a_2(getActionBar());
    }

    public n_2 r() {
        return new n_2(getFragmentManager());
    }
}

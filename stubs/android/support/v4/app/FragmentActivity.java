// Stand-in for the support library's android.support.v4.app.FragmentActivity (not served here):
// a framework Activity whose support FragmentManager wraps getFragmentManager().
// Activity's own findViewById is already generic (<T extends View> T) on API 26+.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // A new wrapper at each call; the library returns the same manager.
        return new FragmentManager(getFragmentManager());
    }
}

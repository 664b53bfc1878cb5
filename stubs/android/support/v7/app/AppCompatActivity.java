// Stand-in for the support library's android.support.v7.app.AppCompatActivity (not served here):
// a FragmentActivity whose support action bar wraps the framework one that the app's theme
// (Theme.Material.Light.DarkActionBar) gives every activity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        // Never null here, even when getActionBar() is; the library's returns null then.
        return new ActionBar(getActionBar());
    }
}

// Stand-in for the support library's android.support.v4.app.FragmentManager (not served here):
// hands every call on to the activity's framework android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager framework;

    FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(framework.beginTransaction());
    }

    /** The fragment in the container (or from the layout <fragment> tag) with this id, or null. */
    public Fragment findFragmentById(int id) {
        return (Fragment) framework.findFragmentById(id);
    }
}

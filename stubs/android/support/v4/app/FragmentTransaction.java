// Stand-in for the support library's android.support.v4.app.FragmentTransaction (not served here):
// hands every call on to a framework android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction framework;

    FragmentTransaction(android.app.FragmentTransaction framework) {
        this.framework = framework;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        framework.replace(containerViewId, fragment);
        return this;
    }

    /** Schedules the transaction on the main looper, as the real one does. */
    public int commit() {
        return framework.commit();
    }
}

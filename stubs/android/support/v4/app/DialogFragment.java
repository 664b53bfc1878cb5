// Stand-in for the support library's android.support.v4.app.DialogFragment (not served here).
// It is the framework android.app.DialogFragment (its dialog, onCreateDialog, onCreateView content,
// dismiss), shown through the support FragmentManager.
package android.support.v4.app;

/**
 * getFragmentManager() gives the framework manager here, not the support one.
 */
public class DialogFragment extends android.app.DialogFragment {

    public void show(FragmentManager manager, String tag) {
        show(manager.framework, tag);
    }
}

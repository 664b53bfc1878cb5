// Stand-in for the support library's android.support.v4.app.Fragment (not served here).
// It is the framework android.app.Fragment, so the activity's framework FragmentManager runs it
// (layout <fragment> tags included). getActivity() is the framework's final one: callers cast.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}

// Stand-in for the support library's android.support.v4.widget.SwipeRefreshLayout (not served here):
// the code only declares a field of this type and never binds one.
package android.support.v4.widget;

/**
 * Not a View here, unlike the library's ViewGroup.
 */
public class SwipeRefreshLayout {
}

// Stand-in for the support library's android.support.v7.widget.DefaultItemAnimator (not served
// here): the stand-in RecyclerView changes rows without animation.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}

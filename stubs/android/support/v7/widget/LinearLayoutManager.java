// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager (not served
// here): the vertical list layout, which the stand-in RecyclerView (a ListView) always uses.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}

// Stand-in for the support library's android.support.v4.content.ContextCompat (not served here):
// the one member MaterialBetterSpinner's library calls, handing on to Context.getDrawable (API 21+).
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}

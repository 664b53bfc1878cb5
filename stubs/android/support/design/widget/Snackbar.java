// Stand-in for the design library's android.support.design.widget.Snackbar (not served here):
// the short message is shown plainly, as a Toast.
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    /**
     * 1 here, Toast's value; the design library's LENGTH_LONG is 0.
     */
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(Toast.makeText(view.getContext(), text, duration));
    }

    public void show() {
        toast.show();
    }
}

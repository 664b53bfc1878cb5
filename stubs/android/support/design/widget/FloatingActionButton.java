// Stand-in for the design library's android.support.design.widget.FloatingActionButton (not
// served here): a plain ImageButton showing the icon the layout gives it.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    /**
     * The library's also has a (Context) constructor; this one doesn't.
     */
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the design library's android.support.design.widget.TextInputLayout (not served
// here): a vertical container for the EditText it wraps in a layout.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {

    /**
     * No floating hint or error text, unlike the library's.
     */
    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}

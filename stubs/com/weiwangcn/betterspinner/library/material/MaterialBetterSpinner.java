// Stand-in for the BetterSpinner library's com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner:
// an AutoCompleteTextView that cannot be typed into; a tap or focus shows the whole list, and the item picked
// becomes its text ("" until then; setText pre-selects).
package com.weiwangcn.betterspinner.library.material;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class MaterialBetterSpinner extends AutoCompleteTextView {

    public MaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /** The text never narrows the list. */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering("", keyCode);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) showDropDown();
    }
}

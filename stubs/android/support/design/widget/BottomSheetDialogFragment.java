// Stand-in for the design library's android.support.design.widget.BottomSheetDialogFragment (not
// served here): a DialogFragment whose untitled dialog, holding the view from onCreateView, sits at
// the bottom of the screen.
package android.support.design.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;

public class BottomSheetDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // No drag or swipe to dismiss, unlike the library's sheet.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }
}

// Stand-in for the MultiSelectDialog library's com.abdeveloper.library.MultiSelectDialog: a dialog fragment
// listing its models as check boxes. The positive button hands the ids and names checked (in list order) to the
// SubmitCallbackListener once the count lies within the limits; the negative button cancels.
package com.abdeveloper.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MultiSelectDialog extends DialogFragment {
    private String title = "";
    private float titleSize = 18;
    private String positiveText = "Done";
    private String negativeText = "Cancel";
    private int minSelection = 1;
    private int maxSelection = Integer.MAX_VALUE;
    private ArrayList<MultiSelectModel> models = new ArrayList<>();
    private SubmitCallbackListener callback;

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog titleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MultiSelectDialog positiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MultiSelectDialog negativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int minSelection) {
        this.minSelection = minSelection;
        return this;
    }

    public MultiSelectDialog setMaxSelectionLimit(int maxSelection) {
        this.maxSelection = maxSelection;
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> models) {
        this.models = models;
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[models.size()];
        for (int i = 0; i < names.length; i++) names[i] = models.get(i).name;
        TextView titleView = new TextView(getActivity());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        titleView.setPadding(48, 32, 48, 16);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCustomTitle(titleView)
                .setMultiChoiceItems(names, null, null)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) callback.onCancel();
                    }
                })
                .create();
        dialog.create();
        // Replaces the button's own handler, so the dialog stays open while the selection is out of limits.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(dialog.getListView().getCheckedItemPositions());
            }
        });
        return dialog;
    }

    private void submit(SparseBooleanArray checked) {
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            if (checked.get(i)) {
                ids.add(models.get(i).id);
                names.add(models.get(i).name);
            }
        }
        if (ids.size() < minSelection) {
            Toast.makeText(getActivity(), "Select at least " + minSelection, Toast.LENGTH_SHORT).show();
            return;
        }
        if (ids.size() > maxSelection) {
            Toast.makeText(getActivity(), "Select at most " + maxSelection, Toast.LENGTH_SHORT).show();
            return;
        }
        if (callback != null) callback.onSelected(ids, names, android.text.TextUtils.join(", ", names));
        dismiss();
    }
}

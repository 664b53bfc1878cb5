/*
 * Shows a bottom sheet with two contact choices, mobile and landline. Tapping either one opens
 * AddTeleCalls and passes the chosen kind under the extra key contact_type, so one activity serves
 * both choices.
 */
package com.allerio.apple.rventes;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class contact_fragment extends BottomSheetDialogFragment {
    TextView mobileNo,landNo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the dialog fragment attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.contact_sheet,container,false);
        mobileNo = view.findViewById(R.id.mob_con);
        landNo = view.findViewById(R.id.land_con);
        mobileNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),AddTeleCalls.class);
                // The extra value, Mobile or Landline, is the only difference between the two
                // listeners.
                intent.putExtra("contact_type","Mobile");
                startActivity(intent);
            }
        });

        landNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),AddTeleCalls.class);
                intent.putExtra("contact_type","Landline");
                startActivity(intent);
            }
        });
        return view;
    }
}

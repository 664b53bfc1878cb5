/*
 * Binds a list of dashboard rows to cards in a RecyclerView, using one dashboard_item view per
 * row. onCreateViewHolder inflates a card, and MyViewHolder looks up its text views once.
 * onBindViewHolder then fills them from the model at that position and relabels the captions by
 * the row's status string, so one layout serves four kinds of row. Tapping the address opens a
 * maps search, and tapping the number places a phone call; both go through mContext, which each
 * new holder resets to its item view's context.
 */
package com.allerio.apple.rventes;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.MyViewHolder> {
    /**
     * The constructor stores this by reference, so rows the caller adds to its own list appear
     * here after a notifyDataSetChanged. setFilter replaces it with an independent copy.
     */
    private List<DashBoardModel> dashBoardModels;
    /**
     * Starts the map and call intents. Every MyViewHolder constructor overwrites it with the
     * context of the inflated item view.
     */
    private Context mContext;

    public DashboardAdapter(Context context, List<DashBoardModel> dashBoardModels) {
        this.mContext = context;
        this.dashBoardModels = dashBoardModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the card layout params from
        // the RecyclerView but leaves attaching the view to the RecyclerView itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.dashboard_item, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    public void setFilter(List<DashBoardModel> dashBoardModels) {
        // Copies the given rows into a new list, so later changes to the passed list no longer
        // reach the adapter. notifyDataSetChanged then redraws every visible card.
        this.dashBoardModels = new ArrayList<>();
        this.dashBoardModels.addAll(dashBoardModels);
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * The first five views hold row values. The txt-prefixed views are caption labels that
         * onBindViewHolder rewrites for each status.
         */
        public TextView clientName, mobile_no, assign_by, compnay_name, assign_to, txtAssignTo, txtMobile, txtCompany, txtAssignBy, address;
        public LinearLayout ll_address;
        public String ID;
        private ItemClickListener clickListener;

        public MyViewHolder(View itemView) {
            super(itemView);

            clientName = itemView.findViewById(R.id.client_name);
            mobile_no = itemView.findViewById(R.id.mobile_no);
            compnay_name = itemView.findViewById(R.id.company_name);
            assign_to = itemView.findViewById(R.id.assign_to);
            assign_by = itemView.findViewById(R.id.assigned_by);

            txtAssignTo = itemView.findViewById(R.id.x);
            txtMobile = itemView.findViewById(R.id.f);
            txtCompany = itemView.findViewById(R.id.c);
            txtAssignBy = itemView.findViewById(R.id.z);
            address = itemView.findViewById(R.id.address);
            ll_address = itemView.findViewById(R.id.ll_address);

            itemView.setTag(itemView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mContext = itemView.getContext();
        }

        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position in the adapter. Long clicks
            // reach the same listener with the flag set to true.
            clickListener.onClick(view, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view, getAdapterPosition(), true);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int i) {

        final DashBoardModel dashBoardModel = dashBoardModels.get(i);
        myViewHolder.ID = dashBoardModel.getID();
        myViewHolder.clientName.setText(dashBoardModel.getClientName());
        myViewHolder.assign_by.setText(dashBoardModel.getAssignBy());
        myViewHolder.mobile_no.setText(dashBoardModel.getContcatNo());
        myViewHolder.compnay_name.setText(dashBoardModel.getCompanyName());
        myViewHolder.assign_to.setText(dashBoardModel.getAssignTo());
        myViewHolder.address.setText(dashBoardModel.getAddress());
        // These two captions are reset on every bind because statuses "3" and "4" overwrite them.
        // Without the reset, a recycled card could keep "End Date" or "Pending" for a row of
        // another status.
        myViewHolder.txtAssignBy.setText("Assigned By");
        myViewHolder.txtCompany.setText("Company Name");
        // The status string picks the caption set. "2" and "1" show the assign-to caption and the
        // address row, "3" hides both, and "4" shows the Total, Pending and Received captions
        // without the address row. For example, a status "3" card ends up with captions Start
        // Date, End Date and Assigned By, and no assign-to caption or address row.
        if (dashBoardModel.getStatus().equalsIgnoreCase("2")) {
            myViewHolder.txtAssignTo.setVisibility(View.VISIBLE);
            myViewHolder.txtMobile.setText("Status");
            myViewHolder.txtAssignTo.setText("Agenda");
            myViewHolder.txtCompany.setText("Company Name");
            myViewHolder.ll_address.setVisibility(View.VISIBLE);
        } else if (dashBoardModel.getStatus().equalsIgnoreCase("1")) {
            myViewHolder.txtAssignTo.setVisibility(View.VISIBLE);
            myViewHolder.ll_address.setVisibility(View.VISIBLE);
            myViewHolder.txtMobile.setText("Mobile No");
            myViewHolder.txtAssignTo.setText("Assign To");
            myViewHolder.txtCompany.setText("Company Name");
        } else if (dashBoardModel.getStatus().equalsIgnoreCase("3")) {
            myViewHolder.txtMobile.setText("Start Date");
            myViewHolder.txtCompany.setText("End Date");
            myViewHolder.txtAssignTo.setVisibility(View.GONE);
            myViewHolder.ll_address.setVisibility(View.GONE);
        } else if (dashBoardModel.getStatus().equalsIgnoreCase("4")) {
            myViewHolder.txtMobile.setText("Total");
            myViewHolder.txtAssignBy.setText("Pending");
            myViewHolder.txtAssignTo.setVisibility(View.VISIBLE);
            myViewHolder.txtAssignTo.setText("Received");
            myViewHolder.ll_address.setVisibility(View.GONE);
        }

        myViewHolder.address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is read from the text view at tap time and appended to a maps search
                // URL. ACTION_VIEW lets the system choose an app to open it.
                String geo = "http://maps.google.co.in/maps?q=" + myViewHolder.address.getText().toString();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geo));
                mContext.startActivity(intent);
            }
        });

        myViewHolder.mobile_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from the model captured for this bind, not from the text view.
                String mob = "tel:" + dashBoardModel.getContcatNo();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(mob));
                int permissionCheck = ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.CALL_PHONE);
                // Without the CALL_PHONE grant the tap does nothing. This listener never requests
                // the permission itself.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mContext.startActivity(intent);
            }
        });

        // Every bind gives the holder a listener, so its onClick and onLongClick always have a
        // target to call. This one takes no action.
        myViewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return dashBoardModels.size();
    }
}

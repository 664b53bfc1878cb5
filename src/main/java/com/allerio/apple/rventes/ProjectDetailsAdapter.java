/*
 * Binds each ProjectDetailsModal's comment, date, serial number and editor name to a
 * project_detail_item row. The list is held by reference, so ProjectDetails fills it and calls
 * notifyDataSetChanged to refresh the display.
 */
package com.allerio.apple.rventes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ProjectDetailsAdapter extends RecyclerView.Adapter<ProjectDetailsAdapter.MyViewHolder> {

    private Context mContext;
    private List<ProjectDetailsModal> projectDetailsModals;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView Comment, Date,Srno,EditBy;

        public MyViewHolder(View view) {
            super(view);
            Comment = (TextView) view.findViewById(R.id.txtcomment_pd);
            Date = (TextView) view.findViewById(R.id.txtdate_pd);
            Srno = (TextView) view.findViewById(R.id.srno_pd);
            EditBy = (TextView) view.findViewById(R.id.editby);
        }
    }

    /**
     * No copy is made, so the item count follows the caller's list.
     */
    public ProjectDetailsAdapter(Context mContext, List<ProjectDetailsModal> projectDetailsModals) {
        this.mContext = mContext;
        this.projectDetailsModals = projectDetailsModals;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.project_detail_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Every field is set on each bind, so recycled rows never show stale text.
        final ProjectDetailsModal modal = projectDetailsModals.get(position);
        holder.Comment.setText(modal.getComment());
        holder.Date.setText(modal.getDate());
        holder.Srno.setText(modal.getSrno());
        holder.EditBy.setText(modal.getEditBy());

    }

    @Override
    public int getItemCount() {
        return projectDetailsModals.size();
    }


}

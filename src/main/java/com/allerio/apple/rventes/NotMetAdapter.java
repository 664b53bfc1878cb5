/*
 * Binds NotMetModal records to not_met_item rows and lets a tap mark that client as met. Each bind
 * gives the holder a new ItemClickListener. A short tap opens a yes/no dialog, and Yes POSTs the
 * row's id to the update endpoint on a single-use Volley queue while NotMet's static progress bar
 * shows. A "success" reply removes the record from the adapter's list and redraws. That list is
 * the fragment's listArray unless setFilter has replaced it.
 */
package com.allerio.apple.rventes;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotMetAdapter extends RecyclerView.Adapter<NotMetAdapter.MyViewHolder> {

    private Context mContext;
    private List<NotMetModal> notMetModals;

    /**
     * Sends both kinds of tap to the listener set during bind, with the current adapter position
     * and whether the tap was a long press.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView ClientName,MobileNo,ComapnyName,Address,Date;
        /**
         * Server id of the bound record. onBindViewHolder sets it, and it is sent as the POST
         * parameter.
         */
        public String Id;
        private ItemClickListener clickListener;

        public MyViewHolder(View view) {
            super(view);
            ClientName = (TextView) view.findViewById(R.id.name_notmet);
            MobileNo = (TextView) view.findViewById(R.id.mobile_notmet);
            ComapnyName= (TextView) view.findViewById(R.id.company_name_notmet);
            Address= (TextView) view.findViewById(R.id.address_notmet);
            Date = (TextView) view.findViewById(R.id.date_notmet);
            view.setTag(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // Replaces the adapter's mContext with this row's context. The dialog and toasts below
            // use whichever context was set last.
            mContext=view.getContext();
        }
        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }
        @Override
        public void onClick(View v) {
            clickListener.onClick(v, getAdapterPosition(), false);
        }
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no plain click follows it.
            clickListener.onClick(v, getAdapterPosition(), true);
            return true;
        }
    }

    public NotMetAdapter(Context mContext, List<NotMetModal> notMetModals) {
        this.mContext = mContext;
        this.notMetModals = notMetModals;
    }

    @NonNull
    @Override
    public NotMetAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.not_met_item,parent,false);
        return new NotMetAdapter.MyViewHolder(itemView);
    }

    /**
     * Copies modals into a new list. After this, removals from successful updates change the copy
     * and not the fragment's list.
     */
    public void setFilter(List<NotMetModal> modals)
    {
        notMetModals = new ArrayList<>();
        notMetModals.addAll(modals);
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        NotMetModal nm = notMetModals.get(position);
        holder.ClientName.setText(nm.getClientName());
        holder.MobileNo.setText(nm.getMobileNo());
        holder.ComapnyName.setText(nm.getComapnyName());
        holder.Address.setText(nm.getAddress());
        holder.Date.setText(nm.getDate());
        holder.Id= nm.getId();
        // Replaced on every bind, so a recycled holder acts on the record it shows now. The
        // listener uses the captured nm and holder, not its position argument.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // Long presses arrive with isLongClick true and do nothing further.
                if(!isLongClick){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    alertDialogBuilder.setTitle(R.string.app_name);
                    alertDialogBuilder.setMessage("Have you met with "+holder.ClientName.getText().toString()+"?");
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // This is the bar of the NotMet whose view was created last. Every
                            // response and error path below hides it again.
                            NotMet.progressBar.setVisibility(View.VISIBLE);
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://crm-portal.example/app/MetUpdate.php", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The reply is trimmed first, so "success" followed by a
                                    // newline still counts. Any other body leaves the row in place
                                    // and shows a toast.
                                    if(response.trim().equals("success")) {
                                        NotMet.progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(mContext,"Updated",Toast.LENGTH_SHORT).show();
                                        // NotMetModal does not override equals, so this removes
                                        // the exact instance bound to this row. If that instance
                                        // is already gone, the list is unchanged.
                                        notMetModals.remove(nm);
                                        notifyDataSetChanged();
                                    }
                                    else{
                                        NotMet.progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(mContext,"Not Updated",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    NotMet.progressBar.setVisibility(View.INVISIBLE);
                                    Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<String, String>();
                                    // StringRequest form-encodes this map into the POST body.
                                    params.put("id", holder.Id);
                                    return params;
                                }
                            };
                            RequestQueue queue = Volley.newRequestQueue(mContext);
                            // Same 30 s timeout and retry settings as the list request in NotMet.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            queue.add(stringRequest);
                            // The queue is created per confirmed tap and stopped once its one
                            // request finishes.
                            queue.addRequestFinishedListener(finished -> queue.stop());
                        }
                    });
                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts whichever list is current, so it drops by one after each successful update.
        return notMetModals.size();
    }
}

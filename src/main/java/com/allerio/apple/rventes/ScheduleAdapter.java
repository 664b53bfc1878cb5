/*
 * Binds a list of schedule_model rows into RecyclerView cards. Each card shows the client, times,
 * work and an optional comment, plus Edit and Done buttons unless the row's status is "1". Edit
 * starts AddSchedule1 with the row's fields as extras and type "edit". Done posts the row id with
 * type "done". On a "success" reply it passes the work text to notification.sendFCMPush and opens
 * Schedules. Each holder routes its raw clicks to an ItemClickListener that is set on every bind.
 */
package com.allerio.apple.rventes;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.MyViewHolder> {

    /**
     * Starts as the constructor's context, but each new MyViewHolder replaces it with its own
     * view's context. The button handlers use whichever was set last.
     */
    private Context mContext;
    private List<schedule_model> modelList;
    float price;
    int qua, sum = 0;

    /**
     * Each MyViewHolder assigns this field as it is built, because the holder is an inner class,
     * so it is set before any Done click can run.
     */
    Notification notification;

    /**
     * The list is kept by reference, so the adapter reads whatever the caller's list holds at bind
     * and count time.
     */
    public ScheduleAdapter(Context mContext, List<schedule_model> modelList) {
        this.mContext = mContext;
        this.modelList = modelList;
    }


    @Override
    public ScheduleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_schedule, parent, false);

        return new MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ScheduleAdapter.MyViewHolder holder, int position) {

        // Listeners are set again on every bind so they capture this position's model. Otherwise a
        // recycled holder would act on its old row.
        final schedule_model model = modelList.get(position);

        holder.client_name.setText(model.getClient_id());
        holder.work_time.setText(model.getWork_time());
        holder.time_start.setText(model.getStart_time());
        holder.time_end.setText(model.getCompleted_time());
        holder.work.setText(model.getWork());

        // The server can send the literal text "null" for a missing comment, so that counts as
        // empty. The view is hidden again for such a row, as a recycled row may have shown it.
        if(model.getComment().equals("null") || model.getComment().equals("") ){
            holder.comment.setVisibility(View.GONE);
        }else{
            holder.comment.setVisibility(View.VISIBLE);
        }
        holder.comment.setText(model.getComment());
        holder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit passes the row's id, client, time, work and created date as extras, with
                // type "edit".
                Intent intent = new Intent(mContext,AddSchedule1.class);
                intent.putExtra("type","edit");
                intent.putExtra("client_name",model.getClient_id());
                intent.putExtra("time",model.getWork_time());
                intent.putExtra("work",model.getWork());
                intent.putExtra("date",model.getCreated_date());
                intent.putExtra("id",model.getId());

                mContext.startActivity(intent);
            }
        });
        holder.btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String date = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(new Date());
                // The row changes only on the server. The list is refreshed by opening Schedules
                // again, not by updating this adapter.
                StringRequest request = new StringRequest(Request.Method.POST, "https://sales-portal.example/app/UpdateSchedule.php", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Report",response);
                        if(response.trim().equals("success")){
                            Toast.makeText(mContext,"Report added",Toast.LENGTH_LONG).show();

                            // The message body is the row's work text, and the title joins the
                            // user's name with the client id.
                            notification.sendFCMPush(model.getWork(),MainActivity.name + " work done (" + model.getClient_id() + ")", "/topics/All",mContext);

                            Intent intent = new Intent(mContext,Schedules.class);
                            mContext.startActivity(intent);
                        }else {
                            Toast.makeText(mContext,"Schedule not updated",Toast.LENGTH_LONG).show();
                        }


                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only shows Volley's error text, and the row is left as
                        // it was.
                        Toast.makeText(mContext,error.toString(),Toast.LENGTH_SHORT).show();
                    }
                })  {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> postValues = new HashMap<String, String>();
                        // Only the row id, the fixed type "done" and the user id are sent.
                        postValues.put("id", model.getId());
                        postValues.put("type","done");
                        postValues.put("user_id",MainActivity.user_id);

                        return postValues;
                    }
                };
                RequestQueue requestQueue = Volley.newRequestQueue(mContext);
                // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
                // multiplier.
                request.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(request);
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
            }
        });

        // Status "1" hides the action buttons; other statuses show them again on a recycled row.
        if(model.getStatus().equals("1")){
            holder.layout_btn.setVisibility(View.GONE);
            holder.view1.setVisibility(View.GONE);

        }else{
            holder.layout_btn.setVisibility(View.VISIBLE);
            holder.view1.setVisibility(View.VISIBLE);
        }




        // Short taps show a placeholder toast. Long taps do nothing here but are still consumed,
        // because onLongClick returns true.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                if (isLongClick) {

                } else {
                    Toast.makeText(mContext,"Option to be given",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Holds one card's views and turns plain and long clicks into calls on the ItemClickListener
     * set during bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        private TextView client_name, work_time, time_start,comment, time_end, work;
        private Button btn_edit, btn_done;
        private LinearLayout layout_btn;
        private View view1;

        private ItemClickListener clickListener;

        public MyViewHolder(View v) {
            super(v);

            client_name = (TextView)v.findViewById(R.id.client_name);
            work_time = (TextView)v.findViewById(R.id.work_time);
            time_start = (TextView)v.findViewById(R.id.start_time);
            time_end = (TextView)v.findViewById(R.id.end_time);
            work = (TextView)v.findViewById(R.id.work);
            comment = (TextView)v.findViewById(R.id.comments);
            btn_edit =(Button)v.findViewById(R.id.edit);
            btn_done = (Button)v.findViewById(R.id.done);
            layout_btn = (LinearLayout)v.findViewById(R.id.btn_layout);
            view1 =(View)v.findViewById(R.id.view1);

            // This writes the adapter's shared notification field, so every holder creation
            // replaces it with a new instance.
            notification = new Notification();

            v.setTag(v);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
            // This also overwrites the adapter's mContext with this view's context.
            mContext = v.getContext();


        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is being
                // updated, and the listener receives that value unchanged.
                clickListener.onClick(view, getAdapterPosition(), false);

        }

        @Override
        public boolean onLongClick(View view) {

            clickListener.onClick(view, getAdapterPosition(), true);

            // Returning true marks the long press as handled, so no plain click follows it.
            return true;
        }
    }
}

/*
 * Shows work orders in a RecyclerView and handles the edits made on them. Each row is bound from a
 * ProjectModal: its text fields, a colour strip for the status, and date rows that appear only
 * when a start date exists. A tap on the row opens ProjectDetails, a tap on the name opens
 * ScrollingActivity, and a long press opens a popup menu to reassign the order, post a status
 * comment, or set start and end dates. The comment and date edits are Volley POST requests, each
 * on its own queue that stops once the request finishes, and a success also sends a push through
 * NotificationMultiple. The startDate and endDate fields are shared between the date popup and the
 * two date pickers.
 */
package com.allerio.apple.rventes;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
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
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.MyViewHolder> {

    /**
     * The constructor sets this, and then each view holder replaces it with its item view's
     * context, so intents, dialogs and toasts use the context of the most recently created holder.
     */
    private Context mContext;
    /**
     * The backing list. The constructor keeps the caller's list, but setFilter swaps in a new
     * copy, after which removeItem and setItems change only that copy.
     */
    private List<ProjectModal> projectModals;

    /**
     * Recreated each time a picker opens; the picker callbacks read this field when the user sets
     * a date.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog startPickerDialog;
    private DatePickerDialog endPickerDialog;

    /**
     * Point at the EditTexts of the most recently opened date popup; setStartDate and setEndDate
     * write picked dates here, and the update request reads them.
     */
    EditText startDate;
    EditText endDate;
    /**
     * Choices offered by the status dropdown in the edit popup; the selected text is sent as the
     * status parameter. onBindViewHolder also colours a fourth value, Required, which this list
     * does not offer.
     */
    String[] SPINNERLIST = {"Active", "Completed", "Requirement"};

    /**
     * One instance shared by all rows for the success pushes of both edit requests.
     */
    NotificationMultiple notification = new NotificationMultiple();



    /**
     * Holds the row views plus the project and telecaller ids of the bound item, and forwards
     * short and long clicks on the whole row to the listener installed at bind time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView projectName, assignedBy, status, date,StartDate,EndDate,Comment;
        /**
         * Copied from the model in onBindViewHolder; the click handlers and request parameters
         * read these values rather than the model.
         */
        public String ProjectId,TellecallerId;
        private ItemClickListener clickListener;
        public View color;
        public LinearLayout ll,ll2;

        public MyViewHolder(View view) {
            super(view);
            projectName = (TextView) view.findViewById(R.id.proj_name);
            assignedBy = (TextView) view.findViewById(R.id.assigned_by);
            color = (View) view.findViewById(R.id.color);
            status = (TextView) view.findViewById(R.id.status);
            ll = (LinearLayout) view.findViewById(R.id.ll_date);
            ll2 = (LinearLayout) view.findViewById(R.id.ll_date_data);
            date = (TextView) view.findViewById(R.id.date_project);
            StartDate = (TextView)view.findViewById(R.id.startDate);
            EndDate = (TextView)view.findViewById(R.id.endDate);
            Comment = (TextView)view.findViewById(R.id.comment);

            view.setTag(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            mContext = itemView.getContext();

        }

        /**
         * Called on every bind, so a recycled holder always forwards clicks to the listener for
         * its current item.
         */
        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View view) {
            // The listener is set during binding, which happens before any click on a displayed
            // row. The position passed can be RecyclerView.NO_POSITION (-1) while a layout is
            // pending, but the bound listener does not use it.
            clickListener.onClick(view, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view, getAdapterPosition(), true);
            // Returning true consumes the long press, so the short-click handler does not also
            // run.
            return true;
        }
    }


    /**
     * Keeps the given list without copying it, so changes the caller makes show up after a notify
     * call.
     */
    public ProjectAdapter(Context mContext, List<ProjectModal> projectModals) {
        this.mContext = mContext;
        this.projectModals = projectModals;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.workorder_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // proj is final so the anonymous listeners below capture the item bound by this call.
        final ProjectModal proj = projectModals.get(position);
        holder.projectName.setText(proj.getProjectName());
        holder.assignedBy.setText(proj.getAssignedBy());
        holder.status.setText(proj.getStatus());
        holder.date.setText(proj.getmDate());
        holder.ProjectId = proj.getId();
        holder.TellecallerId = proj.getTelecallerId();
        holder.StartDate.setText(proj.getStartDate());
        holder.EndDate.setText(proj.getEndDate());
        holder.Comment.setText(proj.getComment());

        // Both branches set visibility because holders are recycled and would otherwise keep the
        // previous row's state. getStartDate must not return null, since equals is called on its
        // result. An empty string hides both date rows, and any other text shows them.
        if(!proj.getStartDate().equals("")){
            holder.ll.setVisibility(View.VISIBLE);
            holder.ll2.setVisibility(View.VISIBLE);
        }else {
            holder.ll.setVisibility(View.GONE);
            holder.ll2.setVisibility(View.GONE);
        }

        // The status is matched ignoring case, so "ACTIVE" and "active" both get the active
        // drawable. Any other value, including an empty one, hides the strip, which also resets a
        // recycled holder.
        if (proj.getStatus().equalsIgnoreCase("Active")) {
            holder.color.setVisibility(View.VISIBLE);
            holder.color.setBackgroundResource(R.drawable.active);
        } else if (proj.getStatus().equalsIgnoreCase("Completed")) {
            holder.color.setVisibility(View.VISIBLE);
            holder.color.setBackgroundResource(R.drawable.completed);
        } else if (proj.getStatus().equalsIgnoreCase("Requirement")) {
            holder.color.setVisibility(View.VISIBLE);
            holder.color.setBackgroundResource(R.drawable.requirement);
        }else if (proj.getStatus().equalsIgnoreCase("Required")) {
            holder.color.setVisibility(View.VISIBLE);
            holder.color.setBackgroundResource(R.drawable.required);
        } else {
            holder.color.setVisibility(View.GONE);
        }

        // The name has its own listener, so tapping it opens ScrollingActivity with the telecaller
        // id instead of the row action, which opens ProjectDetails with the project id.
        holder.projectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ScrollingActivity.class);
                intent.putExtra("id",holder.TellecallerId);
                intent.putExtra("name",holder.projectName.getText().toString());
                mContext.startActivity(intent);
            }
        });

        // Reinstalled on every bind so the popup and detail actions act on the current item; the
        // position argument is ignored and the item comes from proj and holder.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                if (isLongClick) {
                    // The popup is anchored to the row view that was long-pressed.
                    PopupMenu popupMenu = new PopupMenu(mContext, view);
                    popupMenu.inflate(R.menu.work_item_menu);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.re_assign:
                                    // Reassign passes the model's own project id and name.
                                    Intent intent = new Intent(mContext, ReassignDeveloper.class);
                                    intent.putExtra("id", proj.getId());
                                    intent.putExtra("name", proj.getProjectName());
                                    mContext.startActivity(intent);
                                    break;

                                case R.id.edit:
                                    // Inflated without a parent because the AlertDialog supplies
                                    // the container.
                                    final View mView1 = LayoutInflater.from(mContext).inflate(R.layout.popup_project_edit, null);
                                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                                    mBuilder.setView(mView1);
                                    final AlertDialog dialog = mBuilder.create();
                                    final MaterialBetterSpinner materialDesignSpinner = (MaterialBetterSpinner)
                                            mView1.findViewById(R.id.popup_project_details);
                                    final EditText comment = (EditText) mView1.findViewById(R.id.popup_project_comment);
                                    final ProgressBar pBar = (ProgressBar) mView1.findViewById(R.id.progressbar);
                                    Button submit = (Button) mView1.findViewById(R.id.popup_project_submit);


                                    // The dropdown lists SPINNERLIST; the spinner's text is the
                                    // chosen entry, or empty if nothing was picked.
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                                            android.R.layout.simple_dropdown_item_1line, SPINNERLIST);

                                    materialDesignSpinner.setAdapter(adapter);



                                    submit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Read when submit is pressed and captured as finals
                                            // for the response and getParams callbacks.
                                            final String status = materialDesignSpinner.getText().toString();
                                            final String commentGet = comment.getText().toString();

                                            // The comment is stamped with today's date as
                                            // two-digit day, two-digit month and four-digit year,
                                            // separated by slashes; Locale.US keeps ASCII digits
                                            // whatever the device language.
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                            final String Curdate = dateFormat.format(new Date());  //initialized current date

                                            pBar.setVisibility(View.VISIBLE);

                                            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://workorders.example/app/edit_comment_workorder.php",
                                                    new Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            pBar.setVisibility(View.INVISIBLE);
                                                            // Only the exact body "success", after trimming
                                                            // surrounding whitespace, counts as success. Any
                                                            // other body shows the failure toast and sends no
                                                            // push.
                                                            if(response.trim().equals("success")){
                                                                Toast.makeText(mContext, "Comment adedd", Toast.LENGTH_SHORT).show();
                                                                // Passes the comment text, a line built from the
                                                                // user's name, the project name and the chosen
                                                                // status, a topic expression, and the context.
                                                                notification.sendFCMPush(commentGet,
                                                                        MainActivity.name+" (" + proj.getProjectName() +" : " + status+")",
                                                                        "'Sales' in topics || 'Telecaller' in topics",mContext);
                                                            }else {
                                                                Toast.makeText(mContext, "Comment not adedd", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    },
                                                    new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            pBar.setVisibility(View.INVISIBLE);
                                                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }) {

                                                @Override

                                                protected Map<String, String> getParams() throws AuthFailureError {
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("status", status);
                                                    // Each single quote is doubled before sending, so
                                                    // it's becomes it''s.
                                                    params.put("comment", commentGet.replaceAll("'","''"));
                                                    params.put("date", Curdate);
                                                    params.put("id", holder.ProjectId);
                                                    params.put("user_id", MainActivity.user_id);

                                                    return params;
                                                }
                                            };

                                            // A new queue is created for each submit, and the
                                            // finished listener stops it after this one request so
                                            // its dispatcher threads do not keep running.
                                            RequestQueue mRequestQueue = Volley.newRequestQueue(mContext);
                                            // Initial timeout of 30 s, one retry, multiplier 1.0.
                                            // On a retry Volley adds timeout × multiplier, so the
                                            // retry waits 30000 + 30000 = 60000 ms.
                                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

                                            mRequestQueue.add(stringRequest);
                                            mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());
                                            // The dialog closes as soon as the request is queued,
                                            // so the outcome reaches the user only through a
                                            // toast.
                                            dialog.dismiss();
                                        }
                                    });

                                    dialog.show();
                                    break;

                                case R.id.start_n_end:
                                    final View mView = LayoutInflater.from(mContext).inflate(R.layout.popup_work, null);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setView(mView);
                                    final AlertDialog dialog1 = builder.create();
                                    final Button update = (Button) mView.findViewById(R.id.update_date);
                                    // Assigning the shared fields here makes the picker callbacks
                                    // and the update request use this popup's fields.
                                    startDate = (EditText) mView.findViewById(R.id.popup_start_date);
                                    endDate = (EditText) mView.findViewById(R.id.popup_end_date);
                                    final ProgressBar progressBar = (ProgressBar) mView.findViewById(R.id.progressbar_popup_work);

                                    startDate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            setStartDate();
                                        }
                                    });

                                    endDate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            setEndDate();
                                        }
                                    });

                                    update.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            progressBar.setVisibility(View.VISIBLE);

                                            // Sends whatever text the two fields hold, which is
                                            // empty if no date was picked.
                                            StringRequest stringRequest = new StringRequest( Request.Method.POST,"https://workorders.example/app/update_date.php",
                                                    new Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            // The dialog is dismissed on "success" and on any
                                                            // other body. On a network error it stays open so
                                                            // the user can press update again.
                                                            if (response.trim().equals("success")) {
                                                                progressBar.setVisibility(View.INVISIBLE);
                                                                Toast.makeText(mContext, "Date adedd",
                                                                        Toast.LENGTH_SHORT).show();
                                                                // The push text lists both dates, and the second
                                                                // argument combines the user name and project name.
                                                                notification.sendFCMPush("Start date ("+startDate.getText().toString()+") \nEnd date ("+endDate.getText().toString()+")",
                                                                        MainActivity.name+" (" + proj.getProjectName()+")",
                                                                        "'Sales' in topics || 'Telecaller' in topics",mContext);
                                                                dialog1.dismiss();
                                                            } else {
                                                                progressBar.setVisibility(View.INVISIBLE);
                                                                Toast.makeText(mContext, "Date not adedd",
                                                                        Toast.LENGTH_SHORT).show();
                                                                dialog1.dismiss();
                                                            }
                                                        }
                                                    },
                                                    new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            progressBar.setVisibility(View.INVISIBLE);
                                                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }) {

                                                @Override

                                                protected Map<String, String> getParams() throws AuthFailureError {
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("start_date", startDate.getText().toString());
                                                    params.put("end_date", endDate.getText().toString());
                                                    params.put("id", holder.ProjectId);

                                                    return params;
                                                }
                                            };

                                            // Uses the same single-request queue and retry timing
                                            // as the comment submit.
                                            RequestQueue mRequestQueue = Volley.newRequestQueue(mContext);
                                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

                                            mRequestQueue.add(stringRequest);
                                            mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());
                                        }
                                    });
                                    dialog1.show();
                                    break;


                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                }else{
                    Intent intent = new Intent(mContext,ProjectDetails.class);
                    intent.putExtra("name",holder.projectName.getText().toString());
                    intent.putExtra("id",holder.ProjectId);
                    mContext.startActivity(intent);
                }
            }
        });

    }

    /**
     * Replaces the backing list with a fresh copy of the given list and redraws every row. For
     * example, filtering 10 items down to 2 makes getItemCount return 2, and later removeItem
     * calls leave the caller's list untouched.
     */
    public void setFilter(List<ProjectModal> projectModelList) {
        projectModals = new ArrayList<>();
        projectModals.addAll(projectModelList);
        this.notifyDataSetChanged();
    }

    /**
     * The position must be between 0 and size - 1, or List.remove throws
     * IndexOutOfBoundsException. The notify call comes after the removal so the animation matches
     * the new size.
     */
    public void removeItem(int position){
        projectModals.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The size is captured before clearing so the removal notice covers every old row. For
     * example, 3 old items and 5 new ones notify removal of positions 0–2, then insertion of 0–4.
     */
    public void setItems(ArrayList<ProjectModal> list) {
        final int size = this.projectModals.size();
        this.projectModals.clear();
        this.projectModals.addAll(list);
        this.notifyItemRangeRemoved(0, size);
        this.notifyItemRangeInserted(0, list.size());
    }

    @Override
    public int getItemCount() {
        return projectModals.size();
    }

    /**
     * Opens a date picker preset to today and writes the chosen date, formatted, into the
     * startDate field of the open popup.
     */
    private void setStartDate(){
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        startPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's monthOfYear is zero-based like Calendar's month, so it passes
                // through unchanged: day 9 of month index 0 formats as 09/01 followed by the year.
                newDate.set(year, monthOfYear, dayOfMonth);
                startDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        startPickerDialog.show();
    }

    /**
     * Works like setStartDate but writes into endDate.
     */
    private void setEndDate(){
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        endPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                endDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        endPickerDialog.show();

    }

}

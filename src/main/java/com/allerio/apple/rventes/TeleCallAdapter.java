/*
 * Binds a list of telecalling records to RecyclerView rows built from the tele_item layout,
 * showing client, contact, meeting, reminder, referral and landline details. onCreateViewHolder
 * inflates a row, and its holder looks up the views and passes taps and long taps to an
 * ItemClickListener that onBindViewHolder installs for the record at that position. A tap opens
 * MeetingDetails. A long tap opens a popup menu that either starts TelecallerEdit or shows a
 * dialog that posts an agenda and key points to a server with Volley. Tapping the name starts a
 * contact insert, and the call button dials the number. setFilter swaps in a copy of a new list,
 * and removeItem deletes one row with an animation.
 */
package com.allerio.apple.rventes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the current list and the context used for every intent, dialog, toast and request started
 * from a row.
 */
public class TeleCallAdapter extends RecyclerView.Adapter<TeleCallAdapter.MyViewHolder>
{

    /**
     * Read by getItemCount and onBindViewHolder by position. setFilter replaces it with its own
     * copy, and removeItem edits it in place.
     */
    private List<TelecallModal> telecallModals;
    /**
     * Set in the constructor and set again to the view's context each time a holder is created.
     * The name tap casts it to Activity, so it has to be one there.
     */
    private Context mContext;

    /**
     * Keeps a row's views plus the ID and RemindDate of the record last bound to it, which the
     * listeners read when tapped.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener
    {
        public  int color;
        public  String ID,RemindDate;
        public TextView date,clientName,mobile_no,compnay_name,address,addedBy,Meeting,Assign_to,Called,Agenda;
        public ImageView toBeRemind,ref;
        public Button firstWordCall;
        /**
         * Null until onBindViewHolder calls setClickListener. Both onClick and onLongClick go
         * through it.
         */
        private   ItemClickListener clickListener;
        public LinearLayout linear_landline;
        public TextView landline_sales_item;

        public RelativeLayout rl1,rl2;


        public MyViewHolder(View view)
        {
            super(view);

            date=(TextView)view.findViewById(R.id.date);
            clientName=(TextView)view.findViewById(R.id.client_name);
            mobile_no=(TextView)view.findViewById(R.id.mobile_no);
            compnay_name=(TextView)view.findViewById(R.id.company_name);
            address=(TextView)view.findViewById(R.id.address);
            addedBy=(TextView)view.findViewById(R.id.added_by);
            Meeting=(TextView)view.findViewById(R.id.meeting);
            Assign_to=(TextView)view.findViewById(R.id.assign_to);
            Called=(TextView)view.findViewById(R.id.called);
            toBeRemind=(ImageView)view.findViewById(R.id.tobeicon);
            ref=(ImageView)view.findViewById(R.id.ref);
            firstWordCall=(Button)view.findViewById(R.id.call);
            Agenda=(TextView)view.findViewById(R.id.tele_agenda);
            rl1=(RelativeLayout)view.findViewById(R.id.rl1);
            rl2=(RelativeLayout)view.findViewById(R.id.rl2);

            linear_landline=(LinearLayout)view.findViewById(R.id.landline_layout);
            landline_sales_item=(TextView) view.findViewById(R.id.landline_sales_item);
            view.setTag(view);
            // The whole row view sends taps and long taps to this holder, which passes on the
            // adapter position and a long-tap flag.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            mContext=view.getContext();
        }
        /**
         * Replaced on each bind, so the listener refers to the record now shown in this row.
         */
        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            clickListener.onClick(view, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so a plain click is not also delivered after
            // it.
            clickListener.onClick(view, getAdapterPosition(), true);
            return true;
        }

    }
    public TeleCallAdapter(Context context, List<TelecallModal> telecallModals) {
        this.mContext = context;
        this.telecallModals = telecallModals;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tele_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position)
    {
        // Each view is set again on every bind, since a recycled holder still carries the text,
        // icons and selection of an earlier record.
        final TelecallModal tele=telecallModals.get(position);
        holder.clientName.setText(tele.getClientName());
        holder.date.setText(tele.getDate());
        holder.linear_landline.setVisibility(View.VISIBLE);
        holder.landline_sales_item.setText(tele.getLandline());
        // Only a trimmed landline of exactly 11 characters is shown. Anything else shows "NA" in
        // grey. A valid number sets the text colour back, as a recycled row may have shown "NA".
        if(tele.getLandline().trim().length()==11){
            holder.landline_sales_item.setText(tele.getLandline());
            holder.landline_sales_item.setTextColor(Color.parseColor("#212121"));
        }else{
            holder.landline_sales_item.setText("NA");
            holder.landline_sales_item.setTextColor(Color.parseColor("#979A9A"));
        }

        holder.mobile_no.setText(tele.getMobileNo());
        holder.compnay_name.setText(tele.getCompanyName());
        holder.address.setText(tele.getAddress());
        holder.addedBy.setText(tele.getAddedby());
        // A fixed meeting shows status, date and time joined by dashes, as Fixed-date-time. Any
        // other status is shown alone.
        if(tele.getMeeting().equalsIgnoreCase("Fixed"))
        {
            holder.Meeting.setText(tele.getMeeting()+"-"+tele.getMeetingDate()+"-"+tele.getMeetingTime());
        }else {
            holder.Meeting.setText(tele.getMeeting());
        }
        holder.Assign_to.setText(tele.getAssign_to());
        holder.Called.setText(tele.getCalled());
        holder.Agenda.setText(tele.getAgenda());
        // ID and RemindDate are kept on the holder because the reminder snackbar and the menu
        // actions read them later.
        holder.ID=tele.getID();
        holder.RemindDate=tele.getRemindDate();
        // mutate() gives this button its own drawable, so setting the record's colour does not
        // change the shared background of other rows.
        GradientDrawable bgShape = (GradientDrawable)holder.firstWordCall.getBackground().mutate();
        bgShape.setColor(tele.getColor());
        // Today as zero-padded day/month/year with a US locale. The reminder check below is an
        // exact string match, so a stored date written in another form never counts as today.
        String currentDateTimeString = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());

        // With a reminder set, the red bell shows when it is due today and the other icon shows
        // otherwise. With no reminder, the icon is hidden but keeps its space (INVISIBLE).
        if(tele.getToBeRemind().equalsIgnoreCase("Yes"))
        {
            if(tele.getRemindDate().equals(currentDateTimeString))
            {
                holder.toBeRemind.setBackgroundResource(R.drawable.red_bell);
                holder.toBeRemind.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.toBeRemind.setBackgroundResource(R.drawable.t);
                holder.toBeRemind.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            holder.toBeRemind.setVisibility(View.INVISIBLE);
        }
        // The row whose ID matches TeleCaller.notif_id is highlighted once. Clearing the field
        // means the highlight goes away the next time that row is bound.
        if (holder.ID.equals(TeleCaller.notif_id))
        {
            holder.rl1.setSelected(true);
            holder.rl2.setSelected(true);
            TeleCaller.notif_id = "";
        } else
        {
            holder.rl1.setSelected(false);
            holder.rl2.setSelected(false);
        }

        holder.toBeRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Reads the holder's RemindDate at tap time, which is the date of the record bound
                // last.
                Snackbar.make(view,"To be remind on "+holder.RemindDate, Snackbar.LENGTH_LONG).show();
            }
        });

        // An unmatched referral shows no icon, so the holder keeps none from its previous item.
        if(tele.getReferall().equalsIgnoreCase("Urban Clap"))
        {
            holder.ref.setBackgroundResource(R.drawable.uc);
        }
        else if(tele.getReferall().equalsIgnoreCase("Facebook"))
        {
            holder.ref.setBackgroundResource(R.drawable.f);
        }
        else if(tele.getReferall().equalsIgnoreCase("Just Dial"))
        {
            holder.ref.setBackgroundResource(R.drawable.jd);
        }
        else if(tele.getReferall().equalsIgnoreCase("Acme"))
        {
            holder.ref.setBackgroundResource(R.drawable.r);
        }
        else if(tele.getReferall().equalsIgnoreCase("Other"))
        {
            holder.ref.setBackgroundResource(R.drawable.other);
        }
        else
        {
            holder.ref.setBackgroundResource(0);
        }
        holder.clientName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Opens the contacts insert screen prefilled with the row's shown name, company
                // and mobile number with +91 in front. The text is read from the views, so it
                // matches what is displayed. The result comes back to the hosting Activity under
                // request code 1.
                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                intent
                        .putExtra(ContactsContract.Intents.Insert.NAME, holder.clientName.getText().toString())
                        .putExtra(ContactsContract.Intents.Insert.COMPANY, holder.compnay_name.getText().toString())
                        .putExtra(ContactsContract.Intents.Insert.PHONE, "+91"+holder.mobile_no.getText().toString());
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });
        holder.firstWordCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Dials the record's mobile number with +91 added, e.g. 9876543210 becomes
                // tel:+919876543210.
                intent.setData(Uri.parse("tel:+91"+tele.getMobileNo()));
                // Without the call permission the tap does nothing
                if (ActivityCompat.checkSelfPermission(mContext,"android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mContext.startActivity(intent);
            }
        });
        // itemPosition is not used. Both branches act on the record and holder captured in this
        // bind.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int itemPosition, boolean isLongClick)
            {
                if (!isLongClick) {
                    Log.e("in if","in if");
                    // MeetingDetails gets the name, the ID and a fixed case3 marker.
                    Intent i=new Intent(mContext,MeetingDetails.class);
                    i.putExtra("name",tele.getClientName());
                    i.putExtra("id",tele.getID());
                    i.putExtra("case","case3");

                    mContext.startActivity(i);
                }
                else
                {
                    Log.e("in else","in else");
                    PopupMenu popupMenu = new PopupMenu(mContext, view);
                    popupMenu.inflate(R.menu.tele_menu);
                    popupMenu.setOnMenuItemClickListener(
                            new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item)
                                {
                                    // menu1 opens TelecallerEdit for this row, and menu2 shows the
                                    // comment dialog. Other items do nothing.
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            Intent intent=new Intent(mContext,TelecallerEdit.class);
                                            intent.putExtra("name",holder.clientName.getText().toString());
                                           intent.putExtra("id",holder.ID);
                                           mContext.startActivity(intent);
                                            break;
                                        case R.id.menu2:
                                            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(mContext);
                                            View promptView = layoutInflaterAndroid.inflate(R.layout.popup_tele_comment, null);
                                            final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mContext);
                                            alertDialogBuilderUserInput.setView(promptView);
                                            // The dialog is created before the submit listener is
                                            // set, so the response handler can dismiss it.
                                            final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
                                            Button submit = (Button) promptView.findViewById(R.id.submit);
                                            final EditText agenda = (EditText) promptView.findViewById(R.id.agenda);
                                            final EditText key_points = (EditText) promptView.findViewById(R.id.key_points);
                                            final ProgressBar progressBar = (ProgressBar) promptView.findViewById(R.id.progressbar);

                                            submit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v)
                                                {
                                                    progressBar.setVisibility(View.VISIBLE);
                                                    // The progress bar stays up until either listener
                                                    // runs. The dialog closes only when the response
                                                    // parses as JSON with a message, which is then
                                                    // toasted. A parse failure hides the bar but leaves
                                                    // the dialog open.
                                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://sales-backend.example/app/edit_comment_sales.php",
                                                            new Response.Listener<String>() {
                                                                @Override
                                                                public void onResponse(String response) {
                                                                    progressBar.setVisibility(View.INVISIBLE);
                                                                    try {
                                                                        JSONObject jsonObject = new JSONObject(response);
                                                                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                                                                        alertDialog.dismiss();
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // On a network or server error, the dialog stays
                                                            // open and shows the error text, so the user can
                                                            // submit again.
                                                            progressBar.setVisibility(View.INVISIBLE);
                                                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }) {
                                                        @Override
                                                        protected Map<String, String> getParams() throws AuthFailureError {
                                                            Map<String, String> params = new HashMap<>();
                                                            params.put("agenda", agenda.getText().toString().replaceAll("'","''"));
                                                            params.put("key_points", key_points.getText().toString().replaceAll("'","''"));
                                                            params.put("id",holder.ID);
                                                            params.put("user_id", MainActivity.user_id);
                                                            params.put("created_by", MainActivity.name);
                                                            return params;
                                                        }
                                                    };
                                                    // A new queue is made for each submit. The finished
                                                    // listener stops it once the request completes, so
                                                    // its threads do not linger.
                                                    RequestQueue queue = Volley.newRequestQueue(mContext);
                                                    // A 30-second timeout, one retry and a backoff
                                                    // multiplier of 1, so the retry's timeout grows to
                                                    // 60 seconds.
                                                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                                            30000,
                                                            1,
                                                            1));
                                                    queue.add(stringRequest);
                                                    queue.addRequestFinishedListener(finished -> queue.stop());
                                                }
                                            });
                                            alertDialog.show();
                                            break;
                                    }
                                    return false;
                                }
                            }
                    );
                    popupMenu.show();
                }
            }
        });

    }
    public void setFilter(List<TelecallModal> telecallModelList)
    {
        // Copies into a fresh list, so later removeItem calls don't change the caller's list, then
        // redraws every row.
        telecallModals=new ArrayList<>();
        telecallModals.addAll(telecallModelList);
        notifyDataSetChanged();
    }
    public void removeItem(int position) {
        // position must be within 0 to size-1, or remove throws IndexOutOfBoundsException before
        // any notification is sent.
        telecallModals.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
    }
    @Override
    public int getItemCount()
    {
        return telecallModals.size();
    }
}

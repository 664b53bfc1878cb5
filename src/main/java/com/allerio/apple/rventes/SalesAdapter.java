/*
 * Shows a list of sales leads in a RecyclerView, one card per SalesModal, and wires each card's
 * actions. onBindViewHolder copies a row's fields into the card's views, picks the interest and
 * referral icons, and attaches listeners that capture that row. The listeners open maps, contacts,
 * the dialer, a browser, a photo popup or other screens, or POST a "not met" update and then send
 * an admin push. The row list lives in salesModals: setFilter replaces it, and removeItem and
 * restoreItem edit it in place with matching notify calls. Each MyViewHolder overwrites mContext
 * with its view's context, which every intent, toast and request queue then uses.
 */
package com.allerio.apple.rventes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter whose holder type is the inner MyViewHolder class, so every holder can read
 * and write the adapter's fields.
 */
public class SalesAdapter  extends RecyclerView.Adapter<SalesAdapter.MyViewHolder> {
    /**
     * Set by the constructor, then replaced each time a MyViewHolder is created. The clientName
     * listener casts it to Activity, so it must belong to an Activity when that listener runs.
     */
    private Context mContext;
    /**
     * Backing list for getItemCount and onBindViewHolder. Positions passed to removeItem and
     * restoreItem index into it directly.
     */
    private List<SalesModal> salesModals;
    /**
     * Base folder for uploaded images. The vc icon's click appends the row's img name to it to
     * build the photo address.
     */
    private String url = "https://sales-app.example/app/uploads/";
    /**
     * lastPosition is the highest position animated so far; -1 means none yet. One Notification is
     * shared by every row for the "not met" admin push.
     */
    int lastPosition = -1; Notification notification = new Notification();

    /**
     * Keeps the caller's list itself rather than a copy, so removeItem and restoreItem also change
     * that list until setFilter swaps in a new one.
     */
    public SalesAdapter(Context mContext, List<SalesModal> salesModals) {
        this.mContext = mContext;
        this.salesModals = salesModals;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view to itself. Passing the
        // parent still lets the layout's own size attributes apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sales_item, viewGroup, false);
        return new SalesAdapter.MyViewHolder(view);
    }
    /**
     * Copies the given rows into a fresh ArrayList, so later edits through removeItem and
     * restoreItem don't touch sales_list. An empty list leaves an empty RecyclerView.
     */
    public void setFilter(List<SalesModal> sales_list) {
        salesModals = new ArrayList<>();
        salesModals.addAll(sales_list);
        // The whole list may have changed, so every visible row is rebound instead of sending
        // per-item notifications.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final SalesAdapter.MyViewHolder holder, final int i) {
       final SalesModal sales = salesModals.get(i);
        // The listeners below read holder.ID when clicked rather than at bind time, so it must be
        // updated on every bind.
        holder.ID = sales.getID();
        holder.clientName.setText(sales.getClientName());
        holder.date.setText(sales.getDate());
        holder.linear_landline.setVisibility(View.VISIBLE);
        // Log.e throws on a null message, and the trim call below would also fail on null. Rows
        // built with the 18-argument SalesModal constructor get an empty landline for that reason.
        Log.e("landline",sales.getLandline());
        // A landline counts as valid when its trimmed length is 8. It then gets the "022" prefix,
        // so "12345678" shows as "02212345678". The shown text is the untrimmed value, while only
        // the length test uses the trimmed one.
        if(sales.getLandline().trim().length() == 8){
            holder.landline_sales_item.setText("022"+sales.getLandline());
            holder.landline_sales_item.setTextColor(Color.parseColor("#212121"));  }
        else{
            holder.landline_sales_item.setText("NA");
            // The grey colour set here is reset in the branch above when the holder is recycled
            // for a row with a valid landline.
            holder.landline_sales_item.setTextColor(Color.parseColor("#979A9A"));
        }
        holder.mobile_no.setText(sales.getMobileNo());
        holder.compnay_name.setText(sales.getCompanyName());
        holder.assign_to.setText(sales.getAssign_to());
        // The meeting date and time are joined with " - ". A null part appears as the text "null".
        holder.meeting.setText(sales.getMeetingDate() + " - " + sales.getMeetingTime());
        holder.added_by.setText(sales.getAddedBy());
        holder.comment.setText(sales.getAgenda());
        holder.address.setText(sales.getAddress());
        holder.img =sales.getImg();
        // The interest level is kept as a string so the branches below can compare it. Values 1, 2
        // and 3 pick red, yellow and green. Any other value shows no marker.
        holder.interested =String.valueOf(sales.getInterested());
        // The literal text "null" is tested, not a null reference. A null gst would throw here.
        if(sales.getGst().equals("null")){
            holder.gst_sales_item.setText("NA");
        }
        else {
            holder.gst_sales_item.setText(sales.getGst());
        }
        // Any value other than "1" hides the icon. INVISIBLE keeps the icon's space in the layout,
        // so the rest of the card doesn't shift.
        if(sales.getVc_status().equalsIgnoreCase("1")){
            holder.vc.setVisibility(View.VISIBLE);
        }
        else {
            holder.vc.setVisibility(View.INVISIBLE);
        }
        if(holder.interested.equalsIgnoreCase("1")){
            holder.deal.setBackgroundResource(R.drawable.red);
        }
        else if(holder.interested.equalsIgnoreCase("2")){
            holder.deal.setBackgroundResource(R.drawable.yellow);
        }
        else if(holder.interested.equalsIgnoreCase("3")){
            holder.deal.setBackgroundResource(R.drawable.green);
        }
        else {
            holder.deal.setBackgroundResource(0);
        }
        // Matching ignores case. An unknown referral shows no icon.
        if(sales.getReferral().equalsIgnoreCase("Urban Clap")){
            holder.ref.setBackgroundResource(R.drawable.uc);
        }
        else if(sales.getReferral().equalsIgnoreCase("Facebook")){
            holder.ref.setBackgroundResource(R.drawable.f);
        }
        else if(sales.getReferral().equalsIgnoreCase("Just Dial")){
            holder.ref.setBackgroundResource(R.drawable.jd);
        }
        else if(sales.getReferral().equalsIgnoreCase("Acme")){
            holder.ref.setBackgroundResource(R.drawable.r);
        }
        else if(sales.getReferral().equalsIgnoreCase("Other")){
            holder.ref.setBackgroundResource(R.drawable.other);
        }
        else {
            holder.ref.setBackgroundResource(0);
        }
        // A row slides in only when its position is beyond every one animated before. For example,
        // after 0, 1 and 2 have slid in, scrolling back to 1 shows it without motion, and reaching
        // 3 animates again.
        if(i > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
            holder.itemView.startAnimation(animation);
            lastPosition = i;
        }
        holder.address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is encoded into the query, so '&' or '#' in it stay part of the search.
                String url = "http://maps.google.co.in/maps?q=" + Uri.encode(holder.address.getText().toString());
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(i);

            }
        });
        // Opens the system's insert-contact screen, prefilled from the card's current text plus
        // the model's email.
        holder.clientName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                // The phone is given the "+91" prefix ahead of the mobile text, so "9876543210"
                // becomes "+919876543210". The request code 1 on the next line is handled by
                // whatever Activity mContext is.
                intent.putExtra(ContactsContract.Intents.Insert.NAME, holder.clientName.getText().toString())
                        .putExtra(ContactsContract.Intents.Insert.COMPANY, holder.compnay_name.getText().toString())
                        .putExtra(ContactsContract.Intents.Insert.EMAIL, sales.getClientEmail())
                        .putExtra(ContactsContract.Intents.Insert.PHONE, "+91" + holder.mobile_no.getText().toString());
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });
        // Dials the row's mobile number with "+91" in front. It is read from the model at click
        // time.
        holder.mobile_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + "+91" + sales.getMobileNo()));
                // Without CALL_PHONE the click returns quietly. No permission prompt is shown and
                // no call is placed.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mContext.startActivity(intent);
            }
        });
        // Opens the row's link in a browser. An empty link shows a toast instead, and a null link
        // would throw on equalsIgnoreCase.
        holder.compnay_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!sales.getLink().equalsIgnoreCase("")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sales.getLink()));
                    mContext.startActivity(browserIntent);
                }
                else {
                    Toast.makeText(mContext,"URL Link not there",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens a full-size photo popup anchored at the icon, with the image address built from
        // url plus holder.img.
        holder.vc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ID",holder.ID);
                new PhotoFullPopupWindow(mContext, R.layout.popup_photo_full, v, url + holder.img,null );
            }
        });
        // Does the same thing as tapping mobile_no: a direct call to "+91" plus the number, and it
        // does nothing when CALL_PHONE is not granted.
        holder.linear_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + "+91" + sales.getMobileNo()));
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mContext.startActivity(intent);
            }
        });
        // Passes the row's id, name, company, mobile and email to MessageActivity. Menu item menu5
        // below sends the same extras.
        holder.linear_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,MessageActivity.class);
                intent.putExtra("id",sales.getID());
                intent.putExtra("name",sales.getClientName());
                intent.putExtra("company",sales.getCompanyName());
                intent.putExtra("mobile",sales.getMobileNo());
                intent.putExtra("email",sales.getClientEmail());
                mContext.startActivity(intent);
            }
        });
        // The options button opens sales_menu anchored at the button. The switch below maps each
        // item id to an action for this row.
        holder.linear_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(mContext,v);
                popup.inflate(R.menu.sales_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId())
                        {
                            // Opens CommentSales for this row, passing its GST value as "t_gst"
                            // along with the name and id.
                            case R.id.menu1:
                                Intent intent1 = new Intent(mContext,CommentSales.class);
                                intent1.putExtra("name",sales.getClientName());
                                intent1.putExtra("t_gst",sales.getGst());
                                intent1.putExtra("id",holder.ID);
                                mContext.startActivity(intent1);
                                break;
                            case R.id.menu2:
                                Intent intent2 = new Intent(mContext, AddProject.class);
                                intent2.putExtra("name",sales.getClientName());
                                intent2.putExtra("id",holder.ID);
                                mContext.startActivity(intent2);
                                break;
                            // Marks the meeting as not met on the server. The shared
                            // Sales.progressBar is shown first and hidden again on both the
                            // success path and the error path.
                            case R.id.menu3:
                                Sales.progressBar.setVisibility(View.VISIBLE);
                                // POST form fields come from the getParams override below. The
                                // row's ID is sent as "telecaller_id".
                                StringRequest stringRequest_st = new StringRequest(Request.Method.POST,"https://sales-app.example/app/Met.php",
                                        new com.android.volley.Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                // Only the exact body "success" counts, after
                                                // trimming surrounding whitespace. Any other body
                                                // shows the failure toast and sends no push.
                                                if(response.trim().equals("success")){
                                                    Sales.progressBar.setVisibility(View.INVISIBLE);
                                                    Toast.makeText(mContext,"Not met updated",Toast.LENGTH_SHORT).show();
                                                    // Tells the "/topics/Admin" topic that this client
                                                    // could not be met. MainActivity.name is passed as
                                                    // the second argument.
                                                    notification.sendFCMPush("Could not meet client "+sales.getClientName(),MainActivity.name, "/topics/Admin",mContext);
                                                }
                                                else {
                                                    Sales.progressBar.setVisibility(View.INVISIBLE);
                                                    Toast.makeText(mContext,"Comment not adedd",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }, new com.android.volley.Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Network errors and HTTP error codes end here. The toast
                                        // shows VolleyError's text.
                                        Sales.progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(mContext,error.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        // not_met is always "1". user_id comes from the static
                                        // MainActivity.user_id, read when Volley builds the
                                        // request body.
                                        Map<String, String> map_st = new HashMap<>();
                                        map_st.put("not_met", "1");
                                        map_st.put("telecaller_id",holder.ID);
                                        map_st.put("user_id",MainActivity.user_id);
                                        return map_st;
                                    }
                                };
                                // Each click creates its own queue with its own worker threads, so
                                // the listener added after it stops that queue once the request
                                // has finished.
                                RequestQueue queue_st = Volley.newRequestQueue(mContext);
                                // Uses a 30000 ms timeout per attempt with Volley's default retry
                                // count and backoff multiplier, so a slow server can take several
                                // such attempts before the error listener fires.
                                stringRequest_st.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                queue_st.add(stringRequest_st);
                                queue_st.addRequestFinishedListener(finished -> queue_st.stop());
                                break;
                            // Opens TelecallerEdit for this row with its name and id.
                            case R.id.menu4:
                                Intent intent4 = new Intent(mContext, TelecallerEdit.class);
                                intent4.putExtra("name",sales.getClientName());
                                intent4.putExtra("id",holder.ID);
                                mContext.startActivity(intent4);
                                break;
                            case R.id.menu5:
                                Intent intent5 = new Intent(mContext,MessageActivity.class);
                                intent5.putExtra("id",sales.getID());
                                intent5.putExtra("name",sales.getClientName());
                                intent5.putExtra("company",sales.getCompanyName());
                                intent5.putExtra("mobile",sales.getMobileNo());
                                intent5.putExtra("email",sales.getClientEmail());
                                mContext.startActivity(intent5);
                                break;
                            // Opens the proposal dialog prefilled with this client's name and
                            // email. The email is read straight from the ClientEmail field.
                            case R.id.menu6:
                                showProposalDialog(sales.getClientName(),sales.ClientEmail);
                                break;
                        }
                        // Returning false reports the click as not handled, and the popup closes
                        // after it either way.
                        return false;
                    }
                });
                popup.show();
            }
        });
        // Gives the holder this row's tap and long-press handler. It is replaced on every bind, so
        // it always acts on the row last bound to this holder.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // A long press opens the same menu as the options button. Its switch has cases for
                // menu1 to menu5 only, so choosing menu6 from this menu runs no action.
                if(isLongClick){
                    PopupMenu popup = new PopupMenu(mContext,view);
                    popup.inflate(R.menu.sales_menu);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId())
                            {
                                case R.id.menu1:
                                    Intent intent1 = new Intent(mContext,CommentSales.class);
                                    intent1.putExtra("name",sales.getClientName());
                                    intent1.putExtra("t_gst",sales.getGst());
                                    intent1.putExtra("id",holder.ID);
                                    mContext.startActivity(intent1);
                                    break;
                                case R.id.menu2:
                                    Intent intent2 = new Intent(mContext, AddProject.class);
                                    intent2.putExtra("name",sales.getClientName());
                                    intent2.putExtra("id",holder.ID);
                                    mContext.startActivity(intent2);
                                    break;
                                case R.id.menu3:
                                    Sales.progressBar.setVisibility(View.VISIBLE);
                                    StringRequest stringRequest_st = new StringRequest(Request.Method.POST,"https://sales-app.example/app/Met.php",
                                            new com.android.volley.Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    if(response.trim().equals("success")){
                                                        Sales.progressBar.setVisibility(View.INVISIBLE);
                                                        Toast.makeText(mContext,"Not met updated",Toast.LENGTH_SHORT).show();
                                                        notification.sendFCMPush("Could not meet client "+sales.getClientName(),MainActivity.name, "/topics/Admin",mContext);
                                                    }
                                                    else {
                                                        Sales.progressBar.setVisibility(View.INVISIBLE);
                                                        Toast.makeText(mContext,"Comment not adedd",Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, new com.android.volley.Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Sales.progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(mContext,error.toString(), Toast.LENGTH_SHORT).show();
                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> map_st = new HashMap<>();
                                            map_st.put("not_met", "1");
                                            map_st.put("telecaller_id",holder.ID);
                                            map_st.put("user_id",MainActivity.user_id);
                                            return map_st;
                                        }
                                    };
                                    RequestQueue queue_st = Volley.newRequestQueue(mContext);
                                    stringRequest_st.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                    queue_st.add(stringRequest_st);
                                    queue_st.addRequestFinishedListener(finished -> queue_st.stop());
                                    break;
                                case R.id.menu4:
                                    Intent intent4 = new Intent(mContext, TelecallerEdit.class);
                                    intent4.putExtra("name",sales.getClientName());
                                    intent4.putExtra("id",holder.ID);
                                    mContext.startActivity(intent4);
                                    break;
                                case R.id.menu5:
                                    Intent intent5 = new Intent(mContext,MessageActivity.class);
                                    intent5.putExtra("id",sales.getID());
                                    intent5.putExtra("name",sales.getClientName());
                                    intent5.putExtra("company",sales.getCompanyName());
                                    intent5.putExtra("mobile",sales.getMobileNo());
                                    intent5.putExtra("email",sales.getClientEmail());
                                    mContext.startActivity(intent5);
                                    break;
                            }
                            return false;
                        }
                    });
                    popup.show();
                }
                else {
                    // A plain tap opens MeetingDetails for this row. The extra "case" is set to
                    // "case3".
                    Log.e("landline",sales.getLandline());
                    Intent intent = new Intent(mContext,MeetingDetails.class);
                    intent.putExtra("name",sales.getClientName());
                    intent.putExtra("id",holder.ID);
                    intent.putExtra("case","case3");
                    mContext.startActivity(intent);}
            }
        });
    }
    /**
     * Removes the row at position and animates just that row out. A position outside 0 to size-1
     * throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        salesModals.remove(position);
        // notify the item removed by position to perform recycler view delete ViewHolder animation
        notifyItemRemoved(position);
    }

    /**
     * Puts item back at position, which must lie between 0 and the current size, and animates just
     * that row in. Using the position passed to removeItem puts the row back where it was.
     */
    public void restoreItem(SalesModal item, int position) {
        salesModals.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }
    @Override
    public int getItemCount() {
        // Counts the list currently held, which after setFilter is the filtered copy.
        return salesModals.size();
    }

    /**
     * Inner (non-static) class, so it can write the adapter's mContext. It also forwards both tap
     * and long press on the whole card to one ItemClickListener.
     */
    public  class MyViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener,View.OnLongClickListener{
        public TextView clientName,date,mobile_no,compnay_name,assign_to,meeting,added_by,comment,address;
        public LinearLayout linear_call,linear_msg,linear_option,linear_landline;
        public ImageView vc,deal,ref;
        /**
         * Stays null until onBindViewHolder calls setClickListener. onClick and onLongClick call
         * it without a null check.
         */
        private ItemClickListener clickListener;
        /**
         * Per-row values copied in at bind time so that the listeners can read them later.
         */
        public  String ID,img,interested;
        public TextView gst_sales_item,landline_sales_item;
        public Button btn;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            clientName = (TextView) itemView.findViewById(R.id.client_name_sales_item);
            date = (TextView) itemView.findViewById(R.id.date_sales_item);
            mobile_no = (TextView) itemView.findViewById(R.id.mobile_no_sales_item);
            compnay_name = (TextView) itemView.findViewById(R.id.company_name_sales_item);
            assign_to = (TextView) itemView.findViewById(R.id.assign_sales_item);
            meeting = (TextView) itemView.findViewById(R.id.meeting_sales_item);
            added_by = (TextView) itemView.findViewById(R.id.added_by_sales_item);
            comment = (TextView) itemView.findViewById(R.id.comment_sales_item);
            address = (TextView) itemView.findViewById(R.id.address_sales_item);
            vc = (ImageView) itemView.findViewById(R.id.vc);
            deal = (ImageView) itemView.findViewById(R.id.deal);
            ref = (ImageView) itemView.findViewById(R.id.ref);
            linear_landline = (LinearLayout) itemView.findViewById(R.id.landline_layout);
            landline_sales_item = (TextView) itemView.findViewById(R.id.landline_sales_item);
            gst_sales_item = (TextView) itemView.findViewById(R.id.gst_sales_item);
            linear_call = (LinearLayout) itemView.findViewById(R.id.linear_call);
            linear_msg = (LinearLayout) itemView.findViewById(R.id.linear_whatsapp);
            linear_option = (LinearLayout) itemView.findViewById(R.id.linear_options);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Replaces the adapter's context with this view's context for all later uses,
            // including listeners of rows bound earlier.
            mContext =itemView.getContext();

        }
        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }



        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed. The handler set in onBindViewHolder never reads the position.
            clickListener.onClick(view, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so a plain click is not also delivered to
            // onClick.
            clickListener.onClick(v, getAdapterPosition(), true);
            return true;
        }

    }
    private void DataFeed() {



    }
    /**
     * Shows a proposal form prefilled for one client and POSTs it when Send is pressed. The
     * response is only logged, and only an error produces a toast.
     */
    private void showProposalDialog(final String name, String email_id) {
        LayoutInflater factory = LayoutInflater.from(mContext);
        // Inflated with no parent because AlertDialog supplies the container through setView.
        final View view = factory.inflate(R.layout.popup_proposal, null);
        AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
        alertbox.setView(view);
        // Back and outside taps don't close the dialog. The dismiss call in Send's listener is the
        // only way it closes.
        alertbox.setCancelable(false);
        final AlertDialog alertDialog1 = alertbox.create();
        final Button send = (Button) view.findViewById(R.id.send);
        final EditText name_proposal = (EditText) view.findViewById(R.id.name);
        final EditText email_proposal = (EditText) view.findViewById(R.id.email);
        final EditText responsive_edit = (EditText) view.findViewById(R.id.prize_res);
        final EditText dynamic_edit = (EditText) view.findViewById(R.id.prize_dynamic);
        final EditText digital = (EditText) view.findViewById(R.id.digital_marketing);
        name_proposal.setText(name);
        email_proposal.setText(email_id);
        // Default values that the user can edit before sending. getParams reads the fields only
        // when the request is built, so any edits are included.
        responsive_edit.setText("25000");
        dynamic_edit.setText("12000");
        digital.setText("");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new queue per send, stopped by the finished listener below once its single
                // request completes.
                RequestQueue queue_log = Volley.newRequestQueue(mContext);
                StringRequest stringRequest_log = new StringRequest(Request.Method.POST, "https://sales-app.example/app/ProposalSending.php",
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    Log.e("datafeed", "https://sales-app.example/app/");
                                    Log.e("response",response);
                                    // A "done" body is only logged, and the user sees nothing. Any
                                    // exception thrown here is printed, so the callback never
                                    // throws it.
                                    if(response.equals("done")) {
                                        Log.e("done", "done");
                                    }
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext,error.toString(), Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Sends name, email, responsive and dynamic, taken from the dialog's
                        // fields at the time the request is built.
                        Map<String, String> map_log = new HashMap<>();
                        map_log.put("name", name_proposal.getText().toString());
                        map_log.put("email", email_proposal.getText().toString());
                        map_log.put("responsive", responsive_edit.getText().toString());
                        map_log.put("dynamic", dynamic_edit.getText().toString());
                        return map_log;
                    }
                };
                stringRequest_log.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue_log.add(stringRequest_log);
                queue_log.addRequestFinishedListener(finished -> queue_log.stop());
                // The dialog closes as soon as the request is queued, before any reply arrives.
                alertDialog1.dismiss();
            }
        });
        // Shows the dialog built above. Send's listener closes it, since cancelling is turned off.
        alertDialog1.show();
    }
}

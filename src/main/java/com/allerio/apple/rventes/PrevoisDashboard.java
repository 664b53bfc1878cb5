/*
 * Shows sales dashboard counts for an earlier month and, when a tile is tapped, a list of entries
 * for that tile. onCreateView wires the views and calls GetCount with filter -1, and the filter
 * menu's buttons call it again with -2 or -3 and relabel the month. GetCount stores its filter in
 * a field, so the list requests that onClick builds later ask for the same month. DataFeed fills
 * the listArray shared with DashboardAdapter. Each request runs on its own Volley queue, which is
 * stopped once that request finishes, and replies update the views on the main thread.
 */
package com.allerio.apple.rventes;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrevoisDashboard extends Fragment implements View.OnClickListener {

    /**
     * Count tiles filled from count1 to count6 of the GetCount reply; collection may be
     * overwritten by count7.
     */
    TextView meetingFixed, meetingDone, collection, totalEmp, hire, jobLeft, expense;
    /**
     * ppr and pcr show ratios derived from the collection figure; txtMonth names the month the
     * counts belong to.
     */
    TextView pcr,ppr,txtMonth;
    /**
     * Clickable tile containers; all nine get this fragment as listener, but onClick handles only
     * the first three.
     */
    RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7, rl8, rl9;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    EditText fromDate, toDate;
    DashboardAdapter adapter;
    /**
     * Shared with the adapter by reference, so DataFeed changes it in place and then notifies the
     * adapter instead of assigning a new list.
     */
    ArrayList<DashBoardModel> listArray = new ArrayList<>();
    /**
     * Holds the models from the latest DataFeed reply; each element is also appended to listArray.
     */
    DashBoardModel dm[];
    /**
     * The filter GetCount was last called with, so the tile lists show the month the counts show.
     */
    String filter = "-1";
    /**
     * Rebuilt by each date picker method before its dialog opens, then used in the picker callback
     * to write the chosen date as year/month/day.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Replaced with a new dialog on every call of setStartDate or setEndDate.
     */
    private DatePickerDialog startPickerDialog, endPickerDialog;


    public static PrevoisDashboard newInstance() {
        return new PrevoisDashboard();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.previos_dashboard_fragment, container, false);

        meetingFixed = (TextView) view.findViewById(R.id.meeting_fixed);
        meetingDone = (TextView) view.findViewById(R.id.meeting_done);
        collection = (TextView) view.findViewById(R.id.collection);
        totalEmp = (TextView) view.findViewById(R.id.emp_total);
        hire = (TextView) view.findViewById(R.id.hired);
        jobLeft = (TextView) view.findViewById(R.id.job_left);
        expense = (TextView) view.findViewById(R.id.expense);
        ppr=(TextView)view.findViewById(R.id.ppr);
        pcr=(TextView)view.findViewById(R.id.pcr);
        txtMonth=(TextView)view.findViewById(R.id.txt_today);

        rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
        rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
        rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
        rl4 = (RelativeLayout) view.findViewById(R.id.rl4);
        rl5 = (RelativeLayout) view.findViewById(R.id.rl5);
        rl6 = (RelativeLayout) view.findViewById(R.id.rl6);
        rl7 = (RelativeLayout) view.findViewById(R.id.rl7);
        rl8 = (RelativeLayout) view.findViewById(R.id.rl8);
        rl9 = (RelativeLayout) view.findViewById(R.id.rl9);

        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);
        rl6.setOnClickListener(this);
        rl7.setOnClickListener(this);
        rl8.setOnClickListener(this);
        rl9.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is bound to listArray once here; later loads only change that list's
        // contents.
        adapter = new DashboardAdapter(getContext(), listArray);
        recyclerView.setAdapter(adapter);

        // The first load uses filter -1, which also sets the filter field that tile taps send.
        GetCount("-1", 1);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each handled tile sends its own query flag with the current filter and MainActivity's
        // user id; taps on the other registered tiles match no case and do nothing.
        switch (v.getId()) {
            case R.id.rl1:
                String uri1 = "https://sales-portal.example/app/pdashFilter.php?tod_fix=yes&filter=" + filter + "&id=" + MainActivity.user_id;
                DataFeed(uri1);
                break;
            case R.id.rl2:
                String uri2 = "https://sales-portal.example/app/pdoneCount.php?tod_done=yes&filter=" + filter + "&id=" + MainActivity.user_id;
                DataFeed(uri2);
                break;
            case R.id.rl3:
                String uri3 = "https://sales-portal.example/app/pdashFilter.php?yest_fix=yes&filter=" + filter + "&id=" + MainActivity.user_id;
                DataFeed(uri3);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the filter item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            // Inflated with no parent because the dialog builder takes the view as its content.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.filter_popup, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(view);

            // Created before the listeners below so they can dismiss it.
            final AlertDialog alertDialog = builder.create();


            Button last2Month, last3Month, period;
            final TextInputLayout tl1,tl2;
            ImageButton ibClose;
            final Button submit;

            last2Month = (Button) view.findViewById(R.id.last_2_month);
            last3Month = (Button) view.findViewById(R.id.last_3_month);
            period = (Button) view.findViewById(R.id.period);
            tl1 = (TextInputLayout) view.findViewById(R.id.txt);
            tl2=(TextInputLayout)view.findViewById(R.id.txt2);
            // fromDate and toDate are fields, not locals, because the date picker callbacks write
            // into them after this method has returned.
            fromDate = (EditText) view.findViewById(R.id.from_date);
            toDate = (EditText) view.findViewById(R.id.to_date);
            submit = (Button) view.findViewById(R.id.submit);
            ibClose = (ImageButton) view.findViewById(R.id.ib_close);

            period.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first date field's visibility decides the toggle, and both fields and
                    // the submit button are shown or hidden together.
                    if (tl1.getVisibility() == View.GONE){
                        tl1.setVisibility(View.VISIBLE);
                        tl2.setVisibility(View.VISIBLE);
                        submit.setVisibility(View.VISIBLE);
                    }else{
                        tl1.setVisibility(View.GONE);
                        tl2.setVisibility(View.GONE);
                        submit.setVisibility(View.GONE);
                    }
                }
            });

            last2Month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the counts for two months back and updates the filter field; the
                    // label changes at once, before the reply arrives.
                    GetCount("-2", 2);
                    txtMonth.setText("Second Last Month");
                    alertDialog.dismiss();
                }
            });

            last3Month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the two-month button, but for three months back.
                    GetCount("-3", 3);
                    txtMonth.setText("Third Last Month");
                    alertDialog.dismiss();
                }
            });

            fromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStartDate();
                }
            });

            toDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEndDate();
                }
            });

            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        }
        // Every item, the filter item included, also gets the default handling after any dialog is
        // shown.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the counts for one month filter and fills the tiles and the two ratios. The filter
     * field is set before the request is sent, so tile taps made during loading already use the
     * new month. The progress bar is hidden on both reply and error.
     */
    private void GetCount(final String filter, final int monthIndex) {
        this.filter = filter;
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(getContext());
        StringRequest request = new StringRequest(Request.Method.GET, "https://sales-portal.example/app/previosDashboard.php?filter=" + filter + "&id=" + MainActivity.user_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    // Logs the request address with the filter but without the user id.
                    Log.e("response", "https://sales-portal.example/app/previosDashboard.php?filter=" + filter);
                    // A missing count key throws JSONException, which skips all later assignments;
                    // tiles set before it keep their new values.
                    JSONObject json = new JSONObject(response);
                    meetingFixed.setText(json.getString("count1"));
                    meetingDone.setText(json.getString("count2"));
                    collection.setText(json.getString("count3"));
                    totalEmp.setText(json.getString("count4"));
                    hire.setText(json.getString("count5"));
                    jobLeft.setText(json.getString("count6"));
                    String count7=json.getString("count7");
                    // count8 divides the collection for pcr; because the division is in float, a
                    // count8 of 0 gives Infinity or NaN rather than an exception.
                    int count8=json.getInt("count8");

                    // count7 replaces the collection figure when the server sends one
                    if (!count7.equalsIgnoreCase("null")){
                        collection.setText(count7);
                    }
                    // The collection is an amount and may have decimals; the employee count is a
                    // whole number. Text that is no number, e.g. empty, throws
                    // NumberFormatException, caught with the JSON errors.
                    if (!collection.getText().toString().equals("null") && !totalEmp.getText().toString().equals("null")){
                        // The collection is read as a float so the result keeps its fraction, e.g.
                        // 1500 collected over 4 employees gives 375.0; a totalEmp of 0 gives Infinity.
                        float ppr1=Float.parseFloat(collection.getText().toString())/Integer.parseInt(totalEmp.getText().toString());
                        // For example, a collection of 1500 with a count8 of 6 gives a pcr of
                        // 250.0.
                        float pcr1=Float.parseFloat(collection.getText().toString())/count8;
                        Log.e("PPR",String.valueOf(ppr1));
                        ppr.setText(String.valueOf(ppr1));
                        pcr.setText(String.valueOf(pcr1));
                    }else{
                        // Blank ratios when either figure came back as the text null, so ratios
                        // from an earlier month do not stay on screen.
                        ppr.setText("");
                        pcr.setText("");
                    }


                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERROR Dashboard", error.toString());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

        // 30 second timeout and one retry; a backoff multiplier of 1 gives the retry the same
        // timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        queue.add(request);
        // The queue is created for this one call, so it is stopped after its request finishes to
        // end its worker threads.
        queue.addRequestFinishedListener(finished -> queue.stop());
    }

    /**
     * Opens a date picker preset to today's date and writes the picked date into fromDate.
     */
    private void setStartDate() {
        dateFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        final Calendar newCalendar = Calendar.getInstance();
        startPickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based, as Calendar.set expects, so it is passed
                // through without adjustment.
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDate.setText(dateFormatter.format(newDate.getTime()));

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        startPickerDialog.show();
    }

    /**
     * Mirrors setStartDate, but keeps its own dialog and writes into toDate.
     */
    private void setEndDate() {
        dateFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        final Calendar newCalendar = Calendar.getInstance();
        endPickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                toDate.setText(dateFormatter.format(newDate.getTime()));

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        endPickerDialog.show();
    }

    /**
     * Loads the list for one tile. The list is cleared and the adapter told before the request, so
     * the old rows vanish on tap, and stay gone on network error.
     */
    private void DataFeed(final String uri) {
        // The list is emptied here, before the request, rather than in the reply handler.
        listArray.clear();
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(getContext());
        StringRequest request = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    Log.e("uri", uri);
                    JSONObject json = new JSONObject(response);
                    // A reply with a message key has no rows; the list is already empty, so
                    // notifying keeps it empty.
                    if (json.has("message")) {
                        adapter.notifyDataSetChanged();
                    } else {
                        JSONArray array = json.getJSONArray("response");
                        // dm is replaced with an array sized to this reply, so it holds no rows
                        // from an earlier tile.
                        dm = new DashBoardModel[array.length()];

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject j = array.getJSONObject(i);
                            // If any row lacks one of the eight keys, the loop ends in the catch;
                            // rows parsed before it stay in listArray, but the adapter is not
                            // notified of them.
                            dm[i] = new DashBoardModel(
                                    j.getString("id"),
                                    j.getString("assign_by"),
                                    j.getString("assign_to"),
                                    j.getString("client_name"),
                                    j.getString("company_name"),
                                    j.getString("contact_no"),
                                    j.getString("status"),
                                    j.getString("address"));
                            listArray.add(dm[i]);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error can arrive after the fragment is detached, when getContext returns
                // null; returning then skips the toast and the view update.
                if (!isAdded()) return;
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        });
        // Same timeout and retry policy as GetCount, with the queue stopped once this request
        // finishes.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        queue.add(request);
        queue.addRequestFinishedListener(finished -> queue.stop());
    }
}

/*
 * Shows a daily sales report form, prefills it, and posts it to the server. When the view is
 * built, DataFeed1 fetches the user's schedule and writes each entry into the report box along
 * with today's date. Tapping the date opens a picker, and the chosen day makes GetMeetingCount
 * fill the three read-only count views. Submit copies the text of every view into the String
 * fields and runs validate. Only on a zero result does it send a POST whose getParams reads those
 * same fields. Each network call makes its own Volley queue and stops it when its request
 * finishes.
 */
package com.allerio.apple.rventes;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesReport extends Fragment {

    private EditText date,report,coldCall,followCall,presentationDone,expected,materialCollected;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Text captured from the views when Submit is tapped. getParams reads these later, when Volley
     * builds the request body, so they must not change while a submit is in flight.
     * GetMeetingCount also writes the three count fields, but Submit overwrites them from the
     * views before sending.
     */
    String dateGet, meetingAddedGet, meetingDoneGet,coldCallGet, followCallGet, presentationGet,expectedGet, materialCollectedGet,vcCountGet,reportGet;
    private SimpleDateFormat dateFormatter;
    /**
     * These count views are filled only from the GetCount response. They are sent with the report
     * but validate never checks them.
     */
    private TextView meetingAdded,meetingDone,vcCount;
    private ProgressBar progressBar;
    Notification notification;

    Button submit;

    /**
     * No arguments are stored, so the form depends only on the static MainActivity.user_id and
     * MainActivity.name values read below.
     */
    public static SalesReport newInstance() {
        return new SalesReport();
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every id looked up below must exist in this layout, because findViewById returns null
        // for a missing id and the first use of that field would then fail.
        View v =inflater.inflate(R.layout.sales_report,container,false);

        date = (EditText)v.findViewById(R.id.date_rep_sales);
        meetingAdded = (TextView) v.findViewById(R.id.meeting_added);
        meetingDone = (TextView) v.findViewById(R.id.meeting_done);
        vcCount = (TextView)v.findViewById(R.id.no_vc);
        report = (EditText)v.findViewById(R.id.report_sales);
        progressBar = (ProgressBar)v.findViewById(R.id.progressbar_rep_sales);
        coldCall = (EditText)v.findViewById(R.id.cold_call);
        followCall = (EditText) v.findViewById(R.id.follow_call);
        presentationDone = (EditText) v.findViewById(R.id.presentation_done);
        expected = (EditText) v.findViewById(R.id.expected);
        materialCollected = (EditText)v.findViewById(R.id.material_collected);

        submit = (Button)v.findViewById(R.id.submit_sales);
        notification = new Notification();

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Report");


        // The date field opens a picker instead of taking typed input, and picking a date also
        // reloads the meeting counts for that day.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate();
            }
        });

        // prefill the report with today's schedule and date
        DataFeed1();


        // Reading all the views first matters, because validate and getParams both work from the
        // String fields, not from the views.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateGet = date.getText().toString();
                meetingAddedGet = meetingAdded.getText().toString();
                meetingDoneGet = meetingDone.getText().toString();
                vcCountGet = vcCount.getText().toString();
                reportGet = report.getText().toString();
                coldCallGet = coldCall.getText().toString();
                followCallGet = followCall.getText().toString();
                presentationGet = presentationDone.getText().toString();
                expectedGet = expected.getText().toString();
                materialCollectedGet = materialCollected.getText().toString();

                // validate returns 0 only when no checked field is blank. Otherwise it has already
                // shown its toasts and nothing is sent.
                if(validate() == 0){
                    progressBar.setVisibility(View.VISIBLE);
                    // Disabling the button and dimming it to 60% opacity stops a second submit
                    // from overwriting the captured fields before this one answers. Both callbacks
                    // restore the button.
                    submit.setEnabled(false);
                    submit.setAlpha((float) 0.6);
                    StringRequest request = new StringRequest(Request.Method.POST, "https://sales-portal.example/app/AddReport.php", new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // If the fragment was detached before the reply arrived, its views and
                            // context are left untouched.
                            if (!isAdded()) return;
                            progressBar.setVisibility(View.INVISIBLE);
                            submit.setEnabled(true);
                            submit.setAlpha((float) 1);
                            // The server answers in plain text, and only "success" after trimming
                            // counts as saved. Any other body leaves the form filled so it can be
                            // sent again.
                            if(response.trim().equals("success")){
                                Toast.makeText(getContext(),"Report added",Toast.LENGTH_LONG).show();
                                // Only the editable inputs are cleared. The three meeting counts
                                // keep their values until another date is picked.
                                date.setText("");
                                report.setText("");
                                coldCall.setText("");
                                followCall.setText("");
                                presentationDone.setText("");
                                expected.setText("");
                                materialCollected.setText("");


                                // reportGet still holds the text captured before the fields were
                                // cleared, so the report just sent is passed to
                                // notification.sendFCMPush. The title is built from the user's
                                // name, with "/topics/All" as the topic.
                                notification.sendFCMPush(reportGet,"Report (" + MainActivity.name + ")", "/topics/All",getContext());


                            }else {
                                Toast.makeText(getContext(),"Report not added",Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isAdded()) return;
                            // A network failure or timeout shows Volley's error text and
                            // re-enables the button, leaving the form as typed.
                            Toast.makeText(getContext(),error.toString(),Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                            submit.setEnabled(true);
                            submit.setAlpha((float) 1);
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> postValues = new HashMap<String, String>();
                            postValues.put("date", dateGet);
                            postValues.put("meeting_added", meetingAddedGet);
                            postValues.put("meeting_attend", meetingDoneGet);
                            postValues.put("vc_count", vcCountGet);
                            // Single quotes in the report are doubled before sending, so it's goes
                            // out as it''s. The other fields are sent exactly as typed.
                            postValues.put("report",reportGet.replaceAll("'", "''"));
                            postValues.put("user_id", MainActivity.user_id);
                            postValues.put("cold_call",coldCallGet);
                            postValues.put("follow_call",followCallGet);
                            postValues.put("presentation_done", presentationGet);
                            postValues.put("expected_closures", expectedGet);
                            postValues.put("material_collected", materialCollectedGet);
                            return postValues;
                        }

                    };
                    // A new request queue is created on every submit, and it is stopped once the
                    // request finished.
                    RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
                    // Each attempt waits up to 30000 ms, with Volley's default retry count and
                    // backoff multiplier.
                    request.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(request);
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                }
            }
        });
        return v;
    }

    /**
     * Shows a date picker that opens on today's date.
     */
    private void setDate() {
        // The formatter lives in a field because the listener below reads it when a date is set.
        // It is rebuilt on every call.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        final Calendar c = Calendar.getInstance();

        mDatePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int selectedMonth , int selectedDay) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based, as Calendar.set expects, so a selectedMonth of
                // 0 is printed by MM as 01.
                newDate.set(year, selectedMonth, selectedDay);
                String url;
                String date_select = dateFormatter.format(newDate.getTime());
                date.setText(date_select);
                // The lookup reuses the text just written to the field, so the query date is
                // exactly the yyyy-MM-dd string the user sees.
                url = "https://sales-portal.example/app/GetCount.php?id="+MainActivity.user_id+"&date=" + date.getText().toString();
                GetMeetingCount(url);
            }
        },c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
        // Capping the picker at the current time keeps future days from being chosen. The cap is
        // applied to the dialog's own picker after show.
        mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }


    /**
     * This fetches the meeting added, attended and VC counts for the URL's date and shows them. The
     * previous date's counts are cleared first; if the JSON is bad or the request fails, the error
     * is shown, the spinner hidden and the counts stay blank.
     */
    private void GetMeetingCount(String url){

        progressBar.setVisibility(View.VISIBLE);
        meetingAdded.setText("");
        meetingDone.setText("");
        vcCount.setText("");
        // Each lookup gets a separate queue, so picking two dates quickly runs both requests, and
        // whichever answers last fills the views.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;

                try {
                    // The spinner is hidden before parsing, so it also disappears when the JSON is
                    // bad.
                    progressBar.setVisibility(View.INVISIBLE);
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws if any of the three keys is missing. Because of that, the
                    // three views are set together or not at all.
                    meetingAddedGet = jsonObject.getString("meeting_added");
                    meetingDoneGet = jsonObject.getString("meeting_attend");
                    vcCountGet = jsonObject.getString("vc_count");

                    meetingAdded.setText(meetingAddedGet);
                    meetingDone.setText(meetingDoneGet);
                    vcCount.setText(vcCountGet);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                error.printStackTrace();
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

        // Allows a 30000 ms timeout and one retry. Volley grows the timeout by the 1.0 multiplier,
        // so the retry waits 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        queue.add(request);
        queue.addRequestFinishedListener(finished -> queue.stop());
    }

    /**
     * Returns 1 if any checked field is empty or only whitespace, else 0. Every check runs, so
     * three blank fields queue three toasts. A null field passes, and the three meeting counts are
     * never checked.
     */
    public int validate(){
        int value = 0;
        if (dateGet != null && dateGet.trim().equals("")){
            value = 1;
            Toast.makeText(getContext(),"Please select date", Toast.LENGTH_SHORT).show();
        }

        if (reportGet != null && reportGet.trim().equals("")){
            value = 1;
            Toast.makeText(getContext(),"Please select report", Toast.LENGTH_SHORT).show();
        }
        if (coldCallGet != null && coldCallGet.trim().equals("")){
            value = 1;
            Toast.makeText(getContext(),"Please enter cold call", Toast.LENGTH_SHORT).show();
        }
        if (followCallGet != null && followCallGet.trim().equals("")){
            value = 1;
            Toast.makeText(getContext(),"Please enter follow call", Toast.LENGTH_SHORT).show();
        }
        if (presentationGet != null && presentationGet.trim().equals("")){
            value = 1;
            Toast.makeText(getContext(),"Please enter presentation done", Toast.LENGTH_SHORT).show();
        }
        if (expectedGet != null && expectedGet.trim().equals("")){
            value = 1;
            Toast.makeText(getContext(),"Please enter expected", Toast.LENGTH_SHORT).show();
        }
        if (materialCollectedGet != null && materialCollectedGet.trim().equals("")){
            value = 1;
            Toast.makeText(getContext(),"Please enter material collected", Toast.LENGTH_SHORT).show();
        }
        return value;
    }

    /**
     * Prefills the form from the schedule endpoint for MainActivity.user_id.
     */
    private void DataFeed1(){

        // Locale.US, as in setDate(), so the digits stay ASCII whatever the device locale.
        final String date1 = new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(new Date());
        // This queue, like the others, serves one request and is stopped when that request
        // finishes.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        StringRequest request = new StringRequest(Request.Method.GET, "https://sales-portal.example/app/GetSchedule.php?id="+ MainActivity.user_id, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.e("myorder",response);
                    JSONArray jsonArray = new JSONArray(response);
                    String s_addr = "";
                    // Each element is appended in its string form followed by a newline. An array
                    // of "A" and "B" gives "A\nB\n", and an empty array gives an empty report.
                    for(int i =0;i<jsonArray.length();i++){


                        Log.e("address",jsonArray.get(i).toString());
                        s_addr = s_addr +  jsonArray.get(i).toString()+ "\n";

                    }
                    Log.e("Address",s_addr);
                    report.setText(s_addr);

                    // Today's date is written only after the array parses, so a bad response
                    // leaves both the report and the date field unchanged.
                    date.setText(date1);
                } catch (JSONException e) {
                    // A parse failure is only logged, and no toast appears.
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Toast.makeText(getContext(),error.toString(),Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        queue.add(request);
        queue.addRequestFinishedListener(finished -> queue.stop());
    }

}

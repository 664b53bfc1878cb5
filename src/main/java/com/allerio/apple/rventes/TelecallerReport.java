/*
 * Lets a telecaller fill in a daily report form and post it to the backend. Picking a date in
 * setDate fills the date field and triggers GetMeetingCount, which fills the read-only meeting
 * count from the server. On submit, validate reads the fields into the *Get strings; it must run
 * before the request, because getParams sends the call counts that only validate reads. The POST
 * is queued only when validate returns 0. On a "success" reply the form is cleared and a push is
 * sent through Notification. Each request gets its own Volley queue, which is stopped once that
 * request finishes.
 */
package com.allerio.apple.rventes;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TelecallerReport extends Fragment {
    private EditText date,report;
    private TextView meetingAdded;
    private DatePickerDialog mDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private ProgressBar progressBar;
    /**
     * Snapshots of the form fields taken at tap time by the submit handler and validate; getParams
     * reads them when Volley builds the request body, so later edits to the form do not change
     * what is sent.
     */
    String dateGet,meetingAddedGet,reportGet,fresh_callGet,follow_callGet,proposal_sentGet,expected_closerGet;
    Button submit;
    private EditText fresh_call,follow_call,proposal_sent,expected_closer,achievement,achievement_day,apointment;
    /**
     * Created in onCreateView and used only after a successful submit, to send the push.
     */
    Notification notification;
    public static TelecallerReport newInstance() {
        return new TelecallerReport();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view=inflater.inflate(R.layout.telecaller_report,container,false);
        date= (EditText) view.findViewById(R.id.date_rep_tele);
        meetingAdded= (TextView) view.findViewById(R.id.meeting_added_tele);
        progressBar= (ProgressBar) view.findViewById(R.id.progressbar_rep_tele);
        report= (EditText) view.findViewById(R.id.report);
        fresh_call= (EditText) view.findViewById(R.id.fresh_call);
        follow_call= (EditText) view.findViewById(R.id.follow_call);
        proposal_sent= (EditText) view.findViewById(R.id.proposal_sent);
        expected_closer= (EditText) view.findViewById(R.id.expected);
        submit= (Button) view.findViewById(R.id.submit_tele);
        notification=new Notification();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Report");
        // A tap on the date field opens the picker, and choosing a date also refreshes the meeting
        // count.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // meetingAddedGet comes from the TextView that GetMeetingCount fills. validate
                // does not check it, so it is sent blank when no count has loaded.
                dateGet=date.getText().toString();
                meetingAddedGet=meetingAdded.getText().toString();
                reportGet=report.getText().toString();
                // validate returns 1 if any checked field is blank and 0 otherwise. It is also the
                // only place that reads the four count fields getParams sends, so skipping it
                // would leave those values unset.
                if (validate()==0){
                    progressBar.setVisibility(View.VISIBLE);
                    // Disables submit and dims it to 60% opacity so a second tap can't queue a
                    // duplicate while this request is in flight; both listeners undo this.
                    submit.setEnabled(false);
                    submit.setAlpha((float) 0.6);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://reports-backend.example/app/AddReport.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Skips all UI work once the fragment is detached, when
                                    // getContext() returns null.
                                    if (!isAdded()) return;
                                    submit.setEnabled(true);
                                    submit.setAlpha((float) 1.0);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    // The backend is expected to answer with the bare word
                                    // success. trim() tolerates surrounding whitespace or
                                    // newlines, and any other reply counts as failure.
                                    if (response.trim().equals("success")){
                                        Toast.makeText(getContext(), "Report added", Toast.LENGTH_SHORT).show();
                                        date.setText("");
                                        report.setText("");
                                        fresh_call.setText("");
                                        follow_call.setText("");
                                        proposal_sent.setText("");
                                        expected_closer.setText("");
                                        // reportGet still holds the text read at tap time, so the
                                        // push carries the report even though the field was just
                                        // cleared. The title appends MainActivity.name in
                                        // parentheses.
                                        notification.sendFCMPush(reportGet,"Report ("+MainActivity.name+")","/topics/All",getContext());
                                    }else {
                                        Toast.makeText(getContext(), "Report not added", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (!isAdded()) return;
                                    Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    submit.setEnabled(true);
                                    submit.setAlpha((float) 1.0);
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params= new HashMap<>();
                            params.put("date",dateGet);
                            params.put("meeting_added",meetingAddedGet);
                            // single quotes are doubled before sending
                            params.put("report",reportGet.replaceAll("'","''"));
                            params.put("user_id",MainActivity.user_id);
                            params.put("fresh_call",fresh_callGet);
                            params.put("follow_call",follow_callGet);
                            params.put("proposal_sent",proposal_sentGet);
                            params.put("expected_closures",expected_closerGet);
                            return params;
                        }
                    };
                    RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                    // 30 s first timeout, one retry, backoff multiplier 1.0. Volley grows the
                    // timeout by itself times the multiplier, so the retry waits up to 60 s before
                    // the error listener runs.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            30000,
                            1,
                            1.0f));
                    requestQueue.add(stringRequest);
                    // Each tap builds a fresh queue, and this listener stops it after its single
                    // request so its worker threads don't linger.
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                }

            }
        });
        return view;
    }
    private void setDate() {
        // Locale.US keeps the digits ASCII whatever the device locale. yyyy-MM-dd is the form sent
        // both to the count lookup and with the report.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final Calendar newCalendar = Calendar.getInstance();
        mDatePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar.set expects, and the formatter prints it
                // one higher, so 2 becomes 03.
                newDate.set(year, monthOfYear, dayOfMonth);
                date.setText(dateFormatter.format(newDate.getTime()));
                // Every date pick refreshes the count for this user and date. The formatted date
                // holds only digits and dashes, so it goes into the query string as is.
                GetMeetingCount("https://reports-backend.example/app/GetCount.php?id="+MainActivity.user_id+"&date="+date.getText().toString());
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
        // Set after show(), the limit caps selection at the current time so future dates can't be
        // picked.
        mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

    }
    /**
     * GET request expecting a JSON object with a "meeting_added" string. The previous date's count
     * is cleared first; on a bad reply or a network error the error is shown, the spinner hidden
     * and the count stays blank.
     */
    private void GetMeetingCount(String url) {
        progressBar.setVisibility(View.VISIBLE);
        meetingAdded.setText("");
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;

                try {
                    // Hidden before parsing so the spinner also goes away when the reply is not
                    // valid JSON.
                    progressBar.setVisibility(View.INVISIBLE);
                    JSONObject jsonObject=new JSONObject(response);
                    String add_met=jsonObject.getString("meeting_added");
                    meetingAdded.setText(add_met);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                error.printStackTrace();
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }
    /**
     * Returns 1 when any of the six checked fields is blank after trimming, else 0. Each blank
     * field shows its own toast, so several can queue from one tap. The values are sent untrimmed.
     */
    public int validate(){
        int f_error=0;
        dateGet=date.getText().toString();
        reportGet=report.getText().toString();
        fresh_callGet=fresh_call.getText().toString();
        follow_callGet=follow_call.getText().toString();
        proposal_sentGet=proposal_sent.getText().toString();
        expected_closerGet=expected_closer.getText().toString();
        if(dateGet!=null){
            if(dateGet.trim().equals("")){
                f_error=1;
                Toast.makeText(getContext(), "Please Select Date", Toast.LENGTH_SHORT).show();
            }
        }
        if(reportGet!=null){
            if(reportGet.trim().equals("")){
                f_error=1;
                Toast.makeText(getContext(), "Please Enter Report", Toast.LENGTH_SHORT).show();
            }
        }
        if(fresh_callGet!=null){
            if(fresh_callGet.trim().equals("")){
                f_error=1;
                Toast.makeText(getContext(), "Please Enter fresh call", Toast.LENGTH_SHORT).show();
            }
        }
        if(follow_callGet!=null){
            if(follow_callGet.trim().equals("")){
                f_error=1;
                Toast.makeText(getContext(), "Please Enter follow call", Toast.LENGTH_SHORT).show();
            }
        }
        if(proposal_sentGet!=null){
            if(proposal_sentGet.trim().equals("")){
                f_error=1;
                Toast.makeText(getContext(), "Please Enter proposal sent", Toast.LENGTH_SHORT).show();
            }
        }
        if(expected_closerGet!=null){
            if(expected_closerGet.trim().equals("")){
                f_error=1;
                Toast.makeText(getContext(), "Please Enter Expected closer", Toast.LENGTH_SHORT).show();
            }
        }
        return f_error;
    }
}

/*
 * Lets the user file a dated text report. When the view is created, DataFeed1 fetches the user's
 * schedule, fills the report box with one entry per line and sets the date box to today. Tapping
 * the date box opens a picker limited to dates up to now. On submit, validate rejects blank
 * fields, then a POST sends date, report and user_id. A "success" reply clears the form and sends
 * a push, titled with the user's name, to the All topic, and the submit button stays disabled
 * while the POST is pending.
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

public class DeveloperReport extends Fragment {
    private ProgressBar progressBar;
    /**
     * Created in setDate before the picker is shown, so it always exists when the picker's
     * callback formats the chosen date.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog mDatePickerDialog;
    private EditText date, report;
    String dateGet, reportGet;
    Button submit;
    /**
     * Sends the push after a report is accepted; it is created once per view in onCreateView.
     */
    Notification notification;

    public static DeveloperReport newInstance() {
        return new DeveloperReport();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View developerReportView = inflater.inflate(R.layout.developer_report, container, false);

        date = developerReportView.findViewById(R.id.date_dev);
        report = developerReportView.findViewById(R.id.report_dev);
        progressBar = developerReportView.findViewById(R.id.progressbar_dev);
        submit = developerReportView.findViewById(R.id.submit_dev);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Report");
        notification = new Notification();

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate();
            }
        });

        // Runs on every view creation, so the fetched schedule replaces whatever the report box
        // held.
        DataFeed1();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateGet = date.getText().toString();
                reportGet = report.getText().toString();

                if (validate() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Disabling the button stops a second tap from overwriting dateGet and
                    // reportGet. getParams and the push read those fields after this handler
                    // returns.
                    submit.setEnabled(false);
                    submit.setAlpha(0.6f);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://salesapp.example/app/AddReport.php"
                            , new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (!isAdded()) return;
                            Log.e("Report", response);
                            progressBar.setVisibility(View.INVISIBLE);
                            submit.setEnabled(true);
                            submit.setAlpha(1.0f);

                            // The reply is trimmed first, so only a bare "success" counts as
                            // added; any other text is reported as not added.
                            if (response.trim().equals("success")) {
                                Toast.makeText(getContext(), "Report added", Toast.LENGTH_LONG).show();
                                date.setText("");
                                report.setText("");
                                // reportGet still holds the submitted text even though the field
                                // was just cleared. It becomes the push body, with "Report (" plus
                                // the user's name plus ")" as the title and "/topics/All" as the
                                // target.
                                notification.sendFCMPush(reportGet, "Report (" + MainActivity.name + ")",
                                        "/topics/All", getContext());
                            } else
                                Toast.makeText(getContext(), "Report not added", Toast.LENGTH_LONG).show();
                        }
                    },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // As in the success path, a detached fragment skips the toast
                                    // and the button restore.
                                    if (!isAdded()) return;
                                    Toast.makeText(getContext(), error.toString(),
                                            Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    submit.setEnabled(true);
                                    submit.setAlpha(1.0f);
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("date", dateGet);
                            // Each single quote is doubled, so "it's late" is sent as "it''s
                            // late". The date goes as the yyyy-MM-dd text read from the field.
                            params.put("report", reportGet.replaceAll("'", "''"));
                            params.put("user_id", MainActivity.user_id);

                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Returns an empty map, so the request carries no extra headers.
                            return new HashMap<>();
                        }
                    };

                    RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(stringRequest);
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                }

            }
        });

        return developerReportView;
    }

    private void setDate() {
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's year, month and day.
        mDatePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Like Calendar, the picker reports months as zero-based. So monthOfYear 0 with
                // dayOfMonth 5 formats under this pattern as a date ending in -01-05.
                newDate.set(year, monthOfYear, dayOfMonth);
                date.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();

        //disable after current date
        mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    // Returns 1 if the date or report is empty, 0 otherwise
    public int validate() {
        dateGet = date.getText().toString();
        reportGet = report.getText().toString();

        int flag = 0;

        // Both checks always run, so a form with neither field filled shows two toasts.
        // Whitespace-only input counts as empty because it is trimmed first.
        if (dateGet != null && dateGet.trim().equals("")) {
            flag = 1;
            Toast.makeText(getContext(), "Please Select Date", Toast.LENGTH_SHORT).show();
        }

        if (reportGet != null && reportGet.trim().equals("")) {
            flag = 1;
            Toast.makeText(getContext(), "Please Select Report", Toast.LENGTH_SHORT).show();
        }

        return flag;
    }

    private void DataFeed1() {
        // Today's date, in the same yyyy-MM-dd pattern the picker produces. This local shadows the
        // date EditText field, which is why the callback reaches the field through
        // DeveloperReport.this.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        String uri = "https://salesapp.example/app/GetSchedule.php?id=" + MainActivity.user_id;
        StringRequest req = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("myorder", response);

                            // The body must be a JSON array. Each element's toString is appended
                            // with a trailing newline, so ["A","B"] fills the report box with
                            // "A\nB\n". An empty array leaves the box empty but still sets today's
                            // date, and a non-array body throws, leaving both fields unchanged.
                            JSONArray Array = new JSONArray(response);

                            String add = "";
                            for (int i = 0; i < Array.length(); i++) {
                                Log.e("address", Array.get(i).toString());

                                add = add + Array.get(i).toString() + "\n";
                            }

                            Log.e("Address", add);
                            report.setText(add);
                            DeveloperReport.this.date.setText(date);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error can arrive after the fragment is detached. In that case no toast is
                // shown, because getContext would have no context to give.
                if (!isAdded()) return;
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        });


        req.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(req);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }
}

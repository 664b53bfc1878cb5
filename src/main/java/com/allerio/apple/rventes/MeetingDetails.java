package com.allerio.apple.rventes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one lead (extras "id", "name"). Opened with "case" = "case3" from the lead lists, it also
 * lets the sales person record the meeting as done through Met.php (met=1).
 */
public class MeetingDetails extends AppCompatActivity {
    TextView clientName, company, mobile, email, address, meeting, assignTo, agenda;
    LinearLayout doneLayout;
    Spinner status;
    EditText minutes;
    Button done;
    ProgressBar progressBar;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_details);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        id = getIntent().getStringExtra("id");
        clientName = (TextView) findViewById(R.id.md_client_name);
        company = (TextView) findViewById(R.id.md_company);
        mobile = (TextView) findViewById(R.id.md_mobile);
        email = (TextView) findViewById(R.id.md_email);
        address = (TextView) findViewById(R.id.md_address);
        meeting = (TextView) findViewById(R.id.md_meeting);
        assignTo = (TextView) findViewById(R.id.md_assign_to);
        agenda = (TextView) findViewById(R.id.md_agenda);
        doneLayout = (LinearLayout) findViewById(R.id.md_done_layout);
        status = (Spinner) findViewById(R.id.md_status);
        minutes = (EditText) findViewById(R.id.md_minutes);
        done = (Button) findViewById(R.id.md_done);
        progressBar = (ProgressBar) findViewById(R.id.md_progress);
        // There are three fixed choices, so the spinner always has a selection and getSelectedItem
        // in MeetingDone is non-null.
        status.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                new String[]{"Interested", "Not Interested", "Follow Up"}));
        // The done form appears only when opened with "case3". Any other or missing value hides
        // it, so MeetingDone can't be reached.
        if (!"case3".equals(getIntent().getStringExtra("case"))) {
            doneLayout.setVisibility(View.GONE);
        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingDone();
            }
        });
        loadLead();
    }

    private void loadLead() {
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, "https://sales-portal.example/app/LeadDetails.php?id=" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("JSON", response);
                        progressBar.setVisibility(View.INVISIBLE);
                        try {
                            JSONObject o = new JSONObject(response);
                            // A "message" key is the server's way of saying there is no lead. The
                            // fields keep their layout text.
                            if (o.has("message")) {
                                Toast.makeText(MeetingDetails.this, "No record Found", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // getString throws on any absent key. The fields are filled in order
                            // up to the first missing one, the rest keep their layout text, and
                            // the error is only printed.
                            clientName.setText(o.getString("client_name"));
                            company.setText("Company: " + o.getString("company_name"));
                            mobile.setText("Mobile: " + o.getString("contact_no"));
                            email.setText("Email: " + o.getString("client_mail"));
                            address.setText("Address: " + o.getString("address"));
                            meeting.setText("Meeting: " + o.getString("meeting_date") + " - " + o.getString("meeting_time"));
                            assignTo.setText("Assign To: " + o.getString("assign_to"));
                            agenda.setText("Agenda: " + o.getString("agenda"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(MeetingDetails.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // Each attempt times out after 30 s. With Volley's default single retry and multiplier 1
        // the second attempt waits 60 s, so an error can take about 90 s to show.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Records the meeting as met. The button stays disabled while the request runs, so a second
     * tap cannot post again. It is re-enabled on any failure, and on "success" the screen closes.
     */
    private void MeetingDone() {
        done.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://sales-app.example/app/Met.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        // trim lets a reply with surrounding whitespace or a newline still count.
                        // Anything else, including an empty body, is treated as not updated.
                        if (response.trim().equals("success")) {
                            Toast.makeText(MeetingDetails.this, "Meeting done", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(MeetingDetails.this, "Meeting not updated", Toast.LENGTH_SHORT).show();
                            done.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                done.setEnabled(true);
                Toast.makeText(MeetingDetails.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("met", "1");
                // The lead id from the extra is sent under the name telecaller_id. The signed-in
                // user comes from MainActivity's static.
                params.put("telecaller_id", id);
                params.put("user_id", MainActivity.user_id);
                params.put("status", status.getSelectedItem().toString());
                // The typed minutes go out as "agenda"; an empty box sends an empty string.
                params.put("agenda", minutes.getText().toString());
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        // Same 30 s, one-retry policy as loadLead. A retry sends the same form again.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}

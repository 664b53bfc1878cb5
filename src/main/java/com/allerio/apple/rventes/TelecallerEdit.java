package com.allerio.apple.rventes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the lead fields the two lead lists show (extras "name", "id"): prefilled from
 * LeadDetails.php, saved through UpdateLead.php.
 */
public class TelecallerEdit extends AppCompatActivity {
    private EditText clientName, contactNo, landline, companyName, clientMail, address, agenda, meetingDate,
            meetingTime, gst, link;
    Button save;
    ProgressBar progressBar;
    /**
     * Lead id from the "id" extra. It selects the lead for both the load and the update.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telecaller_edit);
        getSupportActionBar().setTitle("Edit " + getIntent().getStringExtra("name"));
        id = getIntent().getStringExtra("id");
        clientName = (EditText) findViewById(R.id.te_client_name);
        contactNo = (EditText) findViewById(R.id.te_contact_no);
        landline = (EditText) findViewById(R.id.te_landline);
        companyName = (EditText) findViewById(R.id.te_company_name);
        clientMail = (EditText) findViewById(R.id.te_client_mail);
        address = (EditText) findViewById(R.id.te_address);
        agenda = (EditText) findViewById(R.id.te_agenda);
        meetingDate = (EditText) findViewById(R.id.te_meeting_date);
        meetingTime = (EditText) findViewById(R.id.te_meeting_time);
        gst = (EditText) findViewById(R.id.te_gst);
        link = (EditText) findViewById(R.id.te_link);
        save = (Button) findViewById(R.id.te_save);
        progressBar = (ProgressBar) findViewById(R.id.te_progress);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Update();
            }
        });
        // Loaded once, on create. Until the reply fills the fields they are blank, and a Save
        // before then sends them blank.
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
                        // Hidden before parsing, so a bad reply does not leave it spinning.
                        progressBar.setVisibility(View.INVISIBLE);
                        try {
                            // The reply is one lead object, not wrapped in "response" as the list
                            // screens receive it.
                            JSONObject o = new JSONObject(response);
                            clientName.setText(o.getString("client_name"));
                            contactNo.setText(o.getString("contact_no"));
                            landline.setText(o.getString("landline"));
                            companyName.setText(o.getString("company_name"));
                            clientMail.setText(o.getString("client_mail"));
                            address.setText(o.getString("address"));
                            agenda.setText(o.getString("agenda"));
                            meetingDate.setText(o.getString("meeting_date"));
                            meetingTime.setText(o.getString("meeting_time"));
                            gst.setText(o.getString("gst"));
                            link.setText(o.getString("link"));
                        } catch (JSONException e) {
                            // A missing key lands here. Fields set before it keep their new text,
                            // and the rest keep what they held.
                            Toast.makeText(TelecallerEdit.this, "No record Found", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(TelecallerEdit.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private void Update() {
        // Disabled until the server answers, so a second tap cannot send a second update.
        save.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://sales-portal.example/app/UpdateLead.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        // Only "success" after trimming closes the screen, and save stays disabled
                        // because the activity ends.
                        if (response.trim().equals("success")) {
                            Toast.makeText(TelecallerEdit.this, "Record updated", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(TelecallerEdit.this, "Record not updated", Toast.LENGTH_SHORT).show();
                            // Re-enabled on a refusal here and on a network error below, so the
                            // user can send again.
                            save.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                save.setEnabled(true);
                Toast.makeText(TelecallerEdit.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                // quotes doubled in the fields that telecaller.php gets so, as AddTeleCalls sends them
                params.put("client_name", clientName.getText().toString().replaceAll("'", "''"));
                // Numbers, mail, dates, GST and link are sent unchanged. Only the four free-text
                // fields get their quotes doubled, so Joe's Cafe is sent as Joe''s Cafe.
                params.put("contact_no", contactNo.getText().toString());
                params.put("landline", landline.getText().toString());
                params.put("company_name", companyName.getText().toString().replaceAll("'", "''"));
                params.put("client_mail", clientMail.getText().toString());
                params.put("address", address.getText().toString().replaceAll("'", "''"));
                params.put("agenda", agenda.getText().toString().replaceAll("'", "''"));
                params.put("meeting_date", meetingDate.getText().toString());
                params.put("meeting_time", meetingTime.getText().toString());
                params.put("gst", gst.getText().toString());
                params.put("link", link.getText().toString());
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        // A 30 s try and one retry of 60 s. A timed-out update is therefore sent once more.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}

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

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the lead fields the two lead lists show (extras "name", "id"): prefilled from
 * LeadDetails.php, saved through UpdateLead.php.
 */
public class TelecallerEdit extends AppCompatActivity {
    /** LeadDetails.php / UpdateLead.php keys, in the order of the fields below. */
    private static final String[] KEYS = {"client_name", "contact_no", "landline", "company_name", "client_mail",
            "address", "agenda", "meeting_date", "meeting_time", "gst", "link"};
    private static final int[] IDS = {R.id.te_client_name, R.id.te_contact_no, R.id.te_landline, R.id.te_company_name,
            R.id.te_client_mail, R.id.te_address, R.id.te_agenda, R.id.te_meeting_date, R.id.te_meeting_time,
            R.id.te_gst, R.id.te_link};
    /** The fields whose quotes are doubled, as telecaller.php gets them. */
    private static final List<String> QUOTED = Arrays.asList("client_name", "company_name", "address", "agenda");
    EditText[] fields = new EditText[KEYS.length];
    Button save;
    ProgressBar progressBar;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telecaller_edit);
        getSupportActionBar().setTitle("Edit " + getIntent().getStringExtra("name"));
        id = getIntent().getStringExtra("id");
        for (int i = 0; i < KEYS.length; i++) {
            fields[i] = (EditText) findViewById(IDS[i]);
        }
        save = (Button) findViewById(R.id.te_save);
        progressBar = (ProgressBar) findViewById(R.id.te_progress);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Update();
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
                            for (int i = 0; i < KEYS.length; i++) {
                                fields[i].setText(o.getString(KEYS[i]));
                            }
                        } catch (JSONException e) {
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
        save.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://sales-portal.example/app/UpdateLead.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (response.trim().equals("success")) {
                            Toast.makeText(TelecallerEdit.this, "Record updated", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(TelecallerEdit.this, "Record not updated", Toast.LENGTH_SHORT).show();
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
                for (int i = 0; i < KEYS.length; i++) {
                    String value = fields[i].getText().toString();
                    params.put(KEYS[i], QUOTED.contains(KEYS[i]) ? value.replaceAll("'", "''") : value);
                }
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}

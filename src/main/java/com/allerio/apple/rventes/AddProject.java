package com.allerio.apple.rventes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a work order for a lead (extras "name", "id") with the developer picked from
 * Developers.php, through AddProject.php.
 */
public class AddProject extends AppCompatActivity {
    TextView clientName;
    EditText projectName;
    Spinner developer;
    Button submit;
    ProgressBar progressBar;
    List<String> developerNames = new ArrayList<>();
    List<String> developerIds = new ArrayList<>();
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_project);
        getSupportActionBar().setTitle("Add Project");
        id = getIntent().getStringExtra("id");
        clientName = (TextView) findViewById(R.id.ap_client_name);
        projectName = (EditText) findViewById(R.id.ap_project_name);
        developer = (Spinner) findViewById(R.id.ap_developer);
        submit = (Button) findViewById(R.id.ap_submit);
        progressBar = (ProgressBar) findViewById(R.id.ap_progress);
        clientName.setText(getIntent().getStringExtra("name"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddWorkOrder();
            }
        });
        loadDevelopers();
    }

    private void loadDevelopers() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, "https://workorders.example/app/Developers.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                developerNames.add(o.getString("name"));
                                developerIds.add(o.getString("id"));
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(AddProject.this,
                                    android.R.layout.simple_spinner_dropdown_item, developerNames);
                            developer.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddProject.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private void AddWorkOrder() {
        if (developer.getSelectedItemPosition() < 0) {
            Toast.makeText(this, "Please Select Developer", Toast.LENGTH_SHORT).show();
            return;
        }
        submit.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://workorders.example/app/AddProject.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (response.trim().equals("success")) {
                            Toast.makeText(AddProject.this, "Project added", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AddProject.this, "Project not added", Toast.LENGTH_SHORT).show();
                            submit.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                submit.setEnabled(true);
                Toast.makeText(AddProject.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("project_name", projectName.getText().toString());
                params.put("developer_id", developerIds.get(developer.getSelectedItemPosition()));
                params.put("user_id", MainActivity.user_id);
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}

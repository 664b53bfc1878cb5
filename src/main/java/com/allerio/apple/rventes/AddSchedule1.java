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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Adds a schedule entry, or with extra type "edit" changes the one in the "id" extra, prefilled
 * from the extras client_name, time, work and date. Both go to UpdateSchedule.php under their type.
 */
public class AddSchedule1 extends AppCompatActivity {

    EditText client_name, time, work, date;
    ProgressBar progressBar;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_schedule1);

        client_name = (EditText) findViewById(R.id.client_name);
        time = (EditText) findViewById(R.id.time);
        work = (EditText) findViewById(R.id.work);
        date = (EditText) findViewById(R.id.date);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        Button submit = (Button) findViewById(R.id.submit);

        type = "edit".equals(getIntent().getStringExtra("type")) ? "edit" : "add";
        if (type.equals("edit")) {
            getSupportActionBar().setTitle("Edit Schedule");
            client_name.setText(getIntent().getStringExtra("client_name"));
            time.setText(getIntent().getStringExtra("time"));
            work.setText(getIntent().getStringExtra("work"));
            date.setText(getIntent().getStringExtra("date"));
        } else {
            getSupportActionBar().setTitle("Add Schedule");
            date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://sales-portal.example/app/UpdateSchedule.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Schedule", response);
                progressBar.setVisibility(View.INVISIBLE);
                if (response.trim().equals("success")) {
                    Toast.makeText(AddSchedule1.this, "Schedule saved", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AddSchedule1.this, "Schedule not saved", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(AddSchedule1.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postValues = new HashMap<String, String>();
                postValues.put("type", type);
                if (type.equals("edit")) {
                    postValues.put("id", getIntent().getStringExtra("id"));
                }
                postValues.put("client_name", client_name.getText().toString());
                postValues.put("time", time.getText().toString());
                postValues.put("work", work.getText().toString());
                postValues.put("date", date.getText().toString());
                postValues.put("user_id", MainActivity.user_id);
                return postValues;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}

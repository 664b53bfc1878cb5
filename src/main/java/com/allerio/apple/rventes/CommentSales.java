package com.allerio.apple.rventes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a comment on a lead (extras "name", "t_gst", "id") through edit_comment_sales.php and shows
 * the lead's GST.
 */
public class CommentSales extends AppCompatActivity {
    TextView name, gst;
    EditText agenda, key_points;
    Button submit;
    ProgressBar progressBar;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_sales);
        getSupportActionBar().setTitle("Comment");
        id = getIntent().getStringExtra("id");
        name = (TextView) findViewById(R.id.cs_name);
        gst = (TextView) findViewById(R.id.cs_gst);
        agenda = (EditText) findViewById(R.id.cs_agenda);
        key_points = (EditText) findViewById(R.id.cs_key_points);
        submit = (Button) findViewById(R.id.cs_submit);
        progressBar = (ProgressBar) findViewById(R.id.cs_progress);
        name.setText(getIntent().getStringExtra("name"));
        // The lists hand on a missing GST as the text "null"
        if (getIntent().getStringExtra("t_gst").equals("null")) {
            gst.setText("GST: NA");
        } else {
            gst.setText("GST: " + getIntent().getStringExtra("t_gst"));
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://sales-backend.example/app/edit_comment_sales.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressBar.setVisibility(View.INVISIBLE);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    Toast.makeText(CommentSales.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(CommentSales.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("agenda", agenda.getText().toString().replaceAll("'", "''"));
                        params.put("key_points", key_points.getText().toString().replaceAll("'", "''"));
                        params.put("id", id);
                        params.put("user_id", MainActivity.user_id);
                        params.put("created_by", MainActivity.name);
                        return params;
                    }
                };
                RequestQueue queue = Volley.newRequestQueue(CommentSales.this);
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
                queue.add(stringRequest);
            }
        });
    }
}

package com.allerio.apple.rventes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's schedule entries, shown with ScheduleAdapter, fetched again each time the
 * screen comes back to the front; the add button opens AddSchedule1.
 */
public class Schedules extends AppCompatActivity {

    RecyclerView recyclerView;
    ScheduleAdapter adapter;
    ProgressBar progressBar;
    ArrayList<schedule_model> listArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedules);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        Button add = (Button) findViewById(R.id.add_schedule);
        getSupportActionBar().setTitle("Schedules");

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ScheduleAdapter(this, listArray);
        recyclerView.setAdapter(adapter);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coming back from AddSchedule1 goes through onResume, which reloads, so a new
                // entry shows up.
                startActivity(new Intent(Schedules.this, AddSchedule1.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is shown here rather than in DataFeed. Any other caller of DataFeed has to
        // show it itself.
        progressBar.setVisibility(View.VISIBLE);
        DataFeed();
    }

    private void DataFeed() {
        // user_id is read from MainActivity at each load, and the server picks the rows by it.
        String url = "https://sales-portal.example/app/Schedules.php?user_id=" + MainActivity.user_id;
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("JSON", response);
                progressBar.setVisibility(View.INVISIBLE);
                // Cleared before parsing. A "message" reply or a JSON error at the first row
                // leaves the list empty.
                listArray.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("message")) {
                        Toast.makeText(Schedules.this, "No record Found", Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            // Every one of these keys must be present. A missing key throws and
                            // drops this row and all rows after it.
                            listArray.add(new schedule_model(c.getString("id"), c.getString("user_id"), c.getString("work_time"),
                                    c.getString("client_id"), c.getString("work"), c.getString("status"), c.getString("comment"),
                                    c.getString("start_time"), c.getString("completed_time"), c.getString("assigned_by"),
                                    c.getString("created_date")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the adapter is told about the cleared or partial list even
                // after a JSON error.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the rows from the last good load stay on screen.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(Schedules.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // A 30 s try and one retry of 60 s, with the library's defaults of one retry and
        // multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}

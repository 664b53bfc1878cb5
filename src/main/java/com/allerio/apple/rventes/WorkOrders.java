package com.allerio.apple.rventes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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
 * The work orders assigned to the signed-in user (all of them for an admin), shown with
 * ProjectAdapter. The list is fetched again each time the screen comes back to the front.
 */
public class WorkOrders extends AppCompatActivity {

    RecyclerView recyclerView;
    ProjectAdapter adapter;
    ProgressBar progressBar;
    ArrayList<ProjectModal> listArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workorders);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        getSupportActionBar().setTitle("Work Orders");

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ProjectAdapter(this, listArray);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar is shown here, before the request, and hidden in either listener.
        progressBar.setVisibility(View.VISIBLE);
        DataFeed();
    }

    private void DataFeed() {
        // user_id is appended to the query string as-is, with no encoding.
        String url = "https://workorders.example/app/WorkOrders.php?user_id=" + MainActivity.user_id;
        // A new queue per load, tied to this activity as context.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("JSON", response);
                progressBar.setVisibility(View.INVISIBLE);
                // Each reply builds a fresh list; rows reach the adapter only through setItems,
                // never through listArray.
                ArrayList<ProjectModal> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("message")) {
                        Toast.makeText(WorkOrders.this, "No record Found", Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            list.add(new ProjectModal(c.getString("id"), c.getString("project_name"), c.getString("assigned_by"),
                                    c.getString("status"), c.getString("date"), c.getString("telecaller_id"),
                                    c.getString("start_date"), c.getString("end_date"), c.getString("comment")));
                        }
                    }
                    // Inside the try: if parsing fails partway, setItems is never called and the
                    // rows shown before stay. A "message" reply passes an empty list here.
                    adapter.setItems(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(WorkOrders.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // 30 s timeout, one retry at the same 30 s, since the multiplier is 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(request);
    }
}

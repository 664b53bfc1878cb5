/*
 * Shows the comment history of one work order. onCreate wires an empty list into a
 * ProjectDetailsAdapter, titles the screen from the "name" extra and reads the "id" extra.
 * loadData then fetches the history with a GET request and fills that same list, so one
 * notifyDataSetChanged call displays it. A response carrying a "message" key shows the no-data
 * text instead.
 */
package com.allerio.apple.rventes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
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

public class ProjectDetails extends AppCompatActivity {

    RecyclerView recyclerView;
    ProjectDetailsAdapter adapter;
    ProgressBar progressBar;
    /**
     * Shared by reference with the adapter; loadData appends to it.
     */
    ArrayList<ProjectDetailsModal> listArray = new ArrayList<>();
    ProjectDetailsModal[] pdm;
    String id;
    TextView tv_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_projectdetails);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_project_details);
        tv_nodata = (TextView) findViewById(R.id.txt_nodata);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ProjectDetailsAdapter(getApplicationContext(), listArray);
        recyclerView.setAdapter(adapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("History of "+(getIntent().getStringExtra("name")));

        // Read before loadData appends it to the URL. If the extra is missing it is null, and
        // string concatenation turns it into the text null.
        id = getIntent().getStringExtra("id");

        progressBar.setVisibility(View.VISIBLE);

        loadData();

    }

    private void loadData() {
        String url = "https://workorders.example/app/get_comment_workorder.php?id="+id;
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Logs the raw body at warning level under the tag JSON.
                        Log.w("JSON",response);
                        try {
                            progressBar.setVisibility(View.INVISIBLE);
                            JSONObject jsonObject = new JSONObject(response);

                            // Any response with a "message" key is treated as an empty history,
                            // whatever the key's value.
                            if (jsonObject.has("message")) {
                                tv_nodata.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {

                                tv_nodata.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                JSONArray jsonArray = jsonObject.getJSONArray("response");

                                // serial numbers count down from the number of entries
                                int serial = jsonArray.length();

                                // Holds the same objects that are appended to listArray.
                                pdm = new ProjectDetailsModal[jsonArray.length()];

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);

                                    // getString throws JSONException if a key is missing, which
                                    // jumps to the catch below; rows added before the failure stay
                                    // in listArray.
                                    String Comment = c.getString("comment");
                                    String Date = c.getString("date");
                                    // The post-decrement uses the value before lowering it, so 3
                                    // entries get "3", "2", "1" in response order.
                                    String Srno = Integer.toString(serial--);
                                    String EditBy = c.getString("name");

                                    pdm[i] = new ProjectDetailsModal(Comment,Date,Srno,EditBy);
                                    listArray.add(pdm[i]);

                                }

                                adapter.notifyDataSetChanged();

                            }


                        } catch (JSONException e) {
                            // If the JSON is malformed the spinner is already hidden and the error
                            // is shown as a toast; neither the list nor the no-data text is updated.
                            e.printStackTrace();
                            Toast.makeText(ProjectDetails.this.getApplicationContext(),
                                    e.toString(), Toast.LENGTH_SHORT).show();
                        }


                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(ProjectDetails.this.getApplicationContext(),
                                error.toString(), Toast.LENGTH_SHORT).show();
                    }
                });

        // Initial timeout of 30 s and one retry, which waits 60000 ms because the multiplier is
        // 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        mRequestQueue.add(stringRequest);
        // Stops this single-use queue once its one request has finished.
        mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());
    }

}

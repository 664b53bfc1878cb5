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
 * Lists the leads assigned to the signed-in user (all of them for an admin) with SalesAdapter.
 * The list reloads on every resume, so a lead edited elsewhere shows its new values.
 */
public class Sales extends AppCompatActivity {
    /** SalesAdapter's not-met action shows and hides this. */
    public static ProgressBar progressBar;
    RecyclerView recyclerView;
    SalesAdapter adapter;
    ArrayList<SalesModal> listArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);
        getSupportActionBar().setTitle("Sales");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_sales);
        // Stored in the static field SalesAdapter uses, so it always points at the bar of the
        // Sales screen created last.
        progressBar = (ProgressBar) findViewById(R.id.progressbar_sales);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SalesAdapter(this, listArray);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first show, since onResume follows onCreate, so onCreate needs no load of
        // its own.
        DataFeed();
    }

    private void DataFeed() {
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, "https://sales-portal.example/app/SalesLeads.php?user_id=" + MainActivity.user_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("JSON", response);
                        progressBar.setVisibility(View.INVISIBLE);
                        // Cleared before parsing. A "message" reply shows an empty list, and a
                        // reply that fails partway shows only the rows read before the failure.
                        listArray.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("message")) {
                                Toast.makeText(Sales.this, "No record Found", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject o = jsonArray.getJSONObject(i);
                                    // Every key must be present, and "interested" must be a
                                    // number. Otherwise getInt throws and the remaining rows are
                                    // dropped.
                                    listArray.add(new SalesModal(o.getString("id"), o.getString("date"), o.getString("client_name"),
                                            o.getString("contact_no"), o.getString("company_name"), o.getString("assign_to"),
                                            o.getString("meeting_date"), o.getString("meeting_time"), o.getString("created_by"),
                                            o.getString("address"), o.getString("agenda"), o.getString("vc_status"), o.getString("img"),
                                            o.getString("gst"), o.getInt("interested"), o.getString("client_mail"), o.getString("link"),
                                            o.getString("referral"), o.getString("landline")));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Outside the try, so the adapter sees the cleared or partial list even
                        // after a JSON error.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list keeps the rows from the last good load.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(Sales.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // DEFAULT_MAX_RETRIES is 1 and DEFAULT_BACKOFF_MULT is 1, so this is a 30 s try plus one
        // retry of 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}

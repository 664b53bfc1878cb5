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
 * The payment list: one PaymentModal row per payment, shown with PaymentAdapter.
 */
public class Payment extends AppCompatActivity {

    RecyclerView recyclerView;
    PaymentAdapter adapter;
    ProgressBar progressBar;
    ArrayList<PaymentModal> listArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new PaymentAdapter(this, listArray);
        recyclerView.setAdapter(adapter);

        getSupportActionBar().setTitle("Payments");
        loadData();
    }

    /**
     * Fetches all payments once, from onCreate. Unlike PaymentDetails there is no reload on
     * resume.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://invoices.example/app/PaymentList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("JSON", response);
                        progressBar.setVisibility(View.INVISIBLE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A "message" key is how the server reports an empty list. Only then
                            // is the toast shown, and no rows are added.
                            if (jsonObject.has("message")) {
                                Toast.makeText(Payment.this, "No record Found", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    // Arguments follow PaymentModal's constructor order. Every key
                                    // must be present, or getString throws and the loop stops at
                                    // that row.
                                    listArray.add(new PaymentModal(c.getString("id"), c.getString("name"), c.getString("total"),
                                            c.getString("received"), c.getString("pending"), c.getString("gst_no"), c.getString("verified"),
                                            c.getString("company_name"), c.getString("email"), c.getString("address"), c.getString("mobile"),
                                            c.getString("date"), c.getString("added_by")));
                                }
                                // Only the list branch notifies. After a "message" reply or a
                                // parse error the adapter is not told.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        // 30 s timeout, one retry, multiplier 1.0. The retry waits 30 + 30 = 60 s, so an
        // unreachable server shows the error after about 90 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        mRequestQueue.add(stringRequest);
    }
}

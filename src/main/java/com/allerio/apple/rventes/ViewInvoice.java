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
 * The invoice list: one ViewInvoiceAdapter row per invoice stored by Invoice.php. It reloads on
 * every resume, so an invoice changed in EditInvoice shows its new values on return.
 */
public class ViewInvoice extends AppCompatActivity {

    RecyclerView recyclerView;
    ViewInvoiceAdapter adapter;
    ProgressBar progressBar;
    /**
     * The adapter holds this same list object, so loadData clears and refills it in place rather
     * than replacing it.
     */
    ArrayList<ViewInvoiceModal> listArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_invoice);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ViewInvoiceAdapter(this, listArray);
        recyclerView.setAdapter(adapter);

        getSupportActionBar().setTitle("Invoices");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading happens only here, not in onCreate, so the first load and every return to the
        // screen both go through this call.
        loadData();
    }

    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        // A new queue is built for each load, on the application context.
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://invoices.example/app/InvoiceList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("JSON", response);
                        progressBar.setVisibility(View.INVISIBLE);
                        // Cleared before parsing, so a "message" reply or a reply that fails to
                        // parse leaves an empty list, not the previous rows.
                        listArray.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A "message" key is read as "no rows", whatever its value; the list
                            // stays empty.
                            if (jsonObject.has("message")) {
                                Toast.makeText(ViewInvoice.this, "No record Found", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    // getString throws JSONException on a missing key, so a bad
                                    // entry ends the loop and keeps only the rows added before it.
                                    listArray.add(new ViewInvoiceModal(c.getString("id"), c.getString("invoice_no"), c.getString("name"),
                                            c.getString("remaining"), c.getString("amount"), c.getString("gst_no"), c.getString("date"),
                                            c.getString("paid"), c.getString("company")));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the catch too, so the cleared or partly filled list is always
                        // redrawn.
                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        // Timeout of 30000 ms with one retry and backoff multiplier 1.0, so the retry also waits
        // 30 s: about 60 s before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        mRequestQueue.add(stringRequest);
    }
}

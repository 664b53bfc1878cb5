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
 * The amounts received for the payment in the "id" extra. The statics hold that payment's party
 * (set by Payment on the tap) for PaymentDetailsAdapter, which hands them to CreateInvoice.
 * The list reloads on every resume, so a row whose invoice PDF was just written shows "Created".
 */
public class PaymentDetails extends AppCompatActivity {

    /**
     * Set by PaymentAdapter's tap, not by the intent. They hold the last tapped payment until the
     * next tap.
     */
    public static String name, company_name, email, mobile, address, gst, total;

    RecyclerView recyclerView;
    PaymentDetailsAdapter adapter;
    ProgressBar progressBar;
    ArrayList<PaymentDetailsModal> listArray = new ArrayList<>();
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new PaymentDetailsAdapter(this, listArray);
        recyclerView.setAdapter(adapter);

        // Built once from the static. Without a preceding tap the title reads "Payment of null".
        getSupportActionBar().setTitle("Payment of " + name);
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://invoices.example/app/PaymentDetails.php?id=" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("JSON", response);
                        progressBar.setVisibility(View.INVISIBLE);
                        // Cleared before parsing because onResume reloads every time. Without
                        // this, rows would repeat on each return.
                        listArray.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("message")) {
                                Toast.makeText(PaymentDetails.this, "No record Found", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    // The third field is a 1-based serial: the first row gets "1",
                                    // the third "3".
                                    listArray.add(new PaymentDetailsModal(c.getString("received"), c.getString("date"), Integer.toString(i + 1)));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Outside the try so that a failed or empty reply still redraws the
                        // cleared list.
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
        // 30 s, then one retry at 60 s, so about 90 s before the error toast.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        mRequestQueue.add(stringRequest);
    }
}

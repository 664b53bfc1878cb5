package com.allerio.apple.rventes;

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
 * Lists the telecall leads the signed-in user added (all of them for an admin). The add button
 * shows the contact_fragment sheet, which opens AddTeleCalls; the list reloads on every resume.
 */
public class TeleCaller extends AppCompatActivity {
    /** Id of the row TeleCallAdapter highlights once. */
    public static String notif_id = "";
    RecyclerView recyclerView;
    TeleCallAdapter adapter;
    ArrayList<TelecallModal> listArray = new ArrayList<>();
    ProgressBar progressBar;
    Button add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telecaller);
        getSupportActionBar().setTitle("Telecalls");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_telecaller);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_telecaller);
        add = (Button) findViewById(R.id.add_telecaller);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new TeleCallAdapter(this, listArray);
        recyclerView.setAdapter(adapter);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh sheet on each tap. dialog.getTag() is null before the sheet is shown, so
                // it is added without a tag.
                contact_fragment dialog = new contact_fragment();
                dialog.show(getSupportFragmentManager(), dialog.getTag());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, so a lead added through the sheet appears
        // without more code.
        DataFeed();
    }

    private void DataFeed() {
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, "https://sales-portal.example/app/TeleList.php?user_id=" + MainActivity.user_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("JSON", response);
                        progressBar.setVisibility(View.INVISIBLE);
                        // Cleared before parsing. A "message" reply shows an empty list, and a
                        // failure partway keeps only the rows read before it.
                        listArray.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("message")) {
                                Toast.makeText(TeleCaller.this, "No record Found", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject o = jsonArray.getJSONObject(i);
                                    // "landline" goes before "contact_no" to match the
                                    // constructor's order. "color" must be a number, or getInt
                                    // throws and the remaining rows are dropped.
                                    listArray.add(new TelecallModal(o.getString("id"), o.getString("date"), o.getString("client_name"),
                                            o.getString("landline"), o.getString("contact_no"), o.getString("company_name"),
                                            o.getString("address"), o.getString("created_by"), o.getString("meeting"),
                                            o.getString("meeting_date"), o.getString("meeting_time"), o.getString("assign_to"),
                                            o.getString("called"), o.getString("agenda"), o.getString("remind_date"),
                                            o.getString("to_be_remind"), o.getString("referral"), o.getInt("color")));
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
                Toast.makeText(TeleCaller.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // A 30 s try and one retry of 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}

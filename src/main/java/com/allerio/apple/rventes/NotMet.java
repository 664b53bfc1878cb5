/*
 * A fragment that lists clients not yet met. onCreateView wires a RecyclerView to a NotMetAdapter
 * that shares listArray, shows the progress bar and calls DataFeed. DataFeed builds a sales or
 * admin query from MainActivity's static department, active_id and user_id, then sends one GET on
 * a single-use Volley queue. On success it refills listArray from the JSON and redraws. The
 * progress bar is static so NotMetAdapter can show and hide it during its own update requests.
 */
package com.allerio.apple.rventes;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class NotMet extends Fragment {
    RecyclerView recyclerView;
    NotMetAdapter adapter;
    /**
     * The adapter receives this same list instance, so DataFeed fills it in place and the rows
     * appear after notifyDataSetChanged.
     */
    ArrayList<NotMetModal> listArray = new ArrayList<>();
    /**
     * Static so NotMetAdapter can reach it. It points at the bar of the NotMet whose view was
     * created most recently.
     */
    static ProgressBar progressBar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    NotMetModal nm[];

    private Paint p = new Paint();

    public static NotMet newInstance() {
        return new NotMet();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_not_met,container,false);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view_notmet);
        progressBar = (ProgressBar)view.findViewById(R.id.progressbar_notmet);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Not Met");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new NotMetAdapter(getContext(),listArray);
        recyclerView.setAdapter(adapter);

        progressBar.setVisibility(View.VISIBLE);
        DataFeed();
        return view;
    }

    private void DataFeed() {
        // Cleared first, so a repeat call does not append copies of rows already listed.
        listArray.clear();
        String url="";
        // Active sales users only see their own records; everyone else gets the admin list
        if(MainActivity.department.equalsIgnoreCase("sales") && MainActivity.active_id.equalsIgnoreCase("0")) {
            url = "https://crm-portal.example/app/GetNotMet.php?sales=yes&user_id="+ MainActivity.user_id;
        }
        else{
            url = "https://crm-portal.example/app/GetNotMet.php?admin=yes";
        }
        RequestQueue queue = Volley.newRequestQueue(getContext());
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley calls back on the main thread after the reply arrives. If the fragment is
                // detached by then, getContext would be null, so the reply is dropped.
                if (!isAdded()) return;
                Log.w("JSON", response);
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    progressBar.setVisibility(View.INVISIBLE);
                    // A "message" key means no rows. Otherwise a "response" array is read, and
                    // each element needs name, mobile_no, company_name, address, id and date.
                    // getString throws on a missing key, which ends the loop in the catch below.
                    if (jsonObject.has("message")) {
                        Toast.makeText(getContext(), "No record Found", Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        nm = new NotMetModal[jsonArray.length()];

                        for(int i =0;i<jsonArray.length();i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            // Arguments follow NotMetModal's constructor order, with id fifth and
                            // date last.
                            nm[i] = new NotMetModal(jsonObject.getString("name"), jsonObject.getString("mobile_no"), jsonObject.getString("company_name"), jsonObject.getString("address"), jsonObject.getString("id"), jsonObject.getString("date"));
                            listArray.add(nm[i]);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // Initial timeout of 30 s. With Volley's default of one retry and a backoff multiplier of
        // 1, the retry's timeout grows to 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        // Each call builds its own queue. Stopping it once its one request finishes ends that
        // queue's dispatcher threads.
        queue.addRequestFinishedListener(finished -> queue.stop());

    }
}

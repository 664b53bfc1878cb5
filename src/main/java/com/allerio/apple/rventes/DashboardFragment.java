/*
 * Shows the user's dashboard: a set of counters loaded from the server, plus a list of records
 * behind each counter tile. Each onResume calls GetCount, which fills the counters in one GET and
 * may raise a blocking popup. A tap on any of the nine tiles calls DataFeed with that tile's
 * query; DataFeed empties listArray, refills it from the JSON response and tells the adapter to
 * redraw. listArray is the same list object the DashboardAdapter holds, so it has to be changed in
 * place, not replaced. Every request gets its own Volley queue, which is stopped once that request
 * finishes.
 */
package com.allerio.apple.rventes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class DashboardFragment extends Fragment implements View.OnClickListener {
    TextView fixedToday, doneToday, fixedYesterday, doneYesterDay, complete, active, collection, pending_collec, monthlyCollection;
    RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7, rl_collect, rl_month_collect;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    DashboardAdapter adapter;
    /**
     * Rebuilt by each DataFeed with one slot per response row. The same rows also go into
     * listArray, which is what the adapter reads.
     */
    DashBoardModel[] dm;
    /**
     * Passed to the adapter by reference in onCreateView. Clearing or adding here, followed by
     * notifyDataSetChanged, is how the list on screen changes.
     */
    ArrayList<DashBoardModel> listArray = new ArrayList<>();

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dashboard_fragment, container, false);

        fixedToday = rootView.findViewById(R.id.fixed_today);
        doneToday = rootView.findViewById(R.id.done_today);

        fixedYesterday = rootView.findViewById(R.id.fixed_yesterday);
        doneYesterDay = rootView.findViewById(R.id.done_yesterday);
        complete = rootView.findViewById(R.id.completed);
        active = rootView.findViewById(R.id.active);

        pending_collec = rootView.findViewById(R.id.pending_collec);

        collection = rootView.findViewById(R.id.collection);
        monthlyCollection = rootView.findViewById(R.id.monthly_collection);

        rl1 = rootView.findViewById(R.id.rl1);
        rl2 = rootView.findViewById(R.id.rl2);
        rl3 = rootView.findViewById(R.id.rl3);
        rl4 = rootView.findViewById(R.id.rl4);
        rl5 = rootView.findViewById(R.id.rl5);
        rl6 = rootView.findViewById(R.id.rl6);
        rl7 = rootView.findViewById(R.id.rl7);
        rl_collect = rootView.findViewById(R.id.rl_collect);
        rl_month_collect = rootView.findViewById(R.id.rl_monthly_collec);

        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);
        rl6.setOnClickListener(this);
        rl7.setOnClickListener(this);
        rl_collect.setOnClickListener(this);
        rl_month_collect.setOnClickListener(this);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        progressBar = rootView.findViewById(R.id.progressbar);

        (((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle("Dashboard");

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new DashboardAdapter(getContext(), listArray);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        // Counters are refetched every time the fragment resumes, so coming back to this screen
        // refreshes them.
        GetCount();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Every tile sends MainActivity.user_id with a different endpoint or query flag. rl1, rl3
        // and rl6 send tod_fix, yest_fix and to_be to dashFilter. rl2 and rl4 send tod_done and
        // yest_done to doneCount, and rl5 calls completedCount. rl7, rl_collect and
        // rl_month_collect send balance, yest and month to collectionCount.
        switch (view.getId()) {
            case R.id.rl1:
                DataFeed("https://salesapp.example/app/dashFilter.php?tod_fix=yes&id=" + MainActivity.user_id);
                break;
            case R.id.rl2:
                DataFeed("https://salesapp.example/app/doneCount.php?tod_done=yes&id=" + MainActivity.user_id);
                break;

            case R.id.rl3:
                DataFeed("https://salesapp.example/app/dashFilter.php?yest_fix=yes&id=" + MainActivity.user_id);
                break;

            case R.id.rl4:
                DataFeed("https://salesapp.example/app/doneCount.php?yest_done=yes&id=" + MainActivity.user_id);
                break;

            case R.id.rl5:
                DataFeed("https://salesapp.example/app/completedCount.php?id=" + MainActivity.user_id);
                break;

            case R.id.rl6:
                DataFeed("https://salesapp.example/app/dashFilter.php?to_be=yes&id=" + MainActivity.user_id);
                break;

            case R.id.rl7:
                DataFeed("https://salesapp.example/app/collectionCount.php?balance=yes&id=" + MainActivity.user_id);
                break;
            case R.id.rl_collect:
                DataFeed("https://salesapp.example/app/collectionCount.php?yest=yes&id=" + MainActivity.user_id);
                break;
            case R.id.rl_monthly_collec:
                DataFeed("https://salesapp.example/app/collectionCount.php?month=yes&id=" + MainActivity.user_id);
                break;
        }
    }

    private void GetCount() {

        // Volley.newRequestQueue starts its own dispatcher threads for this call; the finished
        // listener at the end of the method stops them.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        String uri = "https://salesapp.example/app/dashboard.php?id=" + MainActivity.user_id;

        StringRequest req = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response can arrive after the fragment has left its activity.
                        // Returning here keeps the view updates and the getContext call for the
                        // dialog from running on a detached fragment.
                        if (!isAdded()) return;
                        try {

                            Log.e("response_getcount", uri);

                            JSONObject jsonObj = new JSONObject(response);
                            // Keys count1 to count7 feed the seven counters in order. A missing
                            // key throws JSONException, which stops the update at that point and
                            // leaves the later counters with their old text.
                            fixedToday.setText(jsonObj.getString("count1"));
                            doneToday.setText(jsonObj.getString("count2"));
                            fixedYesterday.setText(jsonObj.getString("count3"));
                            doneYesterDay.setText(jsonObj.getString("count4"));
                            complete.setText(jsonObj.getString("count5"));
                            active.setText(jsonObj.getString("count6"));
                            pending_collec.setText(jsonObj.getString("count7"));

                            String sCount8 = jsonObj.getString("count8");
                            String sCount9 = jsonObj.getString("count9");

                            // In org.json, both a JSON null and the string null come back from
                            // getString as the text "null". This check keeps the collection totals
                            // from showing that word and leaves their previous text in place.
                            if (!sCount8.equalsIgnoreCase("null"))
                                collection.setText(sCount8);

                            if (!sCount9.equalsIgnoreCase("null"))
                                monthlyCollection.setText(sCount9);


                            // Blocking full-screen popup when the server reports job_left = 1
                            if (jsonObj.getString("job_left").equals("1")) {
                                // GetCount runs on every resume, so a new dialog of this kind is
                                // created each time the server still reports job_left as 1.
                                Dialog d = new Dialog(getContext(), android.R.style.Theme_Light);
                                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                d.setContentView(R.layout.pop_no_member);
                                // The dialog is not cancelable, so neither the back key nor a tap
                                // outside closes it.
                                d.setCancelable(false);
                                d.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and the counters keep whatever text they had.
                Log.e("ERROR Dashboard", error.toString());
            }
        });

        // Sets a 30000 ms initial timeout with Volley's default retry count and backoff
        // multiplier; the other requests in this document use the same policy.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(req);
        // Stopping the queue once its single request finishes ends the threads that
        // newRequestQueue started. Each call builds a fresh queue, so nothing is reused between
        // calls.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }

    private void DataFeed(final String uri) {
        // Clearing and notifying before the request empties the list at once. Rows from the
        // previous tile therefore don't stay on screen while the progress bar spins.
        listArray.clear();
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());

        StringRequest req = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        try {
                            Log.e("uri", uri);

                            JSONObject jsonObj = new JSONObject(response);

                            // A reply with a "message" key is treated as having no rows, so the
                            // already cleared list stays empty.
                            if (jsonObj.has("message")) {
                                adapter.notifyDataSetChanged();
                            } else {

                                JSONArray jsonArray = jsonObj.getJSONArray("response");
                                // Each row needs eight keys, passed in this order: id, assign_by,
                                // assign_to, client_name, company_name, contact_no, status and
                                // address. status later drives the captions in DashboardAdapter. A
                                // row missing any of these keys throws, which ends the loop.
                                dm = new DashBoardModel[jsonArray.length()];

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    dm[i] = new DashBoardModel(jsonObject.getString("id"),
                                            jsonObject.getString("assign_by"),
                                            jsonObject.getString("assign_to"),
                                            jsonObject.getString("client_name"),
                                            jsonObject.getString("company_name"),
                                            jsonObject.getString("contact_no"),
                                            jsonObject.getString("status"),
                                            jsonObject.getString("address"));
                                    listArray.add(dm[i]);
                                }
                                // A single notify after the loop redraws all the new rows
                                // together.
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The fragment may already be detached when the error arrives. If it is still
                // attached, the progress bar is hidden and the error text is shown briefly.
                if (!isAdded()) return;
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        });

        req.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(req);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

    }
}

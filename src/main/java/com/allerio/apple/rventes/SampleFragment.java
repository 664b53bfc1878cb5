/*
 * Shows one day's reports, grouped by name, in an expandable list. The date comes from the "data"
 * argument and is sent as the date query of a single GET. Each object in the returned JSON array
 * becomes a Group, and its "detail" entries become Child rows that are handed to
 * ExpandListAdapter. Expanding a group collapses the one expanded before it.
 */
package com.allerio.apple.rventes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import devs.mulham.horizontalcalendar.HorizontalCalendar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SampleFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SampleFragment extends Fragment {
    private  HorizontalCalendar horizontalCalendar;
    /**
     * The date sent to the server, read from the "data" argument. Without arguments it stays null,
     * and string concatenation then puts the text "null" into the URL.
     */
    String strtext;


    private ExpandableListView ExpandList;
    private ExpandListAdapter ExpAdapter;
    ProgressBar progressBar;

    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;



    public SampleFragment() {
        // Required empty public constructor
    }

    public static SampleFragment newInstance() {
        return new SampleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_sample, container, false);

        if(getArguments() != null) {
            strtext = getArguments().getString("data");

        }
        ExpandList = (ExpandableListView) v.findViewById(R.id.expandableListView);
        progressBar = (ProgressBar)v.findViewById(R.id.prg_bar);
        makejsonArray();

        ExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Re-expanding the same group collapses nothing. Expanding group 4 after group 1
                // collapses 1 and records 4.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    ExpandList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        return v;
    }


    /**
     * Fetches the day's reports and builds the list. It runs once each time the view is created.
     */
    private void makejsonArray() {

        String url="https://sales-portal.example/app/Report.php?date="+strtext;

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                if (!isAdded()) return;

                ArrayList<Group> ExpListItems = new ArrayList<Group>();
                try {

                    // An empty array shows a centred toast and sets no adapter, so the list stays
                    // blank.
                    if (jsonArray.length()==0){
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast t = Toast.makeText(getContext(),"No Report Found",Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER,0,0);
                        t.show();
                    }else {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            Group group = new Group();
                            group.setName(jsonObject.getString("name"));


                            ArrayList<Child> ch_list = new ArrayList<Child>();

                            // When "detail" is present but is not a JSON array, the group gets an
                            // empty child list instead of failing.
                            if (jsonObject.get("detail") instanceof JSONArray) {
                            System.out.println("IN FOR LOOP");
                                JSONArray detail = jsonObject.getJSONArray("detail");

                                for (int j = 0; j < detail.length(); j++) {

                                    JSONObject jsonObject1 = (JSONObject) detail.get(j);

                                    Child child = new Child();
                                    // Each child needs all six keys, and every one of them is read
                                    // as a string.
                                    child.setReport(jsonObject1.getString("report"));
                                    child.setMeeting_Added(jsonObject1.getString("meeting_added"));
                                    child.setMeeting_Attend(jsonObject1.getString("meeting_attend"));
                                    child.setVC_Attach(jsonObject1.getString("vc_count"));
                                    child.setDept(jsonObject1.getString("department"));
                                    child.setTime(jsonObject1.getString("time"));
                                    ch_list.add(child);

                                }
                                group.setItems(ch_list);

                            } else {
                                System.out.println("IN ELSE LOOP");
                                group.setItems(ch_list);


                            }
                            ExpListItems.add(group);
                        }

                        // The adapter is built only after every group has parsed, and a fresh
                        // adapter replaces any earlier one.
                        ExpAdapter = new ExpandListAdapter(getContext(), ExpListItems);
                        ExpandList.setAdapter(ExpAdapter);
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                } catch (JSONException e) {
                    // A parse error partway through drops the whole list; the error is shown.
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the spinner is hidden and the failure is only logged,
                        // so the user sees an empty list with no message.
                        progressBar.setVisibility(View.INVISIBLE);
                        VolleyLog.e("TAG", "Error: " + error.getMessage());

                    }
                }
        );
        // Allows a 30000 ms timeout and one retry, which the 1.0 multiplier extends to 60000 ms.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        requestQueue.add(jsonArrayRequest);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

    }
}

package com.allerio.apple.rventes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the developers and hands the work order in the "id" extra (named by the "name" extra) to
 * the one tapped.
 */
public class ReassignDeveloper extends AppCompatActivity {

    ListView listView;
    ProgressBar progressBar;
    /**
     * users and names are filled together, one entry each per developer, so a list position is
     * also an index into users. Keep the two in step.
     */
    ArrayList<UserModel> users = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reassign_developer);

        listView = (ListView) findViewById(R.id.list_developers);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The work order id sent with every assignment from this screen.
        id = getIntent().getStringExtra("id");
        getSupportActionBar().setTitle("Re-Assign " + getIntent().getStringExtra("name"));

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The position indexes users because the adapter shows names, which is filled in
                // the same order.
                assign(users.get(position));
            }
        });

        progressBar.setVisibility(View.VISIBLE);
        loadDevelopers();
    }

    private void loadDevelopers() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, "https://workorders.example/app/Developers.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("JSON", response);
                // Hidden before parsing, so it also goes away when the reply is not valid JSON.
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A "message" key is how the server reports no developers, and the list then
                    // stays empty.
                    if (jsonObject.has("message")) {
                        Toast.makeText(ReassignDeveloper.this, "No record Found", Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            UserModel user = new UserModel(c.getString("id"), c.getString("name"), c.getString("department"));
                            users.add(user);
                            names.add(user.getName());
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed reply or row ends the loop. Rows already added stay in the
                    // lists, but notifyDataSetChanged is skipped, so the view is not refreshed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(ReassignDeveloper.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // The first try gets 30 s and there is one retry. With multiplier 1.0, Volley gives the
        // retry 30 + 30 = 60 s, so a silent server is given up on after about 90 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(request);
    }

    private void assign(final UserModel developer) {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://workorders.example/app/ReassignDeveloper.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.INVISIBLE);
                // Only the body "success", ignoring surrounding whitespace, counts as done. Any
                // other reply keeps the screen open so another developer can be picked.
                if (response.trim().equals("success")) {
                    Toast.makeText(ReassignDeveloper.this, "Assigned to " + developer.getName(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ReassignDeveloper.this, "Not assigned", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(ReassignDeveloper.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("developer_id", developer.getId());
                // The signed-in user making the change, not the developer being assigned.
                params.put("user_id", MainActivity.user_id);
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(request);
    }
}

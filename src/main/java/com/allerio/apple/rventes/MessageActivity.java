package com.allerio.apple.rventes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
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
 * The messages sent to one lead (extras "id", "name", "company", "mobile", "email"). A new message
 * goes to the device's SMS, e-mail or WhatsApp app by intent and is recorded by AddMessage.php.
 */
public class MessageActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    MessageAdapter adapter;
    ArrayList<MessageModal> listArray = new ArrayList<>();
    TextView client;
    RadioGroup typeGroup;
    EditText message;
    Button send;
    ProgressBar progressBar;
    String id, mobile, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        id = getIntent().getStringExtra("id");
        mobile = getIntent().getStringExtra("mobile");
        email = getIntent().getStringExtra("email");
        client = (TextView) findViewById(R.id.msg_client);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_message);
        typeGroup = (RadioGroup) findViewById(R.id.msg_type);
        message = (EditText) findViewById(R.id.msg_text);
        send = (Button) findViewById(R.id.msg_send);
        progressBar = (ProgressBar) findViewById(R.id.msg_progress);
        // Parts are joined as given, so a missing extra shows as "null".
        client.setText(getIntent().getStringExtra("company") + " - " + mobile + " - " + email);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this, listArray);
        recyclerView.setAdapter(adapter);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = message.getText().toString();
                String type;
                Intent intent;
                // Any choice but e-mail or WhatsApp sends by SMS, including when nothing is
                // checked.
                if (typeGroup.getCheckedRadioButtonId() == R.id.msg_email) {
                    type = "email";
                    // SENDTO with a mailto URI limits the handlers to e-mail apps. The body goes
                    // in EXTRA_TEXT.
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                } else if (typeGroup.getCheckedRadioButtonId() == R.id.msg_whatsapp) {
                    type = "whatsapp";
                    // The mobile gets "91" put in front as it stands. The text is URI-encoded so
                    // spaces, "&" and "#" don't break the query.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=91" + mobile + "&text=" + Uri.encode(text)));
                } else {
                    type = "message";
                    // "sms_body" is the extra SMS apps read for the prefilled text.
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+91" + mobile));
                    intent.putExtra("sms_body", text);
                }
                // The record is posted right after the hand-off, without knowing whether the user
                // actually sent the message in the other app.
                startActivity(intent);
                AddMessage(text, type);
            }
        });
        DataFeed();
    }

    /**
     * Reloads the whole thread from Messages.php. The list is cleared first and the adapter is
     * notified even when parsing fails. The screen then shows only rows parsed before the error,
     * and a "message" reply leaves it empty.
     */
    private void DataFeed() {
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, "https://sales-backend.example/app/Messages.php?id=" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("JSON", response);
                        progressBar.setVisibility(View.INVISIBLE);
                        listArray.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.has("message")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject o = jsonArray.getJSONObject(i);
                                    // Arguments follow MessageModal's constructor order: text,
                                    // sender name, time, type.
                                    listArray.add(new MessageModal(o.getString("message"), o.getString("name"),
                                            o.getString("date_time"), o.getString("type")));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(MessageActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * On "success" the box is cleared and the list reloaded so the new row appears. On failure the
     * typed text is kept for another try.
     */
    private void AddMessage(final String text, final String type) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://sales-backend.example/app/AddMessage.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.trim().equals("success")) {
                            message.setText("");
                            DataFeed();
                        } else {
                            Toast.makeText(MessageActivity.this, "Message not saved", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MessageActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // id is the lead. user_id and name are the signed-in user's, so the saved row
                // records who sent it.
                params.put("id", id);
                params.put("message", text);
                params.put("type", type);
                params.put("user_id", MainActivity.user_id);
                params.put("name", MainActivity.name);
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}

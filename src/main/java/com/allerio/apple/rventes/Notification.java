/*
 * Sends a push message to one device by posting a JSON payload to the backend relay. sendFCMPush
 * builds the payload, then posts it on a throwaway Volley queue. The reply or error is only
 * logged, and the caller learns nothing of the outcome.
 */
package com.allerio.apple.rventes;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification {
    public void sendFCMPush(String msg, String title, String token, Context context) {

        // The backend's SendPush.php adds the server key it holds and hands the body on to FCM.
        String Fcm_URL = "https://salesapp.example/app/SendPush.php";
        String CONTENT_TYPE = "application/json";


        // Payload shape: "to" holds the device token, "notification" holds the displayed fields,
        // and "data" repeats msg and title. For msg "Hi" and title "Lead", data becomes
        // {"text":"Hi","title":"Lead"}.
        JSONObject notification = null;
        try {
            notification = new JSONObject();
            JSONObject notifcationBody = new JSONObject();
            notifcationBody.put("body", msg);
            notifcationBody.put("title", title);
            notifcationBody.put("sound", "default");
            notifcationBody.put("icon", "icon_name");
            // The tag is the recipient token, so every push sent to the same device carries the
            // same tag.
            notifcationBody.put("tag", token);
            notifcationBody.put("priority", "high");

            JSONObject data = new JSONObject();
            data.put("text", msg);
            data.put("title", title);
            notification.put("to", token);
            notification.put("notification", notifcationBody);
            notification.put("data", data);

            // Logs the whole payload, token included, at error level.
            Log.e("return here>>", notification.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Fcm_URL, notification,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("True", response + "");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("False", error + "");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The only header set on the device is Content-Type.
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", CONTENT_TYPE);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Initial timeout of 180 s, six times that of the list requests. With Volley's default one
        // retry and multiplier of 1, the retry waits up to 360 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
        // Stops this private queue after its one request, so its threads do not stay running.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }
}

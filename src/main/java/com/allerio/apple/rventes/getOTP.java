/*
 * Checks a one-time password for a mobile number passed in by the starting activity and lets the
 * user request a new code. onCreate reads the number from the mobile_no extra, and the Pinview
 * listener stores the typed code in otpGet. Submit posts mobile_no and otp to the confirm endpoint
 * through Volley and, when the reply's done field is success, opens ResetPassword with the same
 * number. Resend posts only the number to the resendOTP endpoint. Each request gets its own queue,
 * which is stopped once that request finishes.
 */
package com.allerio.apple.rventes;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.goodiebag.pinview.Pinview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class getOTP extends AppCompatActivity {

    private ProgressBar progressBar;
    private Button resendOtp, submit_otp;
    private TextInputLayout til;
    private String fname, lname;
    /**
     * Base address for the resend request; the confirm request writes out its full address
     * separately.
     */
    public static final String ROOT_URL = "https://sales-app.example/app/";

    /**
     * otpGet stays null until the Pinview reports entered data; mobileGet is read once in onCreate
     * and reused by both requests.
     */
    private String mobileNO, city, emailId, otpGet, mobileGet, location;
    Pinview pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_otp);
        resendOtp = findViewById(R.id.resend_otp);
        progressBar = findViewById(R.id.progressbar);
        submit_otp = findViewById(R.id.submit_otp);
        pin = new Pinview(this);
        pin = findViewById(R.id.pinview);
        // The starting activity must supply mobile_no, because the next lines dereference it
        // without a null check.
        mobileGet = getIntent().getStringExtra("mobile_no");
        mobileNO = mobileGet.toString();
        Toast.makeText(this, mobileGet, Toast.LENGTH_LONG).show();
        Log.e("mobile", mobileGet);
        Log.e("here ", "line no 68");

        pin.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean b) {
                // Re-read on each data-entered event, so otpGet holds the latest full value; only
                // its length is logged.
                otpGet = pin.getValue();
                Log.e("OTP", "entered, length " + otpGet.length());
            }
        });

        submit_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getParams below sends the current mobileGet and otpGet as form fields, and the
                // reply is parsed as JSON with a done field.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://sales-app.example/app/confirm.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    Log.e("mobile no", mobileGet);
                                    Log.e("otp", "length " + otpGet.length());

                                    // success moves on to ResetPassword with the verified number
                                    // and failure shows Wrong OTP, while any other value does
                                    // nothing. A missing done key or a non-JSON body ends in the
                                    // JSONException handler and is only logged.
                                    if (jsonObject.getString("done").equals("success")) {
                                        Intent intent = new Intent(getApplicationContext(), ResetPassword.class);
                                        intent.putExtra("mobile_no", mobileGet);
                                        startActivity(intent);
                                    } else if (jsonObject.getString("done").equals("failure")) {
                                        Toast.makeText(getApplicationContext(), "Wrong OTP", Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the progress bar is hidden and the error is
                        // logged, and the user sees no message.
                        progressBar.setVisibility(View.INVISIBLE);
                        Log.e("ERROR_LOGIN", error.toString());
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("mobile_no", mobileGet);
                        params.put("otp", otpGet);
                        return params;
                    }
                };

                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.add(stringRequest);
                // A new queue is created on each tap, so stopping it after its one request
                // finishes ends that queue's dispatcher threads.
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
            }
        });

        //resend otp
        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResendFunc();
            }
        });

    }

    public void otpReceived(String messageText) {
        // Strips a fixed greeting prefix and shows the rest, then also shows the whole message.
        Toast.makeText(this, "Got " + messageText.replace("Welcome to EventsJob: Your verification code is ", ""), Toast.LENGTH_LONG).show();
        Log.d("Otp", "message received");
        Toast.makeText(this, "Otp " + messageText, Toast.LENGTH_LONG).show();
    }

    private void ResendFunc() {
        StringRequest request = new StringRequest(Request.Method.POST, ROOT_URL + "resendOTP.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The request counts as sent if Success appears anywhere in the body; any other
                // reply shows a generic error toast.
                if (response.contains("Success")) {
                    Log.e("msg", "Message has sent");
                } else {
                    Toast.makeText(getApplicationContext(), "Oops! something Error. Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_no", mobileGet);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // 30-second timeout with one retry; with backoff multiplier 1, Volley raises the retry's
        // timeout to 60 seconds, so up to about 90 seconds can pass before the error listener
        // runs.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        requestQueue.add(request);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }

    private void TimeFun() {
        // Counts down 60 seconds in one-second ticks, keeping the resend button disabled and
        // dimmed with the seconds left in its label (45000 ms remaining shows "Resend OTP (45)").
        // onFinish restores the label, re-enables the button and sets full opacity.
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                resendOtp.setText("Resend OTP (" + (millisUntilFinished / 1000) + ")");
                resendOtp.setEnabled(false);
                resendOtp.setAlpha(0.6f);
            }

            public void onFinish() {
                resendOtp.setText("Resend OTP");
                resendOtp.setEnabled(true);
                resendOtp.setAlpha(1.0f);
            }
        }.start();
    }
}

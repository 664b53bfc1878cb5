package com.allerio.apple.rventes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen (the launcher). Login.php checks the mobile number and password and replies with
 * the user's id, name, department and active_id, which fill MainActivity's statics. "Forgot
 * password" sends an OTP to the typed number (resendOTP.php) and opens getOTP for it.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText mobile, password;
    private Button login, forgot;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mobile = findViewById(R.id.mobile_login);
        password = findViewById(R.id.password_login);
        login = findViewById(R.id.login_btn);
        forgot = findViewById(R.id.forgot_password);
        progressBar = findViewById(R.id.progressbar_login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginFunc();
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotFunc();
            }
        });
    }

    private void LoginFunc() {
        final String mobileGet = mobile.getText().toString().trim();
        final String passwordGet = password.getText().toString();
        if (mobileGet.isEmpty() || passwordGet.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Enter mobile number and password", Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://sales-app.example/app/Login.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("user_id")) {
                        MainActivity.user_id = jsonObject.getString("user_id");
                        MainActivity.name = jsonObject.getString("name");
                        MainActivity.department = jsonObject.getString("department");
                        MainActivity.active_id = jsonObject.getString("active_id");
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_no", mobileGet);
                params.put("password", passwordGet);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        requestQueue.add(request);
    }

    private void ForgotFunc() {
        final String mobileGet = mobile.getText().toString().trim();
        if (mobileGet.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Enter mobile number", Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, getOTP.ROOT_URL + "resendOTP.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.INVISIBLE);
                if (response.contains("Success")) {
                    Intent intent = new Intent(getApplicationContext(), getOTP.class);
                    intent.putExtra("mobile_no", mobileGet);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Oops! something Error. Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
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
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        requestQueue.add(request);
    }
}

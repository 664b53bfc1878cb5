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

/**
 * Sets a new password for the mobile number in the "mobile_no" extra (opened by getOTP once the
 * OTP is confirmed), then goes back to the sign-in screen.
 */
public class ResetPassword extends AppCompatActivity {

    private EditText password, confirmPassword;
    private Button reset;
    private ProgressBar progressBar;
    private String mobileGet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        password = findViewById(R.id.new_password);
        confirmPassword = findViewById(R.id.confirm_password);
        reset = findViewById(R.id.reset_btn);
        progressBar = findViewById(R.id.progressbar_reset);
        // Sent unchanged as mobile_no. The server decides which account it names.
        mobileGet = getIntent().getStringExtra("mobile_no");

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Final so getParams can use it. It holds the text as it was at the tap, even if
                // the field changes before the request goes out.
                final String passwordGet = password.getText().toString();
                // An empty password is rejected with the same message as a mismatch.
                if (passwordGet.isEmpty() || !passwordGet.equals(confirmPassword.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Passwords do not match", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                StringRequest request = new StringRequest(Request.Method.POST, "https://sales-app.example/app/ResetPassword.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        // Only "success" after trimming counts. On any other reply the user stays
                        // here and can try again.
                        if (response.trim().equals("success")) {
                            Toast.makeText(getApplicationContext(), "Password changed", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            // If a LoginActivity is already in the back stack, CLEAR_TOP drops the
                            // screens above it, so Back does not return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Password not changed", Toast.LENGTH_SHORT).show();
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
                // A 30 s first try and one retry of 60 s, as the multiplier 1 doubles the timeout.
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
                requestQueue.add(request);
            }
        });
    }
}

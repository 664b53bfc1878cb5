package com.allerio.apple.rventes;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Adds one expense of the signed-in user (date, head, whole-number amount, reason) through
 * AddExpense.php, then returns to Expense, which reloads its list on resume.
 */
public class AddExpense extends AppCompatActivity {

    EditText date, sub_title, amount, reason;
    ProgressBar progressBar;
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_expense);
        getSupportActionBar().setTitle("Add Expense");

        date = (EditText) findViewById(R.id.date);
        sub_title = (EditText) findViewById(R.id.sub_title);
        amount = (EditText) findViewById(R.id.amount);
        reason = (EditText) findViewById(R.id.reason);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        Button submit = (Button) findViewById(R.id.submit);

        date.setText(dateFormatter.format(Calendar.getInstance().getTime()));
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(AddExpense.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        date.setText(dateFormatter.format(newDate.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://expense-backend.example/app/AddExpense.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Expense", response);
                progressBar.setVisibility(View.INVISIBLE);
                if (response.trim().equals("success")) {
                    Toast.makeText(getApplicationContext(), "Expense Added", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Expense Not Added", Toast.LENGTH_SHORT).show();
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
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("name", MainActivity.name);
                parameters.put("date", date.getText().toString());
                parameters.put("sub_title", sub_title.getText().toString());
                parameters.put("amount", amount.getText().toString());
                parameters.put("reason", reason.getText().toString());
                parameters.put("user_id", MainActivity.user_id);
                return parameters;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}

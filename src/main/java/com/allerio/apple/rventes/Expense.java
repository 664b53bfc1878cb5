/*
 * Shows expense records fetched from a backend as a searchable list with a shortened total, and
 * exports a date range to a CSV file. onResume clears the shared list, queues a GET through
 * DataFeed and builds a fresh adapter on that list. When the JSON reply arrives, DataFeed refills
 * the list, hands it to the adapter and writes the total into a menu item. The search box filters
 * that same list in memory, while the filter dialog either reloads it by month or date range
 * through DataFeed or sends a range to loadDataCSV. The menu must exist before a reply arrives,
 * since the total is written into one of its items.
 */
package com.allerio.apple.rventes;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Expense extends Fragment {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * One list owned by this fragment; DataFeed hands it to the adapter each time it refills it.
     */
    ArrayList<ExpenseModal> listArray = new ArrayList<ExpenseModal>();
    ExpenseAdapter adapter;
    /**
     * Holds the records of the latest reply in the same order as listArray, and is replaced on
     * each reply.
     */
    ExpenseModal em[];
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog mDatePickerDialog;

    public static Expense newInstance() {
        return new Expense();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_expense, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        progressBar = rootView.findViewById(R.id.progressbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Expense");

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddExpense.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        // Emptied before the request so the adapter built below starts with no stale rows while
        // the reply is pending.
        if (listArray!=null) {
            listArray.clear();
        }
        String url = "https://expense-backend.example/app/getExpense.php";
        // DataFeed only queues the request. Volley delivers the reply later on the main thread, so
        // the adapter created in the following lines already exists when the reply handler calls
        // setFilter on it.
        DataFeed(url);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each resume builds a new adapter that shares listArray until the first setFilter call
        // gives it its own copy.
        adapter = new ExpenseAdapter(getContext(), listArray);
        recyclerView.setAdapter(adapter);
        super.onResume();
    }

    SearchView searchView;
    /**
     * Menu item whose title shows the total. It is assigned in onCreateOptionsMenu and written by
     * DataFeed's reply handler.
     */
    MenuItem expense;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_expense,menu);
        MenuItem searchItem = menu.findItem(R.id.s_action);
        searchItem.collapseActionView();
        searchView = (SearchView) searchItem.getActionView();

        expense = menu.findItem(R.id.expense);

        EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);
        searchPlate.setHintTextColor(getResources().getColor(R.color.white));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering always starts from listArray, the full result of the last load, and
                // not from the adapter's current copy, so deleting characters widens the result
                // again.
                List<ExpenseModal> filteredList = filter(listArray, s);
                adapter.setFilter(filteredList);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the filter item opens the dialog, but the call to super below runs for every item,
        // this one included.
        if (item.getItemId() == R.id.filter) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.filter_expense, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();

            Button filter = (Button) view.findViewById(R.id.filter);
            Button period = (Button) view.findViewById(R.id.period);
            Button download_to_excel = (Button) view.findViewById(R.id.download_to_excel);
            // These are the dialog's three panels: month and year, a date period, and a date range
            // for export. The three tab buttons below each show one panel and hide the other two.
            final LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.ll1);
            final LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
            final LinearLayout ll3 = (LinearLayout) view.findViewById(R.id.ll3);

            final Spinner month = view.findViewById(R.id.spinner1);
            final Spinner year = view.findViewById(R.id.spinner2);
            final Button filter_submit = view.findViewById(R.id.filter_submit);

            final EditText from_datePeriod = view.findViewById(R.id.from_date);
            final EditText to_datePeriod = view.findViewById(R.id.to_date);
            final Button period_submit = view.findViewById(R.id.period_submit);

            final EditText from_dateDownload = view.findViewById(R.id.from_date_download);
            final EditText to_dateDownload = view.findViewById(R.id.to_date_download);
            final Button download_submit = view.findViewById(R.id.download_submit);


            filter_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the month label to two digits. A label matching none of these spellings
                    // leaves m1 empty, so only the year is sent.
                    String m = month.getSelectedItem().toString();
                    String m1="";
                    if (m.equalsIgnoreCase("Jan")){
                        m1 = "01";
                    }else if (m.equalsIgnoreCase("Feb")){
                        m1 = "02";
                    }else if (m.equalsIgnoreCase("Mar")){
                        m1 = "03";
                    }else if (m.equalsIgnoreCase("Apr")){
                        m1 = "04";
                    }else if (m.equalsIgnoreCase("May")){
                        m1 = "05";
                    }else if (m.equalsIgnoreCase("June")){
                        m1 = "06";
                    }else if (m.equalsIgnoreCase("July")){
                        m1 = "07";
                    }else if (m.equalsIgnoreCase("Aug")){
                        m1 = "08";
                    }else if (m.equalsIgnoreCase("Sept")){
                        m1 = "09";
                    }else if (m.equalsIgnoreCase("Oct")){
                        m1 = "10";
                    }else if (m.equalsIgnoreCase("Nov")){
                        m1 = "11";
                    }else if (m.equalsIgnoreCase("Dec")){
                        m1 = "12";
                    }
                    // month_year is the selected year text followed directly by the two digits,
                    // with no separator, e.g. the year then "03" for Mar.
                    String uri = "https://expense-backend.example/app/getExpense.php?filter=yes&month_year="+year.getSelectedItem().toString()+m1;
                    DataFeed(uri);
                    alertDialog.dismiss();
                }
            });
            period_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the list with the two date texts exactly as they stand; setDate
                    // fills them as yyyy-MM-dd.
                    String uri = "https://expense-backend.example/app/getExpense.php?filter=no&from_date="+from_datePeriod.getText().toString()+"&to_date="+to_datePeriod.getText().toString();
                    DataFeed(uri);
                    alertDialog.dismiss();
                }
            });
            download_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same query as the period filter, but the reply goes to a CSV file
                    // and the list on screen stays as it was.
                    String uri = "https://expense-backend.example/app/getExpense.php?filter=no&from_date="+from_dateDownload.getText().toString()+"&to_date="+to_dateDownload.getText().toString();
                    loadDataCSV(uri);
                    alertDialog.dismiss();
                }
            });

            // Each date field opens a picker and receives the chosen date as text, instead of
            // being typed into.
            from_datePeriod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDate(from_datePeriod);
                }
            });
            to_datePeriod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDate(to_datePeriod);
                }
            });

            from_dateDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDate(from_dateDownload);
                }
            });
            to_dateDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDate(to_dateDownload);
                }
            });

            filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    ll3.setVisibility(View.GONE);
                }
            });

            period.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    ll3.setVisibility(View.GONE);
                }
            });

            download_to_excel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.GONE);
                    ll3.setVisibility(View.VISIBLE);
                }
            });
            alertDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Case-insensitive substring match over name, subtitle, reason, date and amount that keeps the
     * input order. An empty query matches every record, since every string contains the empty
     * string.
     */
    private List<ExpenseModal> filter(List<ExpenseModal> pl, String query) {
        query = query.toLowerCase();

        final List<ExpenseModal> filteredModeList = new ArrayList<>();
        for (ExpenseModal model : pl) {
            final String text = model.getName().toLowerCase();
            final String subTitle = model.getSubtitle().toLowerCase();
            final String reason = model.getReason().toLowerCase();
            final String date = model.getDate().toLowerCase();
            final String amount = model.getAmount().toLowerCase();


            if (text.contains(query) || subTitle.contains(query) || reason.contains(query) || date.contains(query) || amount.contains(query)) {
                filteredModeList.add(model);
            }
        }

        return filteredModeList;
    }

    private void DataFeed(final String url) {
        // listArray is emptied at once. Rows already on screen stay until the reply is handled if
        // the adapter holds its own copy from an earlier setFilter. A failed request leaves
        // listArray empty, so searching then finds nothing.
        listArray.clear();
        progressBar.setVisibility(View.VISIBLE);
        // Each call gets its own queue, which the listener registered at the end stops once its
        // request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        StringRequest stringReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment is detached; returning early keeps it
                // from touching views and a context it no longer has.
                if (!isAdded()) return;
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray Jarray = object.getJSONArray("response");
                    // Each record must carry name, date, sub_title, amount and reason. A missing
                    // key throws JSONException, which leaves the records read so far in listArray
                    // and skips the adapter update and the total.
                    em = new ExpenseModal[Jarray.length()];
                    for (int i = 0; i < Jarray.length(); i++) {
                        JSONObject results = Jarray.getJSONObject(i);
                        em[i] = new ExpenseModal(results.getString("name"), results.getString("date"), results.getString("sub_title"), results.getString("amount"), results.getString("reason"));
                        listArray.add(em[i]);
                    }
                    // Drops row views kept for reuse, so the new data is bound into freshly
                    // created ones.
                    recyclerView.getRecycledViewPool().clear();

                    // setFilter copies listArray, so from here on the adapter no longer shares it.
                    adapter.setFilter(listArray);

                    double sum = 0;
                    for (int i=0;i<listArray.size();i++){
                        // An amount may have decimals. One that is no number, e.g. empty, throws
                        // NumberFormatException, caught with the JSON errors, and the total is
                        // not updated.
                        sum = sum + Double.parseDouble(listArray.get(i).getAmount());
                    }
                    Log.e("sum",String.valueOf(sum));
                    // A zero sum is written as "0" directly and is never passed to format.
                    // Otherwise format shortens it: a sum of 2350.5 gives "2.4k".
                    if (sum!=0) {
                        expense.setTitle(format(sum));
                    }else{
                        expense.setTitle("0");
                    }
                } catch (JSONException | NumberFormatException e1) {
                    e1.printStackTrace();
                    Toast.makeText(getContext(), e1.toString(), Toast.LENGTH_SHORT).show();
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
        // Allows a 30 second initial timeout, with Volley's default retry count and backoff
        // multiplier.
        stringReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringReq);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }

    // Shortens a number with a k/m/b/t suffix, e.g. 1500 -> "1.5k".
    public static String format(double value) {
        DecimalFormat formatter = new DecimalFormat("####.#");
        // power is one less than the number of digits before the point, and i picks the suffix by
        // thousands. For 123456: power 5, i 1, 123.456 formats as "123.5" and becomes "123.5k",
        // which is longer than four characters, so the decimals are cut to "123k".
        int power = (int)StrictMath.log10(value);
        int i = power/3;
        String suffix = " kmbt";
        String formattedNumber = formatter.format(value / Math.pow(10, (i*3)));
        // Values below one thousand get index 0, a space, so 850 becomes "850 " with a trailing
        // space.
        formattedNumber = formattedNumber + suffix.charAt(i);
        return formattedNumber.length() > 4 ? formattedNumber.replaceAll("\\.[0-9]+", "") : formattedNumber;
    }

    private void setDate(final EditText editText){
        // Dates are written as yyyy-MM-dd in Locale.US, the form the period and export queries
        // send.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The picker opens on today's date.
        Calendar newCalendar = Calendar.getInstance();
        mDatePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based like Calendar's, so it is passed as it is:
                // month index 2 and day 9 are written as MM-dd "03-09".
                newDate.set(year, monthOfYear, dayOfMonth);

                editText.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        mDatePickerDialog.show();
    }

    private void loadDataCSV(String uri){

        // The progress dialog stays up until a reply or an error arrives; both listeners dismiss
        // it before anything else.
        final ProgressDialog progress= new ProgressDialog(getContext());
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        progress.setMessage("Exporting into csv...");
        progress.show();

        StringRequest stringReq = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progress.dismiss();
                try {
                    // Files go into a folder named Rventes in external storage, created together
                    // with any missing parents.
                    File exportDir = new File(Environment.getExternalStorageDirectory(), "Rventes");
                    if (!exportDir.exists()) {
                        exportDir.mkdirs();
                    }
                    // The millisecond time prefix gives each export its own file name, so an
                    // earlier export is not overwritten.
                    File file = new File(exportDir, System.currentTimeMillis()+"_"+"expense.csv");
                    file.createNewFile();
                    CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                    // The header and every data row use the same five-column order as the records
                    // on screen.
                    csvWrite.writeNext(new String[]{"Name","Date","Sub Title","Amount","Reason"});
                    JSONObject object = new JSONObject(response);
                    JSONArray Jarray = object.getJSONArray("response");

                    for (int i = 0; i < Jarray.length(); i++) {
                        JSONObject results = Jarray.getJSONObject(i);
                        csvWrite.writeNext(new String[]{results.getString("name"), results.getString("date"), results.getString("sub_title"), results.getString("amount"), results.getString("reason")});
                    }
                    csvWrite.close();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(progress.getContext(), e1.toString(), Toast.LENGTH_SHORT).show();
                } catch (IOException exc){
                    Log.e ("Export CSV", exc.getMessage(), exc);
                    Toast.makeText(progress.getContext(), exc.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                // The dialog is dismissed before this check, so it closes even when the fragment
                // is already detached.
                if (!isAdded()) return;
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        });
        stringReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringReq);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }
}

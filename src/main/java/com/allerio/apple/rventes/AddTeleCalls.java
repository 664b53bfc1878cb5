package com.allerio.apple.rventes;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that records a telecall lead and posts it to telecaller.php. The sales-person list, the
 * categories and the sub-categories are all fetched from the server when the form needs them.
 */
public class AddTeleCalls extends AppCompatActivity implements View.OnClickListener {

    private EditText clientName,clientContact,companyName,clientMail,location,firstDate
            ,address,agenda,meetingDate,meetingTime,link,otherSubCategory;
    private EditText alternateContact,pincodeText,gstText;
    private TextInputLayout alternate,toberemind;
    private TextInputLayout alternate2;
    private EditText alternateContact2;
    private EditText tobeRemindDate;
    private CheckBox checkBox;
    private ImageButton imgBtn;
    ArrayList<String> sales1=new ArrayList<>(); ;
    ArrayList<String> token=new ArrayList<>();
    String tokenString, toBeRemind = "NO";
    List<CharSequence> category = new ArrayList<>();
    List<Integer> salesIdData = new ArrayList<>();
    List<Integer> categoryIdData = new ArrayList<>();
    List<Integer>  subCategoryIdData = new ArrayList<>();
    ArrayList<MultiSelectModel> subCategory = new ArrayList<>();
    ArrayList<String> sub_category=new ArrayList<>();
    int salesId, categoryId;
    private int interestedNumber;
    private Spinner categorySpinner;
    private TextView subCateoryText;
    private RadioButton calledRadioButton,meetingRadioButton,interestedRadioButton;
    private RadioGroup radioGroupId,meetingCheck,interestedCheck,referalGroup;
    private RadioButton referalRadioBtn;
    String clientNameGet, clientContactGet, companyNameGet, clientMailGet, firstDateGet, tobeRemindDateGet,
            locationGet, calledGet, linkGet, otherGet,
            meetingGet, meetingDateGet, meetingTimeGet, addressGet, agendaGet,
            alternateContactGet, alternateContactGet2,referalGet, interestedGet, AssignedTo,gstGet,pincodeGet;
    private MaterialSpinner spinner;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fDatePickerDialog,tobeDatePickerDialog,meetingDatePickerDialog;
    private ImageView imageCalendar,mDateImage,mTimeImage;
    private RadioButton meeting_fixed;
    Geocoder geocoder;
    List<Address> addresses;
    private Button add,show_dialog_btn;
    GPSTracker gps;
    Double Lat,Long;
    String  gps_address,contact_type="";
    ProgressBar progressBar;
    private MultiSelectDialog multiSelectDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tele_calls);
        clientName = findViewById(R.id.client_name_tele);
        clientContact = findViewById(R.id.client_contact_tele);
        companyName = findViewById(R.id.company_name_tele);
        clientMail = findViewById(R.id.client_mail_tele);
        firstDate = findViewById(R.id.date_tele);
        location = findViewById(R.id.location_tele);
        address = findViewById(R.id.address_tele);
        agenda = findViewById(R.id.agenda_tele);
        radioGroupId = findViewById(R.id.radio_group);
        referalGroup=findViewById(R.id.referal_group);
        meetingCheck = findViewById(R.id.meeting_check);
        interestedCheck = findViewById(R.id.interested_check);
        alternate=findViewById(R.id.alternate_til);
        alternateContact=findViewById(R.id.alternate);
        alternate2=findViewById(R.id.alternate_til2);
        alternateContact2=findViewById(R.id.alternate2);
        imgBtn=findViewById(R.id.alternate_btn);
        spinner = findViewById(R.id.spinner);
        checkBox = findViewById(R.id.checkbox_toberemind_tele);
        toberemind = findViewById(R.id.toberow_tele);
        tobeRemindDate = findViewById(R.id.toberemind_date_tele);
        imageCalendar = findViewById(R.id.tobecalendar);
        meeting_fixed = findViewById(R.id.meeting_fixed);
        meetingDate = findViewById(R.id.meeting_date);
        meetingTime = findViewById(R.id.meeting_time);
        mDateImage=findViewById(R.id.m_date_image);
        mTimeImage=findViewById(R.id.m_time_image);
        progressBar=findViewById(R.id.progressbar_telecall);
        link = findViewById(R.id.link);
        categorySpinner = findViewById(R.id.category_spinner);
        otherSubCategory=findViewById(R.id.other_sub_category);
        show_dialog_btn=findViewById(R.id.show_dialog);
        subCateoryText=findViewById(R.id.sub_category_txt);
        gstText=findViewById(R.id.gst_tele);
        pincodeText=findViewById(R.id.pincode_tele);
        add = findViewById(R.id.add_tele);
        Log.e("contact type", contact_type.toString());
        // contact_type starts as "" so the log line above cannot fail. After this line it may be
        // null if the intent carries no such extra.
        contact_type= getIntent().getStringExtra("contact_type");





        gps = new GPSTracker(getApplicationContext());

        loadSpinnerData("https://sales-portal.example/app/SalesList.php");
        loadCategory();

        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        setDate();
        meetingTime.setOnClickListener(this);
        show_dialog_btn.setOnClickListener(this);
        multiSelectDialog = new MultiSelectDialog();
        // The time picker opens at the hour and minute captured here, when the activity was
        // created. It does not open at the time it is shown.
        cal = Calendar.getInstance();
        sethour = cal.get(Calendar.HOUR_OF_DAY);
        setmin = cal.get(Calendar.MINUTE);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alternate.getVisibility()==View.GONE){
                    alternate.setVisibility(View.VISIBLE);
                    alternate2.setVisibility(View.VISIBLE);
                }
                else {
                    alternate.setVisibility(View.GONE);
                    alternate2.setVisibility(View.GONE);
                }
            }
        });
        // Index 0 of sales1, salesIdData and token is a placeholder entry. loadSpinnerData only
        // appends after it, so a spinner index picks the matching name, id and token from all
        // three lists. validate() rejects this placeholder text.
        sales1.add("Please select Assign to");
        salesIdData.add(-1);
        token.add("no_token");
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner materialSpinner, int i, long l, String item) {
                // This relies on the three parallel lists staying the same length and order.
                // Inserting into one list without the others would pair a name with the wrong id
                // or push token.
                salesId= salesIdData.get(spinner.getSelectedIndex());
                tokenString= token.get(spinner.getSelectedIndex());
                Log.e("ID",String.valueOf(salesId));
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For an ArrayAdapter the item id equals the position, so this is a plain index
                // into categoryIdData, which loadCategory fills in step with the category names.
                categoryId= categoryIdData.get((int) parent.getItemIdAtPosition(position));
                Log.e("category Id", String.valueOf(categoryId));
                // loadSubCategory appends to subCategory, so the old list must be cleared first.
                // Otherwise the previous category's entries and its extra "Other" entry would stay
                // in the dialog. The sub-categories picked for the previous category are dropped too.
                subCategory.clear();
                sub_category.clear();
                subCategoryIdData.clear();
                subCateoryText.setText("");
                otherSubCategory.setVisibility(View.GONE);
                otherSubCategory.setText("");
                String url="https://sales-portal.example/app/subCategory.php?id="+categoryId;
                loadSubCategory(url);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                if (checkBox.isChecked()) {
                    toberemind.setVisibility(View.VISIBLE);
                    imageCalendar.setVisibility(View.VISIBLE);
                    toBeRemind = "YES";
                } else {
                    toberemind.setVisibility(View.GONE);
                    imageCalendar.setVisibility(View.GONE);
                    toBeRemind = "NO";
                }
            }
        });

        meeting_fixed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                if (meeting_fixed.isChecked()) {
                    meetingDate.setVisibility(View.VISIBLE);
                    meetingTime.setVisibility(View.VISIBLE);
                    mDateImage.setVisibility(View.VISIBLE);
                    mTimeImage.setVisibility(View.VISIBLE);
                } else {
                    meetingDate.setVisibility(View.GONE);
                    meetingTime.setVisibility(View.GONE);
                    mDateImage.setVisibility(View.GONE);
                    mTimeImage.setVisibility(View.GONE);
                }
            }
        });


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This expects every radio group to have a checked button. getCheckedRadioButtonId
                // returns -1 when nothing is checked, and findViewById then returns null.
                int callId = radioGroupId.getCheckedRadioButtonId();
                calledRadioButton = findViewById(callId);
                calledGet = calledRadioButton.getText().toString();

                int meetingId = meetingCheck.getCheckedRadioButtonId();
                meetingRadioButton = findViewById(meetingId);
                meetingGet = meetingRadioButton.getText().toString();

                int interestedId = interestedCheck.getCheckedRadioButtonId();
                interestedRadioButton = findViewById(interestedId);
                interestedGet = interestedRadioButton.getText().toString();
                // Deal temperature is sent as a number: Hot gives 1, Warm gives 2, Cold gives 3.
                // If the label matches none of these, the previous value stays, which is 0 on the
                // first submit.
                if(interestedGet.equalsIgnoreCase("Hot Deal")){
                    interestedNumber=1;
                }else if(interestedGet.equalsIgnoreCase("Warm Deal")){
                    interestedNumber=2;
                }else if(interestedGet.equalsIgnoreCase("Cold Deal")){
                    interestedNumber=3;
                }

                int referalId=referalGroup.getCheckedRadioButtonId();
                // The referral text is chosen by radio button id, not by the button label. Any id
                // not listed here falls back to "Other".
                if(referalId==R.id.radio0){
                    referalGet="Just Dial";
                }else if(referalId==R.id.radio01){
                    referalGet="Facebook";
                }else if(referalId==R.id.radio02){
                    referalGet="Urban Clap";
                }else if(referalId==R.id.radio03){
                    referalGet="Acme";
                }else{
                    referalGet="Other";
                }
                Log.e("Referall",referalGet);

                //EditText values
                clientNameGet = clientName.getText().toString();
                clientContactGet = clientContact.getText().toString();
                companyNameGet = companyName.getText().toString();
                clientMailGet = clientMail.getText().toString();
                firstDateGet = firstDate.getText().toString();
                tobeRemindDateGet = tobeRemindDate.getText().toString();
                locationGet = location.getText().toString();
                meetingDateGet = meetingDate.getText().toString();
                meetingTimeGet = meetingTime.getText().toString();
                addressGet = address.getText().toString();
                agendaGet = agenda.getText().toString();
                alternateContactGet = alternateContact.getText().toString();
                alternateContactGet2 = alternateContact2.getText().toString();
                AssignedTo=spinner.getText().toString();
                linkGet=link.getText().toString();
                otherGet=otherSubCategory.getText().toString();
                pincodeGet=pincodeText.getText().toString();
                gstGet=gstText.getText().toString();
                // All fields are read into strings before validate() runs, because validate() and
                // getParams() work only on these copies. validate() may also rewrite
                // alternateContactGet2 to "".
                if(validate()){
                    // The button is dimmed and disabled while the request is in flight so a second
                    // tap cannot post the same record twice. It is enabled again only on failure,
                    // because success closes the activity.
                    add.setAlpha(0.6f);
                    add.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://sales-portal.example/app/telecaller.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    Log.e("respnse",response);
                                    // Only a body that is exactly "success" after trimming counts
                                    // as saved. Any other text from the server is treated as a
                                    // failure.
                                    if(response.trim().equals("success")){
                                        progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(getApplicationContext(),"Record adedd",Toast.LENGTH_SHORT).show();
                                        // A push is sent only for fixed meetings. It goes to the
                                        // token of the sales person picked in the spinner, which
                                        // is still the placeholder's "no_token" if the spinner
                                        // never fired.
                                        if(meetingGet.equalsIgnoreCase("Fixed")){
                                            Notification notification=new Notification();
                                            notification.sendFCMPush("Client name is "+clientNameGet
                                                            +" and mobile no is "+clientContactGet,
                                                    "New Meeting (for "+AssignedTo+")",tokenString,AddTeleCalls.this );
                                        }


                                        finish();
                                    }else {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(getApplicationContext(),"Record not adedd",Toast.LENGTH_SHORT).show();
                                        add.setAlpha(1f);
                                        add.setEnabled(true);
                                    }



                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                            add.setAlpha(1f);
                            add.setEnabled(true);
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            // Each single quote in free-text fields is doubled before sending, so
                            // O'Brien is sent as O''Brien. Contact, mail and the other fields are
                            // sent unchanged.
                            params.put("client_name", clientNameGet.replaceAll("'","''"));
                            params.put("contact_no", clientContactGet);
                            params.put("alternate_contact", alternateContactGet);
                            params.put("landline", alternateContactGet2);
                            params.put("company_name", companyNameGet.replaceAll("'","''"));
                            params.put("client_mail", clientMailGet);
                            params.put("add_date", firstDateGet);
                            params.put("to_be_remind", toBeRemind);
                            params.put("remind_date", tobeRemindDateGet);
                            params.put("location", locationGet);
                            params.put("address", addressGet.replaceAll("'","''"));
                            params.put("called", calledGet);
                            params.put("agenda", agendaGet.replaceAll("'","''"));
                            params.put("meeting", meetingGet);
                            params.put("meeting_date", meetingDateGet);
                            params.put("meeting_time", meetingTimeGet);
                            params.put("assign_to",AssignedTo);
                            params.put("assign_id", String.valueOf(salesId));
                            // The creator name and user id are read from static fields on
                            // MainActivity at the moment the request body is built.
                            params.put("created_by", MainActivity.name);
                            params.put("user_id", MainActivity.user_id);
                            // A new random opaque colour is generated every time the parameters
                            // are built, so retries of the same request may send different
                            // colours.
                            params.put("color", String.valueOf(getRandomColor()));
                            params.put("interested", String.valueOf(interestedNumber));
                            params.put("link", linkGet);
                            params.put("referral",referalGet);
                            params.put("category", String.valueOf(categoryId));
                            // The id list's toString is stripped of its brackets, so [3, 7, -1] is
                            // sent as "3, 7, -1". The -1 stands for the "Other" entry.
                            params.put("sub_category",subCategoryIdData.toString().replace("[","").replace("]",""));
                            params.put("other",otherGet);
                            params.put("pincode",pincodeGet);
                            params.put("gst",gstGet);



                            return params;
                        }
                    };
                    RequestQueue requestQueue= Volley.newRequestQueue(getApplicationContext());
                    // The timeout is 30000 ms per attempt, and the retry count and backoff are
                    // Volley's defaults. A slow server can therefore still receive a retried POST.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(stringRequest);
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                }

            }
        });


    }






    /**
     * Builds the three date dialogs once, all opening on today's date, and routes taps on the date
     * fields to onClick.
     */
    private void setDate() {
        firstDate.setOnClickListener(this);
        tobeRemindDate.setOnClickListener(this);
        meetingDate.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();
        fDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based, the same as Calendar's, so it can be passed
                // through unchanged. The time of day keeps the current clock value, but only the
                // date is formatted.
                newDate.set(year, monthOfYear, dayOfMonth);
                firstDate.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        tobeDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                tobeRemindDate.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        meetingDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                meetingDate.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View view) {
        if (view == firstDate) {
            fDatePickerDialog.show();
        } else if (view == tobeRemindDate) {
            tobeDatePickerDialog.show();
        } else if (view == meetingDate) {
            meetingDatePickerDialog.show();
        }else if(view==meetingTime){
            // The last argument, false, shows the picker in 12-hour mode, which matches the AM/PM
            // text written by mTimeSetListener.
            TimePickerDialog dialog = new TimePickerDialog(AddTeleCalls.this,  mTimeSetListener, sethour, setmin,false);
            dialog.show();
        }else if(view==show_dialog_btn){
            multiSelectDialog.show(getSupportFragmentManager(), "multiSelectDialog");
        }
    }




    /**
     * Adds one spinner entry per sales person after the placeholder. A JSON or network error
     * leaves only the placeholder, so validate() blocks every submit.
     */
    private void loadSpinnerData(String url) {
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    // Each item must carry name, token and id. A missing key throws and stops the
                    // loop, so the items already added stay in the lists but the adapter is never
                    // set.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        String salesName = o.getString("name");
                        String token1=o.getString("token");
                        int id=o.getInt("id");
                        sales1.add(salesName);
                        token.add(token1);
                        salesIdData.add(id);

                    }

                    ArrayAdapter<String> adapter1 = new ArrayAdapter<>(AddTeleCalls.this,
                            android.R.layout.simple_spinner_dropdown_item,sales1);
                    spinner.setAdapter(adapter1);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();

            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }




    private int getRandomColor() {
        Random rand = new Random();
        // Opaque color with random RGB components
        return Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
    }

    /**
     * Fills the category spinner. Setting the adapter triggers a selection of the first item,
     * which in turn loads that category's sub-categories.
     */
    private void loadCategory() {
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://sales-portal.example/app/category.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("response");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        String categoryName = o.getString("name");
                        int catId=o.getInt("id");
                        category.add(categoryName);
                        categoryIdData.add(catId);

                    }

                    ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(AddTeleCalls.this,
                            android.R.layout.simple_spinner_item, category);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    categorySpinner.setAdapter(adapter);

                    } catch(JSONException e){
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    Toast.makeText(getApplicationContext(), volleyError.toString(), Toast.LENGTH_SHORT).show();

                }
            });
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }

    /**
     * Loads the sub-categories for one category and rebuilds the multi-select dialog around them.
     */
    private void loadSubCategory(String url) {
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        int id=o.getInt("id");
                        String name=o.getString("name");
                        subCategory.add(new MultiSelectModel(id,name));

                    }
                    // A synthetic "Other" entry with id -1 is always added last. Selecting it
                    // makes the free-text field appear, and its id is sent along with the real
                    // ids.
                    subCategory.add(new MultiSelectModel(-1, "Other"));




                    // Configure the sub category selection dialog and its submit callback
                    multiSelectDialog.title("Select Sub Category")
                            .titleSize(18)
                            .positiveText("Done")
                            .negativeText("Cancel")
                            .setMinSelectionLimit(1)
                            .setMaxSelectionLimit(subCategory.size())

                            .multiSelectList(subCategory) // the multi select model list with ids and name
                            .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                        @Override
                                        public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                            // Each submit replaces the whole previous selection,
                                            // so both lists are cleared before refilling.
                                            sub_category.clear();
                                            subCategoryIdData.clear();
                                            for (int i=0;i<selectedIds.size();i++){
                                               sub_category.add(selectedNames.get(i));
                                               subCategoryIdData.add(selectedIds.get(i));
                                               subCateoryText.setText(sub_category.toString().replace("[","").replace("]",""));
                                               Log.e("SUB CATEGORY", subCategoryIdData.toString());
                                                // The visibility is reset on every pass of the loop,
                                                // so only the last selected id decides whether the
                                                // "Other" text field shows.
                                                if(subCategoryIdData.get(i)==-1){
                                                    otherSubCategory.setVisibility(View.VISIBLE);
                                                }else {
                                                    otherSubCategory.setVisibility(View.GONE);
                                                }
                                            }

                                        }

                                        @Override
                                        public void onCancel() {
                                            Log.d("TAG","Dialog cancelled");
                                        }
                                    });
                    Log.e("SIZE", String.valueOf(subCategory.size()));

                }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();

                }
            });
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }


    /**
     * Formats the chosen time as 12-hour text. For example, 0:05 becomes "12:05 AM", 12:30 becomes
     * "12:30 PM" and 13:07 becomes "01:07 PM".
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String am_pm;
            if (hourOfDay < 12) {
                am_pm = "AM";
            } else {
                am_pm = "PM";
            }

            // Convert the 24-hour format to 12-hour format
            int hourToDisplay = hourOfDay % 12;
            // Hours 0 and 12 both give 0 from the modulo, so 12 is shown instead.
            if (hourToDisplay == 0) {
                hourToDisplay = 12;
            }

            // Display the set time for appointment
            String schedule_am_pm_time = String.format(Locale.US, "%02d:%02d %s", hourToDisplay, minute, am_pm);// Text for schedule
            meetingTime.setText(schedule_am_pm_time);
        }

    };
    private Calendar cal;
    private int sethour;
    private int setmin;

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast: name, pincode,
     * assignee, landline, mobile, then the "Other" text.
     */
    private boolean validate(){
        if(clientNameGet.trim().length()==0){
            Toast.makeText(getApplicationContext(),"Please Enter Client Name",Toast.LENGTH_SHORT).show();;
            return false;
        }else if(pincodeGet.trim().length()==0){
            Toast.makeText(getApplicationContext(),"Please Enter Pincode",Toast.LENGTH_SHORT).show();;
            return false;
        }else if(AssignedTo.equalsIgnoreCase("Please select Assign to")){
            Toast.makeText(getApplicationContext(),"Please Select Assign Person",Toast.LENGTH_SHORT).show();
            return false;
        }else if(alternateContactGet2.trim().length()>0){
            // A landline, when entered, must be exactly 8 characters after trimming. A blank
            // landline is normalised to "" so that whitespace is not sent.
            if(alternateContactGet2.trim().length()<8||alternateContactGet2.trim().length()>8){
                Toast.makeText(getApplicationContext(),"Please enter valid landline number",Toast.LENGTH_SHORT).show();
                alternateContact2.requestFocus();
                return  false;
            }
        }else {
            alternateContactGet2="";
        }
        // The mobile number must be exactly 10 characters after trimming. The first-digit test
        // that follows reads charAt(0) of the untrimmed string.
        if(clientContactGet.trim().length()<10||clientContactGet.trim().length()>10){
            Toast.makeText(getApplicationContext(),"Please enter valid mobile number",Toast.LENGTH_SHORT).show();
            clientContact.requestFocus();
            return  false;
        }else{
            String startChar=""+clientContactGet.charAt(0);
            // Only numbers starting with 5, 6, 7, 8 or 9 are accepted.
            if(!(startChar.equalsIgnoreCase("9")||startChar.equalsIgnoreCase("8")||startChar.equalsIgnoreCase("7")
                    ||startChar.equalsIgnoreCase("6")||startChar.equalsIgnoreCase("5"))) {
                Toast.makeText(getApplicationContext(), "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                clientContact.requestFocus();
                return false;
            }
            // The label equals exactly "Other" only when "Other" is the sole selection. Only in
            // that case is the free-text value required.
            if(subCateoryText.getText().equals("Other")){
                if(otherGet.trim().length()==0){
                    Toast.makeText(getApplicationContext(),"Please Enter Other Sub-Category",Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Returns the first address line for the point, or "" if the geocoder throws IOException.
     */
    private String getAddress(Double lat,Double lng){

        geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        String addressLine;

        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
            addressLine = addresses.get(0).getAddressLine(0);

        } catch (IOException e) {
            e.printStackTrace();
            addressLine = "";
        }
        return addressLine;
    }
    public void showContactFragment() {
        // Create an instance of the dialog fragment and show it
        contact_fragment dialog = new contact_fragment();
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }


}

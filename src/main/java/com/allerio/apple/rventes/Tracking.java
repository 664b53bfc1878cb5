/*
 * Shows one user's recorded positions on a Google map. onCreate reads the "id" and "name" extras
 * and calls loadData, which fetches the point list and keeps entries not at (0, 0) in list, with
 * their times in list_time. loadData then reverse-geocodes the last kept point into AddressGet and
 * only then asks the map fragment for the map. onMapReady draws the points as a blue geodesic line
 * with a titled marker on each, adds a final marker on the last point and zooms to it. The four
 * buttons switch the map type once the map exists.
 */
package com.allerio.apple.rventes;

import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tracking extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener {
    SupportMapFragment mapFragment;
    Button btn1,btn2,btn3,btn4;
    /**
     * Parallel lists: list_time at index i holds the time of point i, because loadData appends to
     * both in the same step.
     */
    List<LatLng> list = new ArrayList<>();
    List<String> list_time = new ArrayList<>();
    private GoogleMap mMap;
    String user_id,name,AddressGet;
    Geocoder geocoder;
    List<Address> addresses;
    /**
     * After loadData these hold the last kept point, which is used for the final marker and for
     * AddressGet.
     */
    double lat,longi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        btn1=findViewById(R.id.btn1);
        btn2=findViewById(R.id.btn2);
        btn3=findViewById(R.id.btn3);
        btn4=findViewById(R.id.btn4);
        user_id=getIntent().getStringExtra("id");
        name=getIntent().getStringExtra("name");
        loadData();
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);

    }

    private void initMap() {
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap=googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        // lat and longi were set by loadData to the last kept point before the map was requested.
        LatLng marker=new LatLng(lat,longi);
        PolylineOptions polylineOptions = new PolylineOptions().width(10).color(Color.BLUE).geodesic(true);
        for(int i=0;i<list.size();i++){

            Log.e("lat_long",list.get(i).latitude+" "+list.get(i).longitude);
            // Both coordinates print as "0.0" only when they are exactly 0.0, matching the filter
            // loadData applies.
            if (String.valueOf(list.get(i).latitude).equals("0.0") && String.valueOf(list.get(i).longitude).equals("0.0")){

            }else {
                polylineOptions.add(list.get(i));
                // getAddress runs once per drawn point, so a track of n points means n geocoder
                // lookups while the map is being filled.
                String add=getAddress(list.get(i).latitude,list.get(i).longitude);
                // The title pairs the name with that point's time; the snippet is its address, or
                // empty when the lookup found none.
                Marker mk=mMap.addMarker(new MarkerOptions().position(list.get(i)).snippet(add).title(name+" ("+list_time.get(i)+")"));
                mk.setTag(list.get(i));
                // Google Maps keeps one info window open at a time, so each call replaces the
                // previous one and the last kept point's window stays open.
                mk.showInfoWindow();
            }
        }
        // The line joins the points in the order the server listed them.
        mMap.addPolyline(polylineOptions);
        // The final marker sits on the last point with a fix; with no such point there is none.
        if (!list.isEmpty()) {
            mMap.addMarker(new MarkerOptions().position(marker).snippet(AddressGet).title(name));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker, 13));
        }

    }
    private void loadData() {
        list_time.clear();
        String url="https://reports-backend.example/app/MapList.php?user_id="+user_id;
        // With a "date" extra the same request gains a date parameter; without one only user_id is
        // sent.
        if (getIntent().hasExtra("date")){
            url="https://reports-backend.example/app/MapList.php?user_id="+user_id+"&date="+getIntent().getStringExtra("date");
        }
        RequestQueue requestQueue=Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("JSON",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Expects a "response" array of objects with lat, long and time. A missing key
                    // or a non-numeric coordinate throws JSONException, which stops the whole load
                    // with a toast and leaves the map unrequested.
                    JSONArray jsonArray=jsonObject.getJSONArray("response");

                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject object=jsonArray.getJSONObject(i);
                        lat=object.getDouble("lat");
                        longi=object.getDouble("long");

                        Log.e("lat & long",lat+" "+longi);
                        // Entries at exactly (0, 0) are dropped together with their time, keeping
                        // the two lists aligned.
                        if (lat==0.0&&longi==0.0){

                        }else {
                            list.add(new LatLng(lat,longi));
                            list_time.add(object.getString("time"));
                        }

                    }
                    // With no kept point, lat and longi keep the last parsed entry's values, or
                    // stay 0 for an empty array, and onMapReady adds no final marker.
                    if (!list.isEmpty()) {
                        lat=list.get(list.size()-1).latitude;
                        longi=list.get(list.size()-1).longitude;
                    }
                    // Reverse-geocodes the last point with a fix for the summary marker snippet.
                    AddressGet=getAddress(lat,longi);
                    initMap();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),error.toString(),Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
    }
    /**
     * Returns the first address line of the geocoder's first match, or "" when there is no match
     * or the lookup throws IOException. getFromLocation blocks until the lookup ends.
     */
    private String getAddress(Double lat, Double lng) {
        String add = "";
        geocoder = new Geocoder(this, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty()) {
                add = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return add;
    }
    @Override
    public void onClick(View view) {
        // The map is asked for once the points have loaded; a tap before that (or after a failed load) has none to change.
        if (mMap == null) return;
        switch (view.getId()) {
            case R.id.btn1:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.btn2:
                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case R.id.btn3:
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case R.id.btn4:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
        }

    }
}

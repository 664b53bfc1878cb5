package com.allerio.apple.rventes;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * Full-screen popup over the anchor view that shows the picture at imageUrl (a visiting card under
 * uploads/). The close button dismisses it. The last argument is unused (its one caller passes null).
 */
public class PhotoFullPopupWindow extends PopupWindow {

    public PhotoFullPopupWindow(final Context ctx, int layout, View v, String imageUrl, Bitmap bitmap) {
        // Inflated without a parent, so the popup's size comes from the MATCH_PARENT arguments
        // here, not from the layout root.
        super(LayoutInflater.from(ctx).inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final ImageView image = getContentView().findViewById(R.id.image);
        ImageButton close = getContentView().findViewById(R.id.ib_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ImageRequest request = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                image.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ctx, "Image not loaded", Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(ctx);
        requestQueue.add(request);
        // Shown at once. The image stays empty until the bitmap arrives, and a failure only shows
        // a toast while the popup stays open.
        showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}

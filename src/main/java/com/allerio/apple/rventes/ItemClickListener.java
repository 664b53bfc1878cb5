package com.allerio.apple.rventes;

import android.view.View;

/**
 * Tap and long-press of a list row, passed on by the adapters' view holders.
 */
public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}

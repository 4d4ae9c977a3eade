/*
 * Declares the callback for a tap and a long press on a list row, given the row's view and its
 * position.
 */
package com.selvavik.cha.raja.official.CustomChannel;

import android.view.View;

public interface RecyclerViewClickListener {
    void recyclerViewListClicked(View v, int position);
    Boolean recyclerViewListLongClicked(View v, int position);
}

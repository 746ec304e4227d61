/*
 * Passes the entries list and the platform's one-TextView row layout to ArrayAdapter, which shows
 * each string's toString in that row.
 */
package com.fentavan.calculator;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The history list's adapter: one row a history entry, showing its text. It shows the list it is
 * given, so changes to that list appear on notifyDataSetChanged.
 */
public class ListAdapter extends ArrayAdapter<String> {
    public ListAdapter(Context context, List<String> entries) {
        super(context, android.R.layout.simple_list_item_1, entries);
    }
}

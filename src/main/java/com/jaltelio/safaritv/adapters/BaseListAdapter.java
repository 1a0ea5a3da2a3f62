/*
 * Answers a ListView's count, item and id questions from a list it is given, and leaves getView to
 * subclasses.
 */
package com.jaltelio.safaritv.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over items; subclasses make the rows.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    private final ArrayList items;

    public BaseListAdapter(Context context, ArrayList items) {
        // The caller's list itself is kept, not a copy, so later changes to it show in getCount
        // and getItem.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

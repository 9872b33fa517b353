/*
 * Base ListView adapter whose subclasses bind rows from a held list and one layout. getView
 * recycles a given convertView and inflates a row only when none is passed.
 */
package com.welrabex.feimily.util.deviceutils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list of items and one row layout. newView runs once for each inflated
 * row, holderView on every bind.
 */
public abstract class MBaseAdapter extends BaseAdapter {
    protected Context context;
    protected List<?> data;
    private int layoutId;

    public MBaseAdapter(Context context, List<?> data, int layoutId) {
        this.context = context;
        // The list is kept by reference, not copied.
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing attachToRoot false applies the parent's layout params without adding the row
            // to it.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            newView(convertView);
        }
        holderView(convertView, getItem(position), position);
        return convertView;
    }

    protected abstract void newView(View convertView);

    protected abstract void holderView(View convertView, Object itemObject, int position);
}

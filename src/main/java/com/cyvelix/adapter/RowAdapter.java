/*
 * Base for the kf5 list adapters. It finds the row layout by name through ResourceIDFinder,
 * inflates a row only when no recycled one is offered, and leaves filling the row to the
 * subclass's bind.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvelix.utils.ResourceIDFinder;

import java.util.List;

/**
 * A list of rows of one kf5_* layout, found by name.
 */
abstract class RowAdapter<T> extends BaseAdapter {
    private final List<T> list;
    private final Context context;
    private final String layoutName;

    RowAdapter(List<T> list, Context context, String layoutName) {
        this.list = list;
        this.context = context;
        this.layoutName = layoutName;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID(layoutName), parent, false);
        }
        // bind runs on every call, on fresh and recycled rows alike, so it must set every view it
        // uses or the old text remains.
        bind(convertView, getItem(position));
        return convertView;
    }

    abstract void bind(View row, T item);
}

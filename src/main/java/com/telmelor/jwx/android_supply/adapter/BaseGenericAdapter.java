/*
 * Generic BaseAdapter that keeps its rows in the list the caller passes in; subclasses supply
 * getView. The list is held by reference, so clearList, addList and removeIndex also change the
 * caller's list. Each of them calls notifyDataSetChanged so the view redraws.
 */
package com.telmelor.jwx.android_supply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the rows; subclasses build the views.
 */
public abstract class BaseGenericAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected Context context;
    protected LayoutInflater mInflater;

    public BaseGenericAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift when a row is removed.
        return position;
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addList(List<T> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The position must be in range; List.remove(int) throws IndexOutOfBoundsException otherwise.
     */
    public void removeIndex(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }
}

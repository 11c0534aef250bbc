/*
 * Shows an attention's details as name and value lines, one row per DetailItem, reusing recycled
 * row views.
 */
package com.altevik.attention.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.attention.bean.DetailItem;

import java.util.ArrayList;
import java.util.List;

/** Name / value lines of an attention's detail. */
public class DetailAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so getCount returns 0 before any data is set.
     */
    private List<DetailItem> items = new ArrayList<DetailItem>();

    public DetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps in the list without notifying the view, unlike updateData, which also redraws.
     */
    public void setData(List<DetailItem> items) {
        this.items = items;
    }

    /**
     * Keeps the given list by reference and asks the ListView to redraw every row.
     */
    public void updateData(List<DetailItem> items) {
        this.items = items;
        notifyDataSetChanged();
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tab_attention_detail, parent, false);
        }
        // A null value is shown as an empty string; the name is set as given.
        DetailItem item = items.get(position);
        ((TextView) view.findViewById(R.id.tab_attention_detail_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.tab_attention_detail_value)).setText(item.value == null ? "" : item.value);
        return view;
    }
}

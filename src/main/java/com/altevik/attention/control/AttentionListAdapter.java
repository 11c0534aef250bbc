/*
 * Binds attention rows to a ListView, reusing recycled row views, and forwards row clicks to one
 * AttentionItemListener. The subtitle depends on the item's type: a bill shows its bill number, a
 * box its box number, a ship a fixed label, and any other type its raw type text.
 */
package com.altevik.attention.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.net.bean.response.AttentionItem;

import java.util.ArrayList;
import java.util.List;

/** Rows of the attention list: ship and voyage, then the followed bill or box; a click tells the listener. */
public class AttentionListAdapter extends BaseAdapter {
    private final Context context;
    private List<AttentionItem> items = new ArrayList<AttentionItem>();
    private AttentionItemListener listener;

    public AttentionListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not redraw; a later clear empties that
     * same list object.
     */
    public void setData(List<AttentionItem> items) {
        this.items = items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setAttentionItemListener(AttentionItemListener listener) {
        this.listener = listener;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_tab_attention, parent, false);
        }
        final AttentionItem item = items.get(position);
        // For example, type "BOXNO" with box number X1 gives the subtitle "箱号 X1", and an unknown
        // type such as "ABC" is shown as "ABC".
        String type = item.getType();
        ((TextView) view.findViewById(R.id.tab_attention_item_title)).setText(item.getTitle() + "  " + item.getVoyage());
        ((TextView) view.findViewById(R.id.tab_attention_item_sub)).setText("BILLNO".equals(type) ? "提单号 " + item.getBillNo()
                : "BOXNO".equals(type) ? "箱号 " + item.getBoxNo() : "SHIP".equals(type) ? "船舶" : type);
        // Set again on every bind so a recycled view reports the item now at this position, not
        // the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are dropped.
                if (listener != null) {
                    listener.onAttentionItemClicked(item);
                }
            }
        });
        return view;
    }
}

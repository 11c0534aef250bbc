/*
 * Base list adapter over a raw List held by reference, so counts and positions come straight from
 * that list. This getView expects each element to be a String[] whose first two entries are the
 * label and the value.
 */
package com.altevik.dynamics.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altevik.R;

import java.util.List;

/** Detail rows: each a String[] {label, value}. The result lists extend it with rows of their own. */
public class DetailAdapter extends BaseAdapter {

	protected final Context context;
	protected final List list;

	public DetailAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_tab_detail, parent, false);
		// Each row needs at least two entries; subclasses that hold other element types override
		// getView.
		String[] row = (String[]) list.get(position);
		((TextView) v.findViewById(R.id.tab_detail_label)).setText(row[0]);
		((TextView) v.findViewById(R.id.tab_detail_value)).setText(row[1]);
		return v;
	}
}

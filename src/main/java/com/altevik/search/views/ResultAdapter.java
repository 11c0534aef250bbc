/*
 * Draws each booking as two text lines, ship with voyage and bill with box. A tap goes through the
 * screen's handler, so SearchHandler opens the booking.
 */
package com.altevik.search.views;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.search.presenter.callback.SearchCallback;
import com.quabevex.gyt2.api.Book2Api;

import java.util.List;

/** Booking rows (Book2Api.Data); a tap sends MSG_OPEN with the row's booking to the screen's handler. */
public class ResultAdapter extends com.altevik.dynamics.views.DetailAdapter {

	private final Handler handler;

	public ResultAdapter(Context context, List list, Handler handler) {
		super(context, list);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the list passes one and inflates item_search_result only for new
		// rows.
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
		final Book2Api.Data booking = (Book2Api.Data) list.get(position);
		((TextView) v.findViewById(R.id.item_search_ship)).setText(booking.getShipName() + "  " + booking.getShipNo());
		((TextView) v.findViewById(R.id.item_search_no)).setText("提单号 " + booking.getBillNo() + "   箱号 " + booking.getBoxNo());
		// The listener is set again on every bind, so a recycled row opens the booking it now
		// shows.
		v.setOnClickListener(view -> handler.obtainMessage(SearchCallback.MSG_OPEN, booking).sendToTarget());
		return v;
	}
}

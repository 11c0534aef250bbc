/*
 * Reuses DetailAdapter's list handling but draws each ShipInfo as a name line and a time line. A
 * tap becomes a MSG_OPEN message on the given handler, so the screen opens that ship's details.
 */
package com.altevik.dynamics.views;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.core.model.response.ShipInfo;
import com.altevik.dynamics.presenter.callback.DynamicsCallback;

import java.util.List;

/** Result rows (ShipInfo); a tap sends MSG_OPEN with the row's ship to the screen's handler. */
public class DynamicsAdapter extends DetailAdapter {

	private final Handler handler;

	public DynamicsAdapter(Context context, List list, Handler handler) {
		super(context, list);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_dynamics, parent, false);
		final ShipInfo ship = (ShipInfo) list.get(position);
		((TextView) v.findViewById(R.id.item_dynamics_ship)).setText(ship.shipChiName + "  " + ship.shipEngName + "  " + ship.voyage);
		((TextView) v.findViewById(R.id.item_dynamics_time)).setText(ship.beginTime + " ~ " + ship.endTime);
		// Reattached on every bind so a recycled row opens the ship now at its position; the
		// message carries the ShipInfo itself as obj.
		v.setOnClickListener(view -> handler.obtainMessage(DynamicsCallback.MSG_OPEN, ship).sendToTarget());
		return v;
	}
}

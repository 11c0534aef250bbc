package com.altevik.search.views;

import android.content.Context;

import java.util.List;

/** Booking detail rows: String[] {label, value}, drawn like the dynamics details. */
public class DetailAdapter extends com.altevik.dynamics.views.DetailAdapter {

	public DetailAdapter(Context context, List list) {
		super(context, list);
	}
}

package com.altevik.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a yyyy-MM-dd date for a TextView, starting at the given date (today when it does not
 * parse). The pick is limited to [minDate, maxDate] (either may be empty), and a linked "to" view
 * holding an earlier date is moved up to the picked one.
 */
public class DatePickerDialog {

	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private final Context context;
	private final Calendar initial;

	public DatePickerDialog(Context context, String date) {
		this.context = context;
		Calendar c = parse(date);
		initial = c != null ? c : Calendar.getInstance();
	}

	private static Calendar parse(String date) {
		if (TextUtils.isEmpty(date)) {
			return null;
		}
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(FORMAT.parse(date));
			return c;
		} catch (ParseException e) {
			return null;
		}
	}

	public void showPicker(final TextView target, String minDate, final TextView linkedTo, String maxDate) {
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context,
				new android.app.DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						Calendar c = Calendar.getInstance();
						c.set(year, month, day);
						String picked = FORMAT.format(c.getTime());
						target.setText(picked);
						Calendar to = linkedTo == null ? null : parse(linkedTo.getText().toString());
						if (to != null && FORMAT.format(to.getTime()).compareTo(picked) < 0) {
							linkedTo.setText(picked);
						}
					}
				}, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
		Calendar min = parse(minDate), max = parse(maxDate);
		if (min != null) {
			dialog.getDatePicker().setMinDate(min.getTimeInMillis());
		}
		if (max != null) {
			dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
		}
		dialog.show();
	}
}

/*
 * Builds the dialog once in the constructor and wires OK and Cancel there. show returns this, so
 * creation and display can be chained. OK reads okDate when it is clicked, so setOkDate may be
 * called before or after show. A null okDate just means OK closes the dialog without reporting.
 */
package com.quabevex.gyt2.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.altevik.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog. The picker starts at date and is kept between min and max (either may be
 * null: no limit); OK hands the chosen day to OkDate as yyyy-MM-dd.
 */
public class CCDialogDate {
	public interface OkDate {
		void onOK(String date);
	}

	@SuppressLint("SimpleDateFormat")
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private final Dialog dialog;
	private final DatePicker datePicker;
	private OkDate okDate;

	public CCDialogDate(Context context, Date date, Date max, Date min) {
		dialog = new Dialog(context, R.style.dialog_cool);
		dialog.setContentView(R.layout.ccdialog_date);
		datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
		if (min != null) {
			datePicker.setMinDate(min.getTime());
		}
		if (max != null) {
			datePicker.setMaxDate(max.getTime());
		}
		Calendar c = Calendar.getInstance();
		// date must not be null; Calendar.setTime would throw on it.
		c.setTime(date);
		datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				c.clear();
				// clear() drops the time of day, so the formatted Date is the start of the chosen
				// day; picker months count from 0, so month index 4 with day 1 formats as -05-01.
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				if (okDate != null) {
					okDate.onOK(sdf.format(c.getTime()));
				}
				// Dismisses whether or not a listener was told.
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public CCDialogDate show() {
		dialog.show();
		return this;
	}

	public void setOkDate(OkDate okDate) {
		this.okDate = okDate;
	}
}

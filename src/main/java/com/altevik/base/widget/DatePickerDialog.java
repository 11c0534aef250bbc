package com.altevik.base.widget;

import android.content.Context;
import android.widget.TextView;

/** The booking search's date picker: the same linked limits as the dynamics one. */
public class DatePickerDialog extends com.altevik.base.dialog.DatePickerDialog {

	public DatePickerDialog(Context context, String date) {
		super(context, date);
	}

	public void show(TextView target, String minDate, TextView linkedTo, String maxDate) {
		showPicker(target, minDate, linkedTo, maxDate);
	}
}

/*
 * Collects search criteria for a booking query (ship name, voyage, bill number, container number
 * and a start and end date) and hands them to Book2Activity. initView binds the fields, fills the
 * dates with today and tomorrow, and wires the three tab buttons to one listener that records the
 * selected tab in curIndex. Each date button opens a CCDialogDate seeded from both dates. query
 * copies every field into Book2Activity's static PARAM, then starts that screen with curIndex as
 * the TYPE extra.
 */
package com.quabevex.gyt2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altevik.R;
import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCDialogDate;
import com.quabevex.gyt2.util.CCLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BookActivity extends AuthActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book);
		initView();
		initData();
	}

	private EditText shipChiName;
	private EditText voyage;
	private EditText billno;
	private EditText boxNo;
	private Button start1;
	private Button start2;
	private Button btn1;
	private Button btn2;
	private Button btn3;

	@Override
	public void initView() {
		super.initView();
		shipChiName = (EditText) findViewById(R.id.shipChiName);
		voyage = (EditText) findViewById(R.id.voyage);
		billno = (EditText) findViewById(R.id.billno);
		boxNo = (EditText) findViewById(R.id.boxNo);
		start1 = (Button) findViewById(R.id.start1);
		start2 = (Button) findViewById(R.id.start2);
		{
			// DAY and sdf are already usable here. DAY is static, so it is set when the class
			// loads, and sdf is an instance field, so it is initialised before onCreate runs. Both
			// dates use the device's default time zone, and tomorrow is simply now plus 86,400,000
			// ms.
			long now = System.currentTimeMillis();
			long nextDay = now + DAY;
			String today = sdf.format(new Date(now));
			String tomorrow = sdf.format(new Date(nextDay));
			start1.setText(today);
			start2.setText(tomorrow);
		}

		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn1.setOnClickListener(clickListener);
		btn2.setOnClickListener(clickListener);
		btn3.setOnClickListener(clickListener);
	}

	// id of the selected tab button
	private int curIndex = R.id.btn1;
	/**
	 * One listener serves all three tabs. Clicking the tab already held in curIndex does nothing.
	 * Otherwise the clicked button gets the fixed highlight colour and the shape background, the
	 * other two go back to the colour state list with no background, and curIndex records the
	 * clicked id for query.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn1:
				if (curIndex != R.id.btn1) {
					btn1.setTextColor(Color.parseColor("#1572ff"));
					btn2.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					btn3.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					btn1.setBackgroundResource(R.drawable.shape_main_box_btn);
					btn2.setBackgroundDrawable(null);
					btn3.setBackgroundDrawable(null);
					curIndex = R.id.btn1;
				}
				break;
			case R.id.btn2:
				if (curIndex != R.id.btn2) {
					btn2.setTextColor(Color.parseColor("#1572ff"));
					btn1.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					btn3.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					btn2.setBackgroundResource(R.drawable.shape_main_box_btn);
					btn1.setBackgroundDrawable(null);
					btn3.setBackgroundDrawable(null);
					curIndex = R.id.btn2;
				}
				break;
			case R.id.btn3:
				if (curIndex != R.id.btn3) {
					btn3.setTextColor(Color.parseColor("#1572ff"));
					btn2.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					btn1.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					btn3.setBackgroundResource(R.drawable.shape_main_box_btn);
					btn2.setBackgroundDrawable(null);
					btn1.setBackgroundDrawable(null);
					curIndex = R.id.btn3;
				}
				break;
			}
		}
	};

	@Override
	public void initData() {
		super.initData();
	}

	/**
	 * Clears only the four text fields; the two date buttons keep their values.
	 */
	public void empty(View v) {
		shipChiName.setText("");
		voyage.setText("");
		billno.setText("");
		boxNo.setText("");
	}

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Parses both date buttons with the same pattern that wrote them. The third argument is the
	 * end date minus one DAY: an end of day D parses to D at midnight, and 86,400,000 ms is taken
	 * off it. The chosen string goes straight back into start1. If either text fails to parse, the
	 * exception is caught and logged, and no dialog opens.
	 */
	public void start1(View v) {
		try {
			new CCDialogDate(this, sdf.parse(start1.getText().toString()), new Date(sdf.parse(start2.getText().toString())
					.getTime()
					- DAY), null).show().setOkDate(new CCDialogDate.OkDate() {
				@Override
				public void onOK(String date) {
					start1.setText(date);
				}
			});
		} catch (Throwable tt) {
			CCLog.e(tt);
		}
	}

	/**
	 * Mirrors start1 for the end date. The current end date seeds the dialog, the third argument
	 * is null and the parsed start date is passed fourth. A parse failure is logged and no dialog
	 * is shown.
	 */
	public void start2(View v) {
		try {
			new CCDialogDate(this,sdf.parse(start2.getText().toString()), null,
					sdf.parse(start1.getText().toString())).show().setOkDate(
					new CCDialogDate.OkDate() {
						@Override
						public void onOK(String date) {
							start2.setText(date);
						}
					});
		} catch (Throwable tt) {
			CCLog.e(tt);
		}
	}

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. This is well inside int range, so
	 * the int product widens to long unchanged.
	 */
	private static long DAY = 24 * 60 * 60 * 1000;

	/**
	 * Book2Activity.PARAM is replaced with a new object on every call, so no value from an earlier
	 * query carries over. Every text is trimmed, so input of only spaces is sent as an empty
	 * string.
	 */
	public void query(View v) {
		Book2Activity.PARAM = new Book2Activity.Param();
		Book2Activity.PARAM.shipChiName = shipChiName.getText().toString()
				.trim();
		Book2Activity.PARAM.voyage = voyage.getText().toString().trim();
		Book2Activity.PARAM.billno = billno.getText().toString().trim();
		Book2Activity.PARAM.cntrno = boxNo.getText().toString().trim();
		Book2Activity.PARAM.workStartDate = start1.getText().toString().trim();
		Book2Activity.PARAM.workEndDate = start2.getText().toString().trim();
		// When CCApp.isDebugCode() returns true, every criterion, the dates included, is
		// overwritten with an empty string after being read.
		if (CCApp.isDebugCode()) {
			Book2Activity.PARAM.shipChiName = "";
			Book2Activity.PARAM.voyage = "";
			Book2Activity.PARAM.billno = "";
			Book2Activity.PARAM.cntrno = "";
			Book2Activity.PARAM.workStartDate = "";
			Book2Activity.PARAM.workEndDate = "";
		}
		Intent intent = new Intent(this, Book2Activity.class);
		// The extra is the view id of the selected tab (btn1, btn2 or btn3), not a 0-based
		// position.
		intent.putExtra("TYPE", curIndex);
		startActivity(intent);
	}
}

/*
 * Collects a ship name, a voyage and two date ranges, then hands them to Port2Activity through its
 * static PARAM. The four date buttons open CCDialogDate pickers that each pass the partner
 * button's date, so start1/start2 and start3/start4 form pairs. The buttons start with today and
 * tomorrow. query() fills PARAM, blanks it in debug-code mode and starts the results screen only
 * when both text fields are non-empty.
 */
package com.quabevex.gyt2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCDialogDate;
import com.quabevex.gyt2.util.CCLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PortActivity extends AuthActivity {

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000; the L suffixes keep the product in
	 * long arithmetic.
	 */
	private static long DAY = 24L * 3600L * 1000L;

	private EditText shipChiName;
	private EditText voyage;
	private Button start1;
	private Button start2;
	private Button start3;
	private Button start4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_port);

		initView();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		this.shipChiName = (EditText) findViewById(R.id.shipChiName);
		this.voyage = (EditText) findViewById(R.id.voyage);
		this.start1 = (Button) findViewById(R.id.start1);
		this.start2 = (Button) findViewById(R.id.start2);
		this.start3 = (Button) findViewById(R.id.start3);
		this.start4 = (Button) findViewById(R.id.start4);

		long now = System.currentTimeMillis();
		// Tomorrow's label is found by adding exactly one DAY to the current time before
		// formatting it as yyyy-MM-dd.
		long nextDay = now + DAY;
		String today = sdf.format(new Date(now));
		String tomorrow = sdf.format(new Date(nextDay));

		this.start1.setText(today);
		this.start2.setText(tomorrow);
		this.start3.setText(today);
		this.start4.setText(tomorrow);
	}

	@Override
	public void initData() {
		super.initData();
	}

	public void empty(View view) {
		shipChiName.setText("");
		voyage.setText("");
	}

	public void box(View view) {
	}

	/**
	 * Opens a picker on start1's date and passes start2's date minus one DAY as the third argument
	 * with null as the fourth; start3 follows the same pattern with start4.
	 */
	public void start1(View view) {
		try {
			new CCDialogDate(this, sdf.parse(this.start1.getText().toString()),
					new Date(sdf.parse(this.start2.getText().toString()).getTime() - DAY), null).show()
					.setOkDate(new CCDialogDate.OkDate() {
				@Override
				public void onOK(String date) {
					PortActivity.this.start1.setText(date);
				}
			});
		} catch (Throwable e) {
			// A button text that sdf cannot parse lands here, and no picker is shown.
			CCLog.e(e);
		}
	}

	/**
	 * Mirror of start1: the third argument is null and start1's date is the fourth; start4 pairs
	 * with start3 the same way.
	 */
	public void start2(View view) {
		try {
			new CCDialogDate(this, sdf.parse(this.start2.getText().toString()), null,
					sdf.parse(this.start1.getText().toString())).show().setOkDate(new CCDialogDate.OkDate() {
				@Override
				public void onOK(String date) {
					PortActivity.this.start2.setText(date);
				}
			});
		} catch (Throwable e) {
			CCLog.e(e);
		}
	}

	public void start3(View view) {
		try {
			new CCDialogDate(this, sdf.parse(this.start3.getText().toString()),
					new Date(sdf.parse(this.start4.getText().toString()).getTime() - DAY), null).show()
					.setOkDate(new CCDialogDate.OkDate() {
				@Override
				public void onOK(String date) {
					PortActivity.this.start3.setText(date);
				}
			});
		} catch (Throwable e) {
			CCLog.e(e);
		}
	}

	public void start4(View view) {
		try {
			new CCDialogDate(this, sdf.parse(this.start4.getText().toString()), null,
					sdf.parse(this.start3.getText().toString())).show().setOkDate(new CCDialogDate.OkDate() {
				@Override
				public void onOK(String date) {
					PortActivity.this.start4.setText(date);
				}
			});
		} catch (Throwable e) {
			CCLog.e(e);
		}
	}

	public void book(View view) {
		// 预定
		Intent intent = new Intent(this, BookActivity.class);
		startActivity(intent);
	}

	public void query(View view) {
		// 查询
		Port2Activity.PARAM = new Port2Activity.Param();
		Port2Activity.PARAM.shipChiName = this.shipChiName.getText().toString().trim();
		Port2Activity.PARAM.voyage = this.voyage.getText().toString().trim();
		Port2Activity.PARAM.beginTime = this.start1.getText().toString();
		Port2Activity.PARAM.beginTimea = this.start2.getText().toString();
		Port2Activity.PARAM.endTime = this.start3.getText().toString();
		Port2Activity.PARAM.endTimea = this.start4.getText().toString();

		// In debug-code mode every query field sent to Port2Activity is blanked, whatever was
		// entered.
		if(CCApp.isDebugCode()) {
			Port2Activity.PARAM.shipChiName = "";
			Port2Activity.PARAM.voyage = "";
			Port2Activity.PARAM.beginTime = "";
			Port2Activity.PARAM.beginTimea = "";
			Port2Activity.PARAM.endTime = "";
			Port2Activity.PARAM.endTimea = "";
		}

		// The checks read the text fields again rather than PARAM, so debug blanking does not
		// block navigation.
		String shipName = this.shipChiName.getText().toString().trim();
		String voyage = this.voyage.getText().toString().trim();
		if (shipName.length() == 0 || voyage.length() == 0) {
			Toast.makeText(this, "船名航次不可为空", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, Port2Activity.class);
			startActivity(intent);
		}
	}
}

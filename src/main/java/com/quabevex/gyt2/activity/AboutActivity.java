/*
 * Fills the ver text with the Chinese word for version, a space and the version string CCContext
 * returns.
 */
package com.quabevex.gyt2.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.altevik.R;
import com.quabevex.gyt2.util.CCContext;

/**
 * About: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_app);
		((TextView) findViewById(R.id.ver)).setText("版本 " + CCContext.getInstance().getAppVersion());
	}
}

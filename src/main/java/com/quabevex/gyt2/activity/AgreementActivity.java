/*
 * Shows only the agreement layout; it reads no extras and wires no actions of its own.
 */
package com.quabevex.gyt2.activity;

import android.os.Bundle;

import com.altevik.R;

/**
 * The user agreement, opened from register.
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
	}
}

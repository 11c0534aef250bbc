package com.altevik.mygyt.activitys;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.altevik.util.ToastUtil;

/** Keeps a password field to 20 characters, the upper end of "6-20位" (the screens check the lower). */
class PhoneTextWatcher implements TextWatcher {
	static final int MAX = 20;
	private final Context context;

	PhoneTextWatcher(Context context) {
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX) {
			s.delete(MAX, s.length());
			ToastUtil.show(context, "密码最多20位！");
		}
	}
}

package com.altevik.mygyt.util;

import android.os.CountDownTimer;
import android.widget.Button;

/** The code button counts 60 s down ("59s" ...), then reads "获取验证码" and takes taps again. */
public class VerifyCountdown {

	public void start(final Button button) {
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long left) {
				button.setText((left / 1000) + "s");
			}

			@Override
			public void onFinish() {
				button.setText("获取验证码");
				button.setClickable(true);
			}
		}.start();
	}
}

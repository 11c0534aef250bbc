package com.altevik.tab.activitys;

import android.app.Activity;
import android.content.DialogInterface;

/** "取消" on the exit question: only the dialog closes. */
class ExitCancelListener implements DialogInterface.OnClickListener {
	ExitCancelListener(Activity host) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

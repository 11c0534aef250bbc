package com.altevik.mygyt.activitys;

import android.content.Context;
import android.content.DialogInterface;

/** "取消" on the new-version dialog: it closes, nothing is downloaded. */
class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(Context context) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

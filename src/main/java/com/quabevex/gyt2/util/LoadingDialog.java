/*
 * Inflates the loading layout, starts the spin animation on its image, sets the message and shows
 * the dialog at once, then returns it so it can be closed later.
 */
package com.quabevex.gyt2.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.altevik.R;

/**
 * The spinning "loading" dialog shown while a request runs; the caller dismisses it.
 */
public final class LoadingDialog {

    private LoadingDialog() {
    }

    public static Dialog loading(Activity activity, String msg) {
        View v = activity.getLayoutInflater().inflate(R.layout.loading_dialog, null);
        v.findViewById(R.id.img).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading_animation));
        ((TextView) v.findViewById(R.id.tipTextView)).setText(msg);
        Dialog dialog = new Dialog(activity, R.style.loading_dialog);
        // Not cancelable, so the back key and outside taps cannot close it.
        dialog.setCancelable(false);
        dialog.setContentView(v);
        dialog.show();
        return dialog;
    }
}

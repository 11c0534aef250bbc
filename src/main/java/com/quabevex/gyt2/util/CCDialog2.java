/*
 * Shows a message with a single OK button from the ccdialog2 layout, in a dialog the back key
 * cannot dismiss. The constructor wires OK to dismiss, sets the text and sizes the window to 86
 * percent of the display width, so show can be called right away. setOK can later replace the OK
 * action or label and returns this for chaining.
 */
package com.quabevex.gyt2.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevik.R;

public class CCDialog2 {

    private Dialog dialog;
    private View v;

    @SuppressLint("InflateParams")
    public CCDialog2(Activity context, String msg) {
        dialog = new Dialog(context, R.style.dialog_cool);

        v = LayoutInflater.from(context).inflate(R.layout.ccdialog2, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog);

        TextView tipTextView = (TextView) v.findViewById(R.id.msg);// 提示文字
        tipTextView.setText(msg);

        // This default action gives the non-cancelable dialog a way to close even if setOK is
        // never called.
        v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // With cancel disabled, only the OK handler or a call to dismiss closes the dialog.
        dialog.setCancelable(false);

        // 设置布局
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        // 调整dialog背景大小
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        lp.width = (int) (display.getWidth() * 0.86); // 宽度设置为屏幕的0.86
        dialog.getWindow().setAttributes(lp);

    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public CCDialog2 show() {
        dialog.show();
        return this;
    }

    public CCDialog2 setOK(String txt, View.OnClickListener ok) {
        if (txt != null) {
            Button btn = (Button) v.findViewById(R.id.ok);
            btn.setText(txt);
        }
        return setOK(ok);
    }

    /**
     * A custom listener replaces the default dismiss, so it must dismiss the dialog itself or the
     * dialog stays shown. Null restores the dismiss action.
     */
    public CCDialog2 setOK(View.OnClickListener ok) {
        if (ok != null) {
            v.findViewById(R.id.ok).setOnClickListener(ok);
        } else {
            v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return this;
    }

}

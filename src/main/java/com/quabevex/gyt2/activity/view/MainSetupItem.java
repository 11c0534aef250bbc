/*
 * Builds the settings panel: it shows the current user's name, email, phone and the app version,
 * and wires taps to edit the profile, toggle push notifications, open the about screen and log
 * out. initView must run after the layout's children exist, because every view is found by id.
 * initView also stores this instance in the static ITEM slot. The static setUser reads that slot
 * to write changed profile values into both the on-screen fields and the user held by CCApp. The
 * push toggle sends the opposite of the current pushType to PushApi and redraws the icon from
 * pushType when the callback arrives.
 */
package com.quabevex.gyt2.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.push.bind.PushBindManager;
import com.cc.push.vo.BindResponse;
import com.altevik.R;
import com.quabevex.gyt2.activity.AboutActivity;
import com.quabevex.gyt2.activity.LoginActivity;
import com.quabevex.gyt2.activity.MainActivity;
import com.quabevex.gyt2.activity.UserEditActivity;
import com.quabevex.gyt2.api.PushApi;
import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCDialog;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.LoadingDialog;

public class MainSetupItem extends RelativeLayout {

	private MainActivity mainActivity;
	private int index = -1;
	private TextView name;
	private TextView email;
	private TextView phone;
	/**
	 * Holds the last instance passed through initView, and is null before that. setUser is static
	 * and reaches the text fields only through this slot.
	 */
	private static MainSetupItem ITEM;

	public MainSetupItem(Context context) {
		super(context);
	}

	public MainSetupItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainSetupItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Must be called after inflation, because each findViewById here assumes the child already
	 * exists in this layout.
	 */
	public void initView(final MainActivity mainActivity) {

		ITEM = this;

		this.mainActivity = mainActivity;

		this.name = (TextView) findViewById(R.id.name);
		this.email = (TextView) findViewById(R.id.email);
		this.phone = (TextView) findViewById(R.id.phone);
		this.name.setText(CCApp.getUser().userName);
		this.email.setText(CCApp.getUser().email);
		this.phone.setText(CCApp.getUser().telPhone);

		// If the version lookup throws, the error is logged and the ver text keeps whatever the
		// layout gave it.
		try {
			// 当前版本
			String vn = this.mainActivity.getPackageManager().getPackageInfo(
					this.mainActivity.getPackageName(), 0).versionName;
			TextView ver = (TextView) this.findViewById(R.id.ver);
			ver.setText("当前版本V" + vn);
		} catch (Throwable e) {
			CCLog.e(e);
		}

		// 编辑
		Button edit = (Button) this.findViewById(R.id.edit);
		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mainActivity, UserEditActivity.class);
				MainSetupItem.this.mainActivity.startActivity(intent);
			}
		});

		// 消息推送
		final ImageView push = (ImageView) findViewById(R.id.push);
		// pushType 1 shows the check icon; any other value clears the image.
		if (CCApp.getUser().pushType == 1) {
			push.setImageResource(R.drawable.icon_login_check3);
		} else {
			push.setImageBitmap(null);
		}
		View pv = findViewById(R.id.v_m);
		pv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Captures the state at tap time so the callback can tell which action was asked
				// for. With pushType 1 the request sends 0 (turn off), and otherwise it sends 1.
				final boolean isOK = CCApp.getUser().pushType == 1 ? true
						: false;
				final Dialog dialog = LoadingDialog.loading(mainActivity,
						"正在处理...");
				new PushApi().api(isOK ? 0 : 1, new PushApi.Callback() {

					@Override
					public void callback(PushApi.Respone respone) {

						// The loading dialog is closed first, on both success and failure.
						dialog.dismiss();

						if (respone.isOK()) {
							if (isOK) {
								CCApp.getUser().pushType = 0;
							} else {
								CCApp.getUser().pushType = 1;
							}
							// Hands the same modified user object back to CCApp so the new
							// pushType is stored there too.
							CCApp.setUser(CCApp.getUser());
							ImageView push = (ImageView) findViewById(R.id.push);
							if (CCApp.getUser().pushType == 1) {
								push.setImageResource(R.drawable.icon_login_check3);
							} else {
								push.setImageBitmap(null);
							}
						} else {
							// On failure pushType is left unchanged, the icon is drawn from it again,
							// and the message names the action that was attempted.
							if (CCApp.getUser().pushType == 1) {
								push.setImageResource(R.drawable.icon_login_check3);
							} else {
								push.setImageBitmap(null);
							}
							Toast.makeText(
									mainActivity,
									new StringBuilder("消息提醒")
											.append(isOK ? "关闭失败" : "打开失败")
											.toString(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
				// Runs right after the request is issued, so the icon shows the requested state
				// while waiting; the callback then redraws it from pushType.
				if (CCApp.getUser().pushType == 1) {
					push.setImageBitmap(null);
				} else {
					push.setImageResource(R.drawable.icon_login_check3);
				}
			}
		});

		// 关于按钮
		View about = this.findViewById(R.id.v_a);
		about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mainActivity, AboutActivity.class);
				MainSetupItem.this.mainActivity.startActivity(intent);
			}
		});

		// 退出按钮
		View logout = this.findViewById(R.id.v_o);
		logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final CCDialog cd = new CCDialog(MainSetupItem.this.mainActivity,
						"退出登录后，您需要重新登录！\n同时您也收不到信息推送！\n确定吗？");
				// Order on confirm: unbind push, close the dialog, drop the token, open login,
				// then finish this activity so Back cannot return to it.
				cd.setOK(new OnClickListener() {

					@Override
					public void onClick(View v) {

						unbind();
						cd.dismiss();
						CCApp.removeToken();
						Intent intent = new Intent(MainSetupItem.this.mainActivity,
								LoginActivity.class);
						MainSetupItem.this.mainActivity.startActivity(intent);
						MainSetupItem.this.mainActivity.finish();
					}
				});
				cd.setCancel(null);
				cd.show();
			}
		});
	}

	/**
	 * The unbind result is only logged; logout goes on without waiting for it.
	 */
	private void unbind() {

		new PushBindManager().unbind(this.mainActivity.getApplicationContext(),
				new PushBindManager.UnBindListener() {

					@Override
					public void unbind(BindResponse resp) {

						CCLog.i("CCPush unbind: " + resp);
					}
				});
	}

	/**
	 * Each field changes only when its argument is non-null and ITEM and that view exist. For
	 * example, setUser(null, e, null) updates just the email. The user is saved back to CCApp even
	 * when nothing changed.
	 */
	public static void setUser(String name, String email, String phone) {

		try {
			if (ITEM != null && ITEM.name != null && name != null) {
				ITEM.name.setText(name);
				CCApp.getUser().userName = name;
			}
			if (ITEM != null && ITEM.email != null && email != null) {
				ITEM.email.setText(email);
				CCApp.getUser().email = email;
			}
			if (ITEM != null && ITEM.phone != null && phone != null) {
				ITEM.phone.setText(phone);
				CCApp.getUser().telPhone = phone;
			}
			CCApp.setUser(CCApp.getUser());
		} catch (Throwable e) {
			CCLog.e(e);
		}
	}
}

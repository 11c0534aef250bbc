/*
 * Hosts four child screens behind a bottom tab bar of four TextViews and swaps between them when a
 * tab is pressed. onCreate sets the layout, opens the dynamics child and runs initTabs, which
 * jumps to the attention child if MyApplication.pushData holds push data. A touch-down on a tab
 * goes through handleTabClick to changeViewState, which shows the matching child, sets every tab's
 * icon and text colour so that only the pressed one looks selected, and broadcasts an action for
 * some tabs. The Back key goes to the current child first and asks before exiting only if the
 * child does not handle it.
 */
package com.altevik.tab.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.app.MyApplication;
import com.altevik.attention.activitys.AttentionActivity;
import com.altevik.base.manager.ActivityStackManager;
import com.altevik.dynamics.activitys.DynamicsActivity;
import com.altevik.mygyt.activitys.MyGytActivity;
import com.altevik.mygyt.activitys.MyLoginActivity;
import com.altevik.push.GeTuiPushReceiver;
import com.altevik.search.activitys.SearchActivity;
import com.altevik.tab.modules.BaseTabActivity;
import com.altevik.util.Logger;
import com.altevik.util.UserSession;

public class MainTabActivity extends BaseTabActivity {

	/**
	 * The four tab labels, filled in by initViews; changeViewState and selectAttentionTab assume
	 * they are already set.
	 */
	private TextView firstTab = null;
	private TextView secondTab = null;
	private TextView thirdTab = null;
	private TextView fourthTab = null;

	private GeTuiPushReceiver pushReceiver = null;

	private Handler tabHandler = null;

	/**
	 * Single entry point from onTouch; kept separate so the touch handling and the tab switching
	 * stay apart.
	 */
	private void handleTabClick(View view) {
		changeViewState(view);

	}

	/**
	 * Gives the base class the view group with id ContainerLayout, which is looked up in the
	 * layout set in onCreate.
	 */
	@Override
	protected ViewGroup getContainerLayout() {
		return (ViewGroup) findViewById(R.id.ContainerLayout);
	}

	@Override
	protected void initViews() {
		firstTab = findView(R.id.first_img);
		secondTab = findView(R.id.second_img);
		thirdTab = findView(R.id.third_img);
		fourthTab = findView(R.id.four_img);

	}

	private void openDynamicsTab() {
		showChildActivity("DynamicsActivity", DynamicsActivity.class);
	}

	/**
	 * Registers this activity with ActivityStackManager, then gives the first tab the selected
	 * text colour and the other three the unselected one, to match the dynamics child that
	 * onCreate has just opened.
	 */
	private void initTabs() {
		// 加入Activity到管理器
		ActivityStackManager.getInstance().addActivity(this);

		firstTab.setTextColor(getResources().getColor(R.color.menu_text_color));
		secondTab.setTextColor(getResources().getColor(
				R.color.menu_text_color_noselect));
		thirdTab.setTextColor(getResources().getColor(
				R.color.menu_text_color_noselect));
		fourthTab.setTextColor(getResources().getColor(
				R.color.menu_text_color_noselect));

		tabHandler = new TabHandler(this, this);
		// If push data is waiting, the default first-tab state is replaced at once by the
		// attention tab's state.
		if (MyApplication.pushData != "") {
			Logger.debug("aaaaa", "data is " + MyApplication.pushData);
			selectAttentionTab();
		}

	}

	// 直接跳转到AttentionActivity,并且设置被选中的状态
	private void selectAttentionTab() {

		launchChildActivity("AttentionActivity", AttentionActivity.class);

		Drawable draw = getResources().getDrawable(R.drawable.my_application);
		// setCompoundDrawables draws with the drawable's own bounds, so each icon is sized to its
		// minimum width and height first; without this the icon would have empty bounds.
		draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		firstTab.setCompoundDrawables(null, draw, null, null);

		Drawable draw1 = getResources()
				.getDrawable(R.drawable.application_center);
		draw1.setBounds(0, 0, draw1.getMinimumWidth(), draw1.getMinimumHeight());
		secondTab.setCompoundDrawables(null, draw1, null, null);

		Drawable draw2 = getResources().getDrawable(R.drawable.more_selected);
		draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());
		thirdTab.setCompoundDrawables(null, draw2, null, null);

		Drawable draw3 = getResources().getDrawable(R.drawable.tap_contacts_btn);
		draw3.setBounds(0, 0, draw3.getMinimumWidth(), draw3.getMinimumHeight());
		fourthTab.setCompoundDrawables(null, draw3, null, null);

		firstTab.setTextColor(getResources().getColor(
				R.color.menu_text_color_noselect));
		secondTab.setTextColor(getResources().getColor(
				R.color.menu_text_color_noselect));
		thirdTab.setTextColor(getResources().getColor(
				R.color.menu_text_color));
		fourthTab.setTextColor(getResources().getColor(
				R.color.menu_text_color_noselect));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tabhost_layout);
		// The content view is set before super.onCreate, so any lookup of ContainerLayout or the
		// tab views made during the base onCreate can find them.
		super.onCreate(savedInstanceState);
		
		// The dynamics child must be shown before initTabs, because initTabs may then replace it
		// with the attention child.
		openDynamicsTab();
		initTabs();
	}

	/**
	 * Each case redraws all four tabs rather than only the old and new ones, so the result never
	 * depends on which tab was selected before. For example, pressing third_img gives
	 * my_application, application_center, more_selected and tap_contacts_btn, and only the third
	 * tab gets menu_text_color.
	 */
	public void changeViewState(View view) {
		switch (view.getId()) {
		case R.id.first_img:
			showChildActivity("DynamicsActivity", DynamicsActivity.class);
			Drawable draw = getResources().getDrawable(
					R.drawable.my_application_selected);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			firstTab.setCompoundDrawables(null, draw, null, null);

			Drawable draw1 = getResources().getDrawable(
					R.drawable.application_center);
			draw1.setBounds(0, 0, draw1.getMinimumWidth(),
					draw1.getMinimumHeight());
			secondTab.setCompoundDrawables(null, draw1, null, null);

			Drawable draw2 = getResources().getDrawable(R.drawable.more);
			draw2.setBounds(0, 0, draw2.getMinimumWidth(),
					draw2.getMinimumHeight());
			thirdTab.setCompoundDrawables(null, draw2, null, null);

			Drawable draw3 = getResources().getDrawable(
					R.drawable.tap_contacts_btn);
			draw3.setBounds(0, 0, draw3.getMinimumWidth(),
					draw3.getMinimumHeight());
			fourthTab.setCompoundDrawables(null, draw3, null, null);

			firstTab.setTextColor(getResources().getColor(
					R.color.menu_text_color));
			secondTab.setTextColor(getResources().getColor(
					R.color.menu_text_color_noselect));
			thirdTab.setTextColor(getResources().getColor(
					R.color.menu_text_color_noselect));
			fourthTab.setTextColor(getResources().getColor(
					R.color.menu_text_color_noselect));

			// Tells listeners for this action that the first tab was touched; it is sent on every
			// press, including a repeated press of a tab that is already selected.
			Intent intents = new Intent();
			intents.setAction("com.altevik.dynamics.control.touchattention");
			sendBroadcast(intents);

			break;
		case R.id.second_img:
			showChildActivity("SearchActivity", SearchActivity.class);
			Drawable draw4 = getResources().getDrawable(R.drawable.my_application);
			draw4.setBounds(0, 0, draw4.getMinimumWidth(), draw4.getMinimumHeight());
			firstTab.setCompoundDrawables(null, draw4, null, null);

			Drawable draw11 = getResources().getDrawable(
					R.drawable.application_center_selected);
			draw11.setBounds(0, 0, draw11.getMinimumWidth(),
					draw11.getMinimumHeight());
			secondTab.setCompoundDrawables(null, draw11, null, null);

			Drawable draw21 = getResources().getDrawable(R.drawable.more);
			draw21.setBounds(0, 0, draw21.getMinimumWidth(),
					draw21.getMinimumHeight());
			thirdTab.setCompoundDrawables(null, draw21, null, null);

			Drawable draw31 = getResources().getDrawable(
					R.drawable.tap_contacts_btn);
			draw31.setBounds(0, 0, draw31.getMinimumWidth(),
					draw31.getMinimumHeight());
			fourthTab.setCompoundDrawables(null, draw31, null, null);

			firstTab.setTextColor(getResources().getColor(
					R.color.menu_text_color_noselect));
			secondTab.setTextColor(getResources().getColor(
					R.color.menu_text_color));
			thirdTab.setTextColor(getResources().getColor(
					R.color.menu_text_color_noselect));
			fourthTab.setTextColor(getResources().getColor(
					R.color.menu_text_color_noselect));
			break;
		case R.id.third_img:
			showChildActivity("AttentionActivity", AttentionActivity.class);
			Drawable draw1s = getResources()
					.getDrawable(R.drawable.my_application);
			draw1s.setBounds(0, 0, draw1s.getMinimumWidth(),
					draw1s.getMinimumHeight());
			firstTab.setCompoundDrawables(null, draw1s, null, null);

			Drawable draw111 = getResources().getDrawable(
					R.drawable.application_center);
			draw111.setBounds(0, 0, draw111.getMinimumWidth(),
					draw111.getMinimumHeight());
			secondTab.setCompoundDrawables(null, draw111, null, null);

			Drawable draw211 = getResources().getDrawable(
					R.drawable.more_selected);
			draw211.setBounds(0, 0, draw211.getMinimumWidth(),
					draw211.getMinimumHeight());
			thirdTab.setCompoundDrawables(null, draw211, null, null);

			Drawable draw311 = getResources().getDrawable(
					R.drawable.tap_contacts_btn);
			draw311.setBounds(0, 0, draw311.getMinimumWidth(),
					draw311.getMinimumHeight());
			fourthTab.setCompoundDrawables(null, draw311, null, null);

			firstTab.setTextColor(getResources().getColor(
					R.color.menu_text_color_noselect));
			secondTab.setTextColor(getResources().getColor(
					R.color.menu_text_color_noselect));
			thirdTab.setTextColor(getResources().getColor(
					R.color.menu_text_color));
			fourthTab.setTextColor(getResources().getColor(
					R.color.menu_text_color_noselect));
			
			// Sent each time the third tab is pressed, after the child has been switched.
			Intent intentss = new Intent();
			intentss.setAction("com.altevik.attention.control.touchattention");
			sendBroadcast(intentss);
			break;
		case R.id.four_img:
			showChildActivity("MyGytActivity", MyGytActivity.class);
			Drawable draw41 = getResources().getDrawable(
					R.drawable.my_application);
			draw41.setBounds(0, 0, draw41.getMinimumWidth(),
					draw41.getMinimumHeight());
			firstTab.setCompoundDrawables(null, draw41, null, null);

			Drawable draw411 = getResources().getDrawable(
					R.drawable.application_center);
			draw411.setBounds(0, 0, draw411.getMinimumWidth(),
					draw411.getMinimumHeight());
			secondTab.setCompoundDrawables(null, draw411, null, null);

			Drawable draw421 = getResources().getDrawable(
					R.drawable.more);
			draw421.setBounds(0, 0, draw421.getMinimumWidth(),
					draw421.getMinimumHeight());
			thirdTab.setCompoundDrawables(null, draw421, null, null);

			Drawable draw431 = getResources().getDrawable(
					R.drawable.tap_contacts_btn_sel);
			draw431.setBounds(0, 0, draw431.getMinimumWidth(),
					draw431.getMinimumHeight());
			fourthTab.setCompoundDrawables(null, draw431, null, null);

			firstTab.setTextColor(getResources().getColor(
					R.color.menu_text_color_noselect));
			secondTab.setTextColor(getResources().getColor(
					R.color.menu_text_color_noselect));
			thirdTab.setTextColor(getResources().getColor(
					R.color.menu_text_color_noselect));
			fourthTab.setTextColor(getResources().getColor(
					R.color.menu_text_color));
			
			// Login counts as missing if the session flag is false or if either the user name or
			// the token is null or empty.
			boolean isLogin = UserSession.isLoggedIn();
			String userName = UserSession.getUserName();
			String token = UserSession.getToken();
			if(!(isLogin) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(token)){
				// The touchmy broadcast goes out in both branches. When not logged in,
				// MyLoginActivity is also started with request code 0, and the fourth tab stays
				// drawn as selected while it shows.
				Intent myintent = new Intent();
				myintent.setAction("com.altevik.attention.control.touchmy");
				sendBroadcast(myintent);
				
				Intent intent = new Intent(MainTabActivity.this,MyLoginActivity.class);
				startActivityForResult(intent, 0);	
			}else{
				Intent myintent = new Intent();
				myintent.setAction("com.altevik.attention.control.touchmy");
				sendBroadcast(myintent);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * The tab is switched on ACTION_DOWN. UP and CANCEL do nothing.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			handleTabClick(view);
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
		}

		// Returning true consumes every event passed here, so changeViewState is reached only
		// through ACTION_DOWN.
		return true;
	}

	/**
	 * Left empty; tab switching is driven only from onTouch.
	 */
	@Override
	public void onClick(View view) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("test10000");
		// Back is given to the current child first. If the child returns false, the confirm dialog
		// appears, and its listeners decide whether to exit.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			System.out.println("test10001" + this.getCurrentActivity());
			if (!this.getCurrentActivity().onKeyDown(keyCode, event)) {// 对于子Acitvity的按键操作，先考虑通过子Activity来处理按键响应
				System.out.println("test10002");
				new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出应用吗")
						.setPositiveButton("确定", new ExitConfirmListener(this))
						.setNegativeButton("取消", new ExitCancelListener(this))
						.create().show();
			}
		} else {
			// Keys other than Back keep the default behaviour of the base class.
			return super.onKeyDown(keyCode, event);
		}
		// Back always reports handled, so the default Back behaviour of the base class never runs
		// for it, whether the child handled it or the dialog was shown.
		return true;
	}

}

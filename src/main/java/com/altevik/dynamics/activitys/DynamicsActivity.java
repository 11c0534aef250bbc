/*
 * Runs a search screen with three stacked panels (search form, pull-to-refresh result list and
 * details), of which switchPanel keeps one visible. The search button copies the form into the
 * shared searchParams and hands it to DynamicsPresenter, which reports back through
 * dispatchMessage; that closes the waiting dialog and forwards a Message to the DynamicsHandler.
 * onCreate calls findViews before initAdapters, which fills the views found there and creates both
 * handlers, and initAdapters before registerAttentionReceiver, which needs attentionHandler. The
 * back button and back key step from details to results to search.
 */
package com.altevik.dynamics.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.custom.widget.pulltorefresh.library.PullToRefreshView;
import com.custom.widget.pulltorefresh.library.OnRefreshListener;
import com.altevik.R;
import com.altevik.core.model.request.SearchParams;
import com.altevik.core.model.response.ShipInfo;
import com.altevik.attention.receiver.AttentionReceiver;
import com.altevik.util.DateUtils;
import com.altevik.util.Logger;
import com.altevik.util.UserSession;
import com.altevik.base.dialog.DatePickerDialog;
import com.altevik.dynamics.presenter.DynamicsPresenter;
import com.altevik.dynamics.presenter.callback.DynamicsCallback;
import com.altevik.dynamics.views.DetailAdapter;
import com.altevik.dynamics.views.DynamicsAdapter;
import com.altevik.tab.modules.LoginDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DynamicsActivity extends Activity implements View.OnClickListener,
		OnRefreshListener, DynamicsCallback {

	private Button backButton = null;
	private Button resetButton = null;
	private Button searchButton = null;

	DynamicsPresenter presenter = null;

	View searchPanel = null;
	View resultPanel = null;
	View detailsPanel = null;

	// 3つのレイアウトの切り替え
	void switchPanel(final View openedView) {
		// Chooses by the argument's view id, so it must be one of the three panel views; any other
		// view hits default and nothing changes. Reset shows only with the search panel and back
		// only with the other two.
		switch (openedView.getId()) {
		case R.id.dyanmics_search_layout:
			searchPanel.setVisibility(View.VISIBLE);
			resultPanel.setVisibility(View.INVISIBLE);
			detailsPanel.setVisibility(View.INVISIBLE);
			resetButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.dyanmics_result_layout:
			searchPanel.setVisibility(View.INVISIBLE);
			resultPanel.setVisibility(View.VISIBLE);
			detailsPanel.setVisibility(View.INVISIBLE);
			resetButton.setVisibility(View.INVISIBLE);
			backButton.setVisibility(View.VISIBLE);
			break;
		case R.id.dyanmics_details_layout:
			// Entering details re-enables all three tab buttons on a white background and reloads
			// the list, undoing any earlier tab selection.
			searchPanel.setVisibility(View.INVISIBLE);
			resultPanel.setVisibility(View.INVISIBLE);
			detailsPanel.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.INVISIBLE);
			backButton.setVisibility(View.VISIBLE);
			// 詳細画面の運単番号のボタン設定：＃１
			billNoButton.setBackgroundColor(getResources().getColor(
					R.color.white));
			billNoButton.setEnabled(true);
			// 詳細画面のコンテナ番号のボタン設定：＃２
			boxNoButton.setBackgroundColor(getResources().getColor(
					R.color.white));
			boxNoButton.setEnabled(true);
			// 詳細画面の船名航次のボタン設定：＃３
			shipButton.setBackgroundColor(getResources().getColor(
					R.color.white));
			shipButton.setEnabled(true);
			// Tag "0" makes the next ship-button tap call addAttention, not cancelAttention.
			shipButton.setTag("0");
			// selectedButton stays null until one of the three tab buttons has been clicked.
			if (null != selectedButton) {
				selectedButton.setBackgroundColor(getResources().getColor(
						R.color.white));
				selectedButton.setEnabled(true);
			}
			// presenter is created in initAdapters, so a call before that skips the reload.
			if (null != presenter) {
				presenter.updateDetailList(detailList);
			}
			break;
		default:
			break;
		}
	}

	private Handler handler = null;

	/**
	 * Does nothing until initAdapters has set handler. Dismisses the waiting dialog first, so
	 * every presenter result ends the spinner, then sends a pooled Message whose obj stays null
	 * when none is given.
	 */
	private void postMessage(int what, Object obj) {

		if (handler != null) {
			dismissWaitingDialog();
			Message msg = Message.obtain();
			msg.what = what;
			if (obj != null) {
				msg.obj = obj;
			}
			handler.sendMessage(msg);
		}
	}

	PullToRefreshListView refreshListView = null;
	DynamicsAdapter resultAdapter = null;
	List resultList = null;
	private ListView resultListView = null;

	private ListView detailListView = null;
	List detailList = null;
	DetailAdapter detailAdapter = null;
	// 詳細の件数と近つ情報
	TextView detailTextView = null;
	// 特推
	TextView attentionTitleView = null;
	// 詳細画面切替
	Button billNoButton = null;
	Button boxNoButton = null;
	Button shipButton = null;
	// 選択されたrbutton
	Button selectedButton = null;

	private EditText shipNameEdit = null;
	private EditText shipTimesEdit = null;

	private TextView startTimeFromView = null;
	private TextView startTimeToView = null;
	private TextView endTimeFromView = null;
	private TextView endTimeToView = null;

	/**
	 * One instance is reused for every search and pull-to-refresh, so a refresh repeats the
	 * criteria of the last search-button press, or whatever a new SearchParams holds before any.
	 */
	private SearchParams searchParams = new SearchParams();

	private String lastRefreshTime = "";

	/**
	 * 特推を受信するレシーバ
	 */
	private AttentionReceiver attentionReceiver;

	private AttentionHandler attentionHandler;

	private DatePickerDialog datePicker = null;

	/**
	 * Set true by a pull-to-refresh request and false by a search-button search.
	 */
	boolean searchPending = false;

	/**
	 * attentionHandler must already exist, which onCreate ensures by calling initAdapters first.
	 */
	private void registerAttentionReceiver() {
		// 特推を受信するレシーバ
		attentionReceiver = new AttentionReceiver(attentionHandler);
		// インテントフィルターを用意する
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.altevik.dynamics.control.touchattention");
		filter.addAction("action.logout");
		// レシーバを登録する
		registerReceiver(attentionReceiver, filter);
	}

	/**
	 * Pairs with registerAttentionReceiver; unregisterReceiver throws IllegalArgumentException if
	 * the receiver is not registered.
	 */
	private void unregisterAttentionReceiver() {
		// レシーバを登録す解除する
		unregisterReceiver(attentionReceiver);
	}

	/**
	 * Moves focus to the reset button and, only while the details panel shows, reloads the detail
	 * list through the presenter.
	 */
	final void requestSearchFocus() {
		resetButton.requestFocus();
		if (detailsPanel.getVisibility() == View.VISIBLE) {
			if (null != presenter) {
				presenter.updateDetailList(detailList);
			}
		}
	}

	/**
	 * 初期化処理
	 */
	private void initAdapters() {
		if (attentionHandler == null) {
			attentionHandler = new AttentionHandler(this, this);
		}

		handler = new DynamicsHandler(this, DynamicsActivity.this);
		presenter = new DynamicsPresenter(this);
		presenter.setCallback(this);

		resultList = new ArrayList();
		// HandlerをAdapterに伝える
		resultAdapter = new DynamicsAdapter(this, resultList,handler);

		resultListView.setAdapter(resultAdapter);

		detailList = new ArrayList();
		detailAdapter = new DetailAdapter(this, detailList);
		detailListView.setAdapter(detailAdapter);

		lastRefreshTime = (new SimpleDateFormat("yyyy年MM月dd日   HH:mm"))
				.format(new Date(System.currentTimeMillis()));
		// The from fields get a yyyy-MM-dd date and the to fields the default text of
		// DateUtils.format(); resetSearchForm sets the same values.
		String systemDateString = DateUtils.format("yyyy-MM-dd");
		String currentDateString = DateUtils.format();

		startTimeFromView.setText(systemDateString);
		startTimeToView.setText(currentDateString);
		endTimeFromView.setText(systemDateString);
		endTimeToView.setText(currentDateString);
	}

	/**
	 * Must run before initAdapters, which sets adapters and text on the views looked up here.
	 */
	private void findViews() {

		backButton = (Button) findViewById(R.id.dynamics_backBtn);
		backButton.setOnClickListener(this);
		resetButton = (Button) findViewById(R.id.dynamics_null);
		resetButton.setOnClickListener(this);
		resetButton.setVisibility(View.VISIBLE);

		searchPanel = findViewById(R.id.dyanmics_search_layout);
		resultPanel = findViewById(R.id.dyanmics_result_layout);
		detailsPanel = findViewById(R.id.dyanmics_details_layout);
		// Runs before the tab buttons are looked up; this works because the search case touches
		// only the panels and the reset and back buttons, already found, while the details case
		// would need billNoButton.
		switchPanel(searchPanel);

		searchButton = (Button) findViewById(R.id.dynamics_search_btn);
		searchButton.setOnClickListener(this);

		refreshListView = (PullToRefreshListView) findViewById(R.id.dynamics_listView1);
		refreshListView.setOnRefreshListener(this);

		// The pull-to-refresh widget wraps the real ListView, which takes the adapter and the
		// context menu.
		resultListView = (ListView) refreshListView.getRefreshableView();

		// 「動態詳細」をリストに長押すを登録する

		registerForContextMenu(resultListView);

		detailListView = (ListView) findViewById(R.id.dynamics_details_listView1);
		detailTextView = (TextView) findViewById(R.id.dynamics_detaisl_textView1);
		attentionTitleView = (TextView) findViewById(R.id.attention_detail_title_name_txt2);

		billNoButton = (Button) findViewById(R.id.button1);
		boxNoButton = (Button) findViewById(R.id.button2);
		shipButton = (Button) findViewById(R.id.button3);

		billNoButton.setOnClickListener(this);
		boxNoButton.setOnClickListener(this);
		shipButton.setOnClickListener(this);

		shipNameEdit = (EditText) findViewById(R.id.dynamics_search_ship_name);
		shipTimesEdit = (EditText) findViewById(R.id.dynamics_search_ship_times);
		// 日付の作成
		startTimeFromView = (TextView) findViewById(R.id.dynamics_start_time1);
		startTimeToView = (TextView) findViewById(R.id.dynamics_start_time2);
		endTimeFromView = (TextView) findViewById(R.id.dynamics_end_time1);
		endTimeToView = (TextView) findViewById(R.id.dynamics_end_time2);

		startTimeFromView.setOnClickListener(this);
		startTimeToView.setOnClickListener(this);
		endTimeFromView.setOnClickListener(this);
		endTimeToView.setOnClickListener(this);
	}

	/**
	 * Clears both text fields, shows example hints and restores the four dates to the values
	 * initAdapters sets.
	 */
	private void resetSearchForm() {
		shipNameEdit.setText("");
		shipTimesEdit.setText("");
		shipNameEdit.setHint("例如：威兰德阪神");
		shipTimesEdit.setHint("例如：WBS1207E");
		String systemDateString = DateUtils.format("yyyy-MM-dd");
		String currentDateString = DateUtils.format();
		startTimeFromView.setText(systemDateString);
		startTimeToView.setText(currentDateString);
		endTimeFromView.setText(systemDateString);
		endTimeToView.setText(currentDateString);

	}

	/**
	 * Set by onCreateDialog and null until the waiting dialog is first shown, which is why both
	 * dismiss paths check it.
	 */
	protected ProgressDialog progressDialog = null;

	/**
	 * showDialog with id 0 reaches onCreateDialog, which builds the ProgressDialog and stores it;
	 * the activity caches managed dialogs, so later calls reshow that same one.
	 */
	@SuppressWarnings("deprecation")
	public void showWaitingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Bundle args = new Bundle();
		args.putString("waitingMsg", "请稍候");
		showDialog(0, args);
	}

	@Override
	public void dispatchMessage(int whatType, Object obj) {
		postMessage(whatType, obj);
	}

	/**
	 * Uses the shared searchParams and shows no waiting dialog; the reply still goes through
	 * postMessage.
	 */
	@Override
	public void onRefresh(PullToRefreshView refreshView) {
		if (null != presenter) {
			presenter.refresh(searchParams);
			searchPending = true;
		}
	}

	public void dismissWaitingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Acts only when the message equals that exact text: marks the user logged out, clears stored
	 * user info and opens a login dialog.
	 */
	public void handleSessionExpired(String errorMessage) {
		if (!TextUtils.isEmpty(errorMessage)) {
			if (errorMessage.equals("用户未登录，或者登录已失效")) {
				UserSession.setLoggedIn(false);
				UserSession.clearUserInfo();
				new LoginDialog(this, "", new LoginListener(this)).show();
			}
		}
	}

	/**
	 * Parses a yyyy-MM-dd string as local midnight in the default time zone. On a ParseException
	 * fromDate keeps its new Date() value, so the result is the current time, not 0.
	 */
	public static long parseDateToMillis(String fromStr) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date fromDate = new Date();
		try {
			fromDate = simpleDateFormat.parse(fromStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long fromMillis = 0;
		if (fromDate != null) {
			fromMillis = fromDate.getTime();
		}
		return fromMillis;
	}

	/**
	 * The ship record that the three detail tab buttons pass to add and cancel attention.
	 */
	ShipInfo shipInfo = null;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The bill and container tabs record the selection and ask to add attention without
		// showing the waiting dialog, unlike the ship tab.
		case R.id.button1:
			selectedButton = billNoButton;
			// 運送状況に移動
			if (null != presenter) {

				presenter.addAttention(shipInfo, "BILLNO");
			}
			break;
		case R.id.button2:
			selectedButton = boxNoButton;
			if (null != presenter) {
				presenter.addAttention(shipInfo, "BOXNO");
			}
			break;
		case R.id.button3:
			selectedButton = shipButton;
			// 船の状況に移動
			if (null != presenter) {
				showWaitingDialog();
				// Tag "1" means attention is on, so the tap cancels it; any other tag, including
				// the "0" set by switchPanel, adds it.
				if (selectedButton.getTag().equals("1")) {
					presenter.cancelAttention(shipInfo, "SHIP");
				}else{
					presenter.addAttention(shipInfo, "SHIP");
				}
				 Logger.debug("DynamicsActivity", selectedButton.getBackground().getState() + "");
			}
			break;
			// 検索最初日時
		case R.id.dynamics_start_time1:
			// Each date field opens a picker seeded with its own current text, passing
			// neighbouring date views or their text as the further arguments.
			datePicker = new DatePickerDialog(DynamicsActivity.this,
					startTimeFromView.getText().toString());
			datePicker.showPicker(startTimeFromView, null, startTimeToView,
					endTimeFromView.getText().toString());
			break;
			// 検索ラストとき
		case R.id.dynamics_start_time2:
			datePicker = new DatePickerDialog(DynamicsActivity.this,
					startTimeToView.getText().toString());
			datePicker.showPicker(startTimeToView, startTimeFromView.getText()
					.toString(), null, null);
			break;
			// 着港最初とき
		case R.id.dynamics_end_time1:
			datePicker = new DatePickerDialog(DynamicsActivity.this,
					endTimeFromView.getText().toString());
			String tmpFromStrFrom = "";// 開始日付を初期値に設定したい。 着港最初

			// Seeds the end-from picker with the start-from date when that is not empty.
			if (!TextUtils.isEmpty(startTimeFromView.getText().toString())) {
				tmpFromStrFrom = startTimeFromView.getText().toString();
			}
			datePicker.showPicker(endTimeFromView, tmpFromStrFrom,
					endTimeToView, null);
			break;
			// 着港最後とき
		case R.id.dynamics_end_time2:
			datePicker = new DatePickerDialog(DynamicsActivity.this,
					endTimeToView.getText().toString());

			String tmpFromStr = "";// 開始日付を初期値に設定したい。
			String tmpToStr = "";// 終了日付を初期値に設定したい。

			// The placeholder "请选择" means no date chosen, so it counts as empty here and in the
			// search case.
			if (!startTimeToView.getText().toString().equals("请选择")) {
				tmpFromStr = startTimeToView.getText().toString();
			}
			if (!endTimeFromView.getText().toString().equals("请选择")) {
				tmpToStr = endTimeFromView.getText().toString();
			}

			// 開始日付を初期値に設定（与える日付より遅れるを無効に）
			if (!TextUtils.isEmpty(tmpFromStr)
					&& !TextUtils.isEmpty(tmpToStr)) {
				// With both dates set, the later one is passed: if start-to is day 3 and end-from
				// day 5 of one month, fromMillis < toMillis and day 5 replaces it. With only
				// end-from set it is used; otherwise start-to, or an empty string, stays.
				long fromMillis = parseDateToMillis(tmpFromStr);
				long toMillis = parseDateToMillis(tmpToStr);
				if (fromMillis < toMillis) {
					tmpFromStr = tmpToStr;
				}
			} else if (!TextUtils.isEmpty(tmpToStr)) {
				tmpFromStr = tmpToStr;
			} else if (TextUtils.isEmpty(tmpFromStr)) {
				tmpFromStr = "";
			}

			datePicker.showPicker(endTimeToView, tmpFromStr,
					null, null);

			break;

		case R.id.dynamics_search_btn:
			// Copies the form into the shared searchParams, turning the "请选择" placeholder of each
			// date into an empty string.
			searchParams.setShipName(shipNameEdit.getText().toString());

			searchParams.setShipTimes(shipTimesEdit.getText().toString());

			if (startTimeFromView.getText().toString().equals("请选择")) {
				searchParams.setStartTimeFrom("");
			} else {
				searchParams.setStartTimeFrom(startTimeFromView.getText()
						.toString());
			}

			if (startTimeToView.getText().toString().equals("请选择")) {
				searchParams.setStartTimeTo("");
			} else {
				searchParams.setStartTimeTo(startTimeToView.getText().toString());
			}

			if (endTimeFromView.getText().toString().equals("请选择")) {
				searchParams.setEndTimeFrom("");
			} else {
				searchParams.setEndTimeFrom(endTimeFromView.getText()
						.toString());
			}
			if (endTimeToView.getText().toString().equals("请选择")) {
				searchParams.setEndTimeTo("");
			} else {
				searchParams.setEndTimeTo(endTimeToView.getText()
						.toString());
			}

			showWaitingDialog();
			// Relies on presenter from onCreate; the reply arrives through dispatchMessage, which
			// closes the dialog shown just above.
			presenter.search(searchParams);
			searchPending = false;
			break;

		case R.id.dynamics_backBtn:
			// Steps back one panel, results to search and details to results; on the search panel,
			// where the button is hidden, it does nothing.
			if (resultPanel.getVisibility() == View.VISIBLE) {
				switchPanel(searchPanel);
				break;
			}
			if (detailsPanel.getVisibility() == View.VISIBLE) {
				switchPanel(resultPanel);
				break;
			}
			break;
		case R.id.dynamics_null:
			resetSearchForm();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamics);
		findViews();
		initAdapters();
		registerAttentionReceiver();

	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// args comes from showWaitingDialog; only id 0 is handled, creating a non-cancelable
		// indeterminate ProgressDialog kept in progressDialog so dismissWaitingDialog can close
		// it, while other ids go to the superclass.
		String waitMsg = args.getString("waitingMsg");
		Dialog dialog;
		if (id == 0) {
			progressDialog = ProgressDialog.show(this, "", waitMsg, true);
			progressDialog.setCancelable(false);
			dialog = progressDialog;
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;

	}

	@Override
	protected void onDestroy() {
		Logger.debug("DynamicsActivity", "onDestroy()..");
		unregisterAttentionReceiver();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("test13333aaaa");
		// Back on the search panel returns false without calling super, leaving the key unconsumed
		// here; on results or details it steps back one panel and returns true, consuming it.
		// Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("test1111");
			if (searchPanel.getVisibility() == View.VISIBLE) {
				System.out.println("123456");
				return false;
			} else if (resultPanel.getVisibility() == View.VISIBLE) {
				switchPanel(searchPanel);
				System.out.println("223456");
			} else if (detailsPanel.getVisibility() == View.VISIBLE) {
				// 詳細画面からの戻り動作
				System.out.println("323456");
				switchPanel(resultPanel);
			}
			System.out.println("423456");
			return true;
		} else {
			System.out.println("test12222");
			return super.onKeyDown(keyCode, event);
		}
	}

}

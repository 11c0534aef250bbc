/*
 * Runs a screen where a logged-in user adds watch entries (a ship voyage, optionally with a bill
 * or box number), lists them, opens one in a detail view and cancels it. User actions call
 * AccountManager, and its results come back through netCallback, which turns each result type into
 * a numbered Message for AttentionHandler. Package-visible methods such as handleAttentionList,
 * showAttentionMain, updateAttentionList and onAttentionBeTouched take results from outside this
 * class. The manager, handler and list adapter are shared fields created lazily by initData or
 * reloadAttentionList. The views must be bound before the touch receiver is registered, because
 * that receiver is built with the current handler. A push launch sets fromPush, reloads the list
 * and then opens the pushed item.
 */
package com.altevik.attention.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.net.NetCallback;
import com.altevik.net.AccountManager;
import com.altevik.net.bean.request.AttentionRequest;
import com.altevik.net.bean.response.AttentionItem;
import com.altevik.net.bean.response.AttentionListResult;
import com.altevik.net.bean.response.BillInfo;
import com.altevik.net.bean.response.ShipInfo;
import com.altevik.app.MyApplication;
import com.altevik.attention.control.AttentionItemListener;
import com.altevik.attention.control.AttentionListAdapter;
import com.altevik.attention.control.DetailAdapter;
import com.altevik.attention.control.TouchReceiver;
import com.altevik.attention.bean.DetailItem;
import com.altevik.util.Logger;
import com.altevik.util.ToastUtil;
import com.altevik.util.UserSession;
import com.altevik.mygyt.activitys.MyLoginActivity;
import com.altevik.tab.modules.LoginDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, network callback and list-item listener, so every event source
 * reports back into this one object.
 */
public class AttentionActivity extends Activity implements View.OnClickListener,NetCallback,AttentionItemListener{
    
    private static final String TAG = "AttentionActivity";
    private Button backButton;
    private Button nullButton;
    private TextView titleText;
    
    private View mainView;
    private View detailView;
    
    Button emptyCondButton;
    
    private LinearLayout loginLayout;
    View inputLayout;
    /**
     * Counts calls to initData; it is only ever incremented.
     */
    private int initCount = 0;
    private EditText boxContent;
    private EditText billContent;
    
    private EditText shipNameContent;
    private EditText shipNoContent;
    private Button attentionButton;
    private ListView attentionListView;
    private TextView attentionListTitle;
    private TextView detailTitleText;
    private TextView detailTitleText2;
    private ListView detailListView;
    private Button cancelButton;
    private String userId;
    private AccountManager attentionManager;
    private AttentionHandler handler;
    private TouchReceiver touchReceiver;
    /**
     * Holds the AttentionItem objects of the last list result, untyped, so reads cast each
     * element.
     */
    private List attentionItems;
    private AttentionListAdapter attentionAdapter;
    private List detailItems;
    private DetailAdapter detailAdapter;
    /**
     * Id of the item shown in the detail view; set by gotoAttentionDetailView and sent by
     * cancelAttention.
     */
    private String attentionId;
    protected ProgressDialog progressDialog = null;
    /**
     * True while a push launch still has to open its item; set in onResume and cleared in
     * handleAttentionList.
     */
    private boolean fromPush = false;
    /**
     * Time in milliseconds of the last accepted add. It starts at 0, so the first add always
     * passes the throttle.
     */
    long lastAddTime;

    /**
     * Replaces the stored list with the result's list and rebinds the adapter. If the adapter was
     * never created, the data is stored but not shown. A null result or null list leaves the old
     * data in place.
     */
    void handleAttentionList(AttentionListResult result) {
        Logger.debug(TAG, "attention:test:4");
        if (result != null && result.getList() != null) {
        	attentionItems = result.getList();
            Logger.debug(TAG, "handleGetAttentionList(),attentionList:"+attentionItems);
            if (attentionAdapter != null) {
                Logger.debug(TAG, "attention:test:5"+attentionItems.size());
            	attentionAdapter.setData(attentionItems);
                // The adapter is set again on each result, not only the first, and then
                // invalidated so the ListView redraws from the new data.
                attentionListView.setAdapter(attentionAdapter);
                attentionAdapter.notifyDataSetInvalidated();
            }
            if (fromPush) {
                // Cleared before the lookup, here and in the launching intent, so the pushed item
                // is opened at most once, even when no item matches.
                fromPush = false;
                getIntent().removeExtra("fromPush");
                // The push payload is read as JSON. optString gives an empty string when "attenId"
                // is absent, and a parse failure leaves id null, so in both cases no item id
                // matches and nothing opens.
                String data = MyApplication.pushData;
                String id = null;
                try {
                    id = new JSONObject(data).optString("attenId");
                    Logger.debug(TAG, "handleGetAttentionList(),attId:"+id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.debug(TAG, "handleGetAttentionList(),mAttentionList:"+attentionItems);
                if(attentionItems != null && attentionItems.size() > 0){
                    Iterator iterator = attentionItems.iterator();
                    while (iterator.hasNext()) {
                        AttentionItem item = (AttentionItem) iterator
                                .next();
                        Logger.debug(TAG, "handleGetAttentionList(),item:"+item);
                        // The first item whose id matches is opened as if tapped, which also
                        // switches the title.
                        if (item.getId().equals(id)) {
                            onAttentionItemClicked(item);
                            break;
                        }
                    }
                }
            }
        }else{
            Logger.error(TAG, "handleGetAttentionList(),alr is null...");
        }
    }

    /**
     * Collapsing hides the input form and its clear button and shows the down arrow. Expanding
     * does not change visibility itself; it sends message 16 and shows the up arrow.
     */
    private void setInputExpanded(boolean expand) {
        if (!expand) {
            emptyCondButton.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);
            Drawable check = getResources().getDrawable(R.drawable.arrow_down);
            // setCompoundDrawables draws using the drawable's own bounds, so bounds must be set
            // first or the arrow is not sized.
            check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
            attentionListTitle.setCompoundDrawables(check, null, null, null);
        } else {
            sendHandlerMessage(16, null);
            Drawable check = getResources().getDrawable(R.drawable.arrow_up);
            check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
            attentionListTitle.setCompoundDrawables(check, null, null, null);
        }
    }

    /**
     * Every forwarded message first dismisses the waiting dialog, so any network result closes the
     * spinner opened by cancelAttention. When no handler exists yet, initData builds one and this
     * message is not sent.
     */
    private void sendHandlerMessage(int what ,Object obj) {
        Logger.debug(TAG, "attention:test:2");
        if (handler == null) {
            initData();
        }else{
            dismissWaitingDialog();
            // Message.obtain takes a pooled message; obj stays null when no payload is given.
            Message msg = Message.obtain();
            msg.what = what;
            if(obj != null){
                msg.obj = obj;
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * Switches from the list to the detail view for one item and fills its title and rows. The
     * back button becomes visible only here, and onKeyDown relies on that as the detail-view
     * marker.
     */
    final void gotoAttentionDetailView(AttentionItem item) {
        nullButton.setVisibility(View.INVISIBLE);
        if (item != null) {
            mainView.setVisibility(View.GONE);
            detailView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            attentionId = item.getId();
            if (item.getShipInfo() != null) {
                // The ship name is preferred as the title, and the item title is the fallback when
                // it is empty or there is no ship info.
                if (!TextUtils.isEmpty(item.getShipInfo().name)) {
                    detailTitleText.setText(item.getShipInfo().name);
                } else {
                    detailTitleText.setText(item.getTitle());
                }
                if (!TextUtils.isEmpty(item.getShipInfo().secondName)) {
                    detailTitleText2.setVisibility(View.VISIBLE);
                    detailTitleText2.setText(item.getShipInfo().secondName);
                } else {
                    // INVISIBLE rather than GONE keeps the second title's space, so the layout
                    // does not shift between items.
                    detailTitleText2.setVisibility(View.INVISIBLE);
                }
            } else {
                detailTitleText.setText(item.getTitle());
                detailTitleText2.setVisibility(View.INVISIBLE);
            }
            detailItems = this.getDetailItemList(item);
            Logger.debug(TAG, "gotoAttentionDetailView(),mDetailList:"+detailItems);
            // The detail adapter is created on the first visit; later visits only swap its data.
            if(detailAdapter == null){
                detailAdapter = new DetailAdapter(this);
                detailAdapter.setData(detailItems);
                detailListView.setAdapter(detailAdapter);
            }else{
                detailAdapter.updateData(detailItems);
            }
        }else{
            Logger.error(TAG, "gotoAttentionDetailView(),attentionDetailsResult is null...");
        }
    }

    /**
     * Builds label/value rows from the item's type. "SHIP" gives a voyage row plus four ship-info
     * rows when ship info exists. Other types give an import-voyage row, a bill or box row, and
     * five bill-info rows when bill info exists. Example: a "BOXNO" item with bill info gives 1 +
     * 1 + 5 = 7 rows; a "SHIP" item without ship info gives 1.
     */
    private List getDetailItemList(AttentionItem item) {
        if (item == null) {
            Logger.error(TAG, "attentionDetailsResult is null...");
            return null;
        } else {
            Logger.debug(TAG, "getDetailItemList(), attentionDetailsResult:"+item);
            List detailList = new ArrayList();
            //船舶
            if (item.getType().equals("SHIP")) {
                ShipInfo info = item.getShipInfo();
                detailList.add(new DetailItem("航次", item.getVoyage()));
                if (info != null) {
                    detailList.add(new DetailItem("进口航次", info.importVoyage));
                    detailList.add(new DetailItem("集港开始时间", info.collectStartTime));
                    detailList.add(new DetailItem("集港结束时间", info.collectEndTime));
                    detailList.add(new DetailItem("码头代码", info.terminalCode));
                }
            } else {
                detailList.add(new DetailItem("进口航次", item.getVoyage()));
                // 关联的提单号/柜号
                if (item.getType().equals("BILLNO")) {
                    detailList.add(new DetailItem("提单号", item.getBillNo()));
                }
                if (item.getType().equals("BOXNO")) {
                    detailList.add(new DetailItem("箱号", item.getBoxNo()));
                }
                BillInfo bInfo = item.getBillInfo();
                if (bInfo != null) {
                    detailList.add(new DetailItem("英文船名", bInfo.getEnShipName()));
                    detailList.add(new DetailItem("进口航次", bInfo.getInVoyage()));
                    detailList.add(new DetailItem("是否运抵", bInfo.getArrived()));
                    detailList.add(new DetailItem("是否放行", bInfo.getReleased()));
                    detailList.add(new DetailItem("是否进门", bInfo.getEntered()));
                }
            }
            return detailList;
        }
    }

    /**
     * Looks up and wires every view. It must run after setContentView, since findViewById searches
     * the content layout.
     */
    private void bindViews() {
        backButton = (Button) findViewById(R.id.dynamics_backBtn);
        backButton.setOnClickListener(this);
        nullButton = (Button) findViewById(R.id.dynamics_null);
        nullButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.dynamics_titletxt);
        titleText.setText(R.string.mygyt_attention);
        // Back and the spare title button start hidden; back is shown only in the detail view.
        backButton.setVisibility(View.INVISIBLE);
        nullButton.setVisibility(View.INVISIBLE);
        
        emptyCondButton = (Button) findViewById(R.id.attention_empty_cond);
        emptyCondButton.setOnClickListener(this);
        
        loginLayout = (LinearLayout) findViewById(R.id.mygyt_attention_login_layout);
        mainView = findViewById(R.id.include_attention_main);
        detailView = findViewById(R.id.include_attention_detail);
        boxContent = (EditText) findViewById(R.id.mygyt_attention_box_content);
        billContent = (EditText) findViewById(R.id.mygyt_attention_bill_content);
        shipNameContent = (EditText) findViewById(R.id.mygyt_attention_shipname_content);
        shipNoContent = (EditText) findViewById(R.id.mygyt_attention_shipno_content);
        attentionButton = (Button) findViewById(R.id.mygyt_attent_btn);
        attentionButton.setOnClickListener(this);

        attentionListView = (ListView) findViewById(R.id.mygyt_attention_list);
        detailTitleText = (TextView) findViewById(R.id.attention_detail_title_name_txt);
        detailTitleText2 = (TextView) findViewById(R.id.attention_detail_title_name_txt2);

        detailListView = (ListView) findViewById(R.id.attenttion_detail_listview);
        cancelButton = (Button) findViewById(R.id.attention_detail_cancel);
        cancelButton.setOnClickListener(this);

        attentionListTitle = (TextView) findViewById(R.id.mygyt_attention_list_title);
        attentionListTitle.setOnClickListener(this);
        
        inputLayout = findViewById(R.id.include_mygyt_attenttion_input);
    }

    /**
     * Creates the manager, handler and list adapter, each only when missing, and refreshes userId.
     * No network request is made here.
     */
    private void initData() {
        initCount++;
        if (attentionManager == null) {
            attentionManager = AccountManager.getInstance();
            // The manager comes from getInstance, and this activity registers itself as its
            // callback so results reach netCallback.
            attentionManager.setNetCallback(this);
        }
        if(handler == null){
            handler = new AttentionHandler(this,this);
        }
        if(attentionAdapter == null){
            attentionAdapter = new AttentionListAdapter(this);
            attentionAdapter.setAttentionItemListener(this);
        }
        userId = UserSession.getUserId();
    }
    
    /**
     * Does the same lazy setup as initData, then resets the screen to match the login state. With
     * no user, the list and details are cleared and the login layout is shown. With a user, the
     * form is cleared and collapsed and the list is requested; the result returns through
     * netCallback.
     */
    private void reloadAttentionList(){
        if (attentionManager == null) {
            attentionManager = AccountManager.getInstance();
            attentionManager.setNetCallback(this);
        }
        if(handler == null){
            handler = new AttentionHandler(this,this);
        }
        if(attentionAdapter == null){
            attentionAdapter = new AttentionListAdapter(this);
            attentionAdapter.setAttentionItemListener(this);
        }
        userId = UserSession.getUserId();
        if (TextUtils.isEmpty(userId)) {
            if (detailItems != null) {
                detailItems.clear();
            }
            if (attentionAdapter != null) {
                attentionAdapter.clear();
            }
            setInputExpanded(false);
            loginLayout.setVisibility(View.VISIBLE);
            clearInputFields();
        } else {
            clearInputFields();
            setInputExpanded(false);
            loginLayout.setVisibility(View.GONE);
            Logger.debug(TAG, "updateAttentionList1");
            attentionManager.requestAttentionList(userId);
        }
    }

    /**
     * The receiver is given the handler that exists at this moment, so initData must have run
     * first. onDestroy unregisters it.
     */
    private void registerTouchReceiver() {
        touchReceiver = new TouchReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.altevik.attention.control.touchattention");
        registerReceiver(touchReceiver, filter);
    }

    private void unregisterTouchReceiver() {
        unregisterReceiver(touchReceiver);
    }
    
    /**
     * Throttles taps, checks the login, validates the form, then sends an add request whose type
     * depends on which numbers were entered.
     */
    private void addAttention() {
        long now = System.currentTimeMillis(), delta = now - lastAddTime;
        // A tap within 1000 ms of the last accepted one is rejected and does not move lastAddTime.
        // Example: accepted at 5000, a tap at 5800 (delta 800) is rejected, and a tap at 6001
        // (delta 1001) is accepted.
        if (delta <= 1000) {
            ToastUtil.show(this, "点太快了！");
            return;
        }
        lastAddTime = now;
        Logger.debug(TAG, "addAttention()...");
        String userId = UserSession.getUserId();
        // Both a stored user id and the logged-in flag are required; otherwise the login screen
        // opens and nothing is sent.
        if (TextUtils.isEmpty(userId) || !UserSession.isLoggedIn()) {
            ToastUtil.show(this, "请登录");
            Intent intent = new Intent(this, MyLoginActivity.class);
            startActivityForResult(intent,0);
            return;
        }
        String shipno = shipNoContent.getText().toString().trim();
        String shipname = shipNameContent.getText().toString().trim();
        String boxno = boxContent.getText().toString().trim();
        String billno = billContent.getText().toString().trim();
        // Ship name and voyage are both required for every type; the box and bill numbers are
        // optional.
        if (TextUtils.isEmpty(shipno) || TextUtils.isEmpty(shipname)) {
            ToastUtil.show(this, "请填写船名和航次信息！");
            return;
        }
        AttentionRequest request = new AttentionRequest();
        request.voyage=shipno;
        request.shipName=shipname;
        // No box and no bill number gives "SHIP". Any bill number gives "BILLNO", even when a box
        // number is also filled. Only a box number gives "BOXNO". These strings must match the
        // ones tested in getDetailItemList.
        if (TextUtils.isEmpty(boxno) && TextUtils.isEmpty(billno)) {
            request.type="SHIP";
        }else if(!TextUtils.isEmpty(billno)){
             request.boxNo=boxno;
             request.billNo=billno;
             request.type="BILLNO";
        }else{
            request.boxNo=boxno;
            request.billNo=billno;
            request.type="BOXNO";
        }
        if (attentionManager != null) {
            attentionManager.addAttention(request,userId);
        }
    }

    /**
     * Rebuilds any missing state and reloads the list, including resetting the login layout and
     * input form, unlike updateAttentionList.
     */
    final void onAttentionBeTouched() {
        Logger.debug(TAG, "attentionBeTouched()...");
        if(attentionManager == null){
            attentionManager = AccountManager.getInstance();
        }
        initData();
        attentionManager.setNetCallback(this);
        reloadAttentionList();
    }

    /**
     * Only requests a fresh list, and only with a user id and an existing manager. Unlike
     * reloadAttentionList, it leaves the form, login layout and expanded state alone.
     */
    final void updateAttentionList() {
        Logger.debug(TAG, "updateAttentionList()..."+attentionManager);
        userId = UserSession.getUserId();
        if (!TextUtils.isEmpty(userId)&& attentionManager != null) {
            // The activity re-registers itself as the manager's callback before each request.
            attentionManager.setNetCallback(this);
            Logger.debug(TAG, "updateAttentionList2");
            attentionManager.requestAttentionList(userId);
        }
    }

    /**
     * Needs an id from a previously opened detail view. The waiting dialog shown here stays up
     * until the next forwarded network result dismisses it.
     */
    private void cancelAttention() {
        if (TextUtils.isEmpty(attentionId)) {
            ToastUtil.show(this,"取消关注失败，未找到attId");
        } else {
            if (attentionManager != null) {
                showWaitingDialog();
                // Uses the userId field, which is refreshed by initData, reloadAttentionList,
                // updateAttentionList and onResume.
                attentionManager.cancelAttention(attentionId, userId);
            }
        }
    }

    /**
     * Empties all four inputs and sets example hints showing the expected format of each field.
     */
    private void clearInputFields() {
        boxContent.setText("");
        boxContent.setHint("例如：GVCU2098470");
        billContent.setText("");
        billContent.setHint("例如：TAXG005136");
        shipNameContent.setText("");
        shipNameContent.setHint("例如：威兰阪德神");
        shipNoContent.setText("");
        shipNoContent.setHint("例如：WBS1207E");
    }

    /**
     * isShown is true only when the view and all its ancestors are visible, so a form inside a
     * hidden parent counts as collapsed and gets expanded.
     */
    private void toggleInputVisibility() {
        if (inputLayout.isShown()) {
            emptyCondButton.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);
            Drawable check = getResources().getDrawable(R.drawable.arrow_down);
            check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
            attentionListTitle.setCompoundDrawables(check, null, null, null);
        } else {
            emptyCondButton.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.VISIBLE);
            Drawable check = getResources().getDrawable(R.drawable.arrow_up);
            check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
            attentionListTitle.setCompoundDrawables(check, null, null, null);
        }
    }

    /**
     * Returns to the list. The title is not reset here; the back paths set it before sending
     * message 6.
     */
    final void showAttentionMain() {
        mainView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.GONE);
        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the spinner through the managed-dialog path with id 0 and a bundle carrying the
     * message, which onCreateDialog reads.
     */
    public void showWaitingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Bundle msg = new Bundle();
        msg.putString("waitingMsg", "请稍候");
        showDialog(0, msg);
    }

    
    /**
     * Maps manager result types to handler message codes: 117→1, 118→2, 121→3, 122→4, 119→7,
     * 120→8. Any other type is ignored, so it neither reaches the handler nor dismisses the
     * waiting dialog.
     */
    @Override
    public void netCallback(int type, Object result) {
        Logger.debug(TAG, "netCallback()..."+type);
        // forward the network result type to the matching handler message
        if (type == 117) {
            sendHandlerMessage(1, result);
        } else if (type == 118) {
            sendHandlerMessage(2, result);
        } else if (type == 121) {
            Logger.debug(TAG, "attention:test:1");
            sendHandlerMessage(3, result);
        } else if (type == 122) {
            sendHandlerMessage(4, result);
        } else if (type == 119) {
            sendHandlerMessage(7, result);
        } else if (type == 120) {
            sendHandlerMessage(8, result);
        }
    }
    
    @Override
    public void onAttentionItemClicked(AttentionItem item) {
        Logger.debug(TAG, "onAttentionItemClicked(),attentionDetailsResult:"+item);
        gotoAttentionDetailView(item);
        titleText.setText("关注详情");
    }

    /**
     * Acts only when errMsg equals one exact server message. It then clears the lists, form and
     * stored session, shows the login layout and opens a login dialog. Any other message leaves
     * the screen unchanged.
     */
    public void handleLoginExpired(String errMsg) {
        if(!TextUtils.isEmpty(errMsg) && errMsg.equals("用户未登录，或者登录已失效")){
            if(detailItems != null){
                detailItems.clear();
            }
            if(attentionAdapter != null){
                attentionAdapter.clear();
            }
            clearInputFields();
            UserSession.setLoggedIn(false);
            UserSession.clearUserInfo();
            setInputExpanded(false);
            loginLayout.setVisibility(View.VISIBLE);
            LoginDialog loginDialog = new LoginDialog(this, "", new DialogCallback(this));
            loginDialog.show();
        }
   
    }

    /**
     * Safe to call before any dialog exists, because a null dialog is skipped.
     */
    public void dismissWaitingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
   
    /**
     * Dispatches clicks by view id. Back goes through message 6, as the hardware back key does in
     * onKeyDown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.attention_detail_cancel:
            cancelAttention();
            break;
        case R.id.attention_empty_cond:
            clearInputFields();
            break;
        case R.id.mygyt_attention_list_title:
            toggleInputVisibility();
            break;
        case R.id.dynamics_backBtn:
            titleText.setText(R.string.mygyt_attention);
            sendHandlerMessage(6, null);            
            break;
        case R.id.attention_login:
            Intent intent = new Intent(this,MyLoginActivity.class);
            startActivity(intent);
            break;
        case R.id.mygyt_attent_btn:
            addAttention();
            break;
        }
    }

    /**
     * The order matters: layout, then views, then the shared objects, then the receiver that needs
     * the handler, then the default hints.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate()..");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_attention);
        this.bindViews();
        this.initData();
        this.registerTouchReceiver();
        this.clearInputFields();
    }

    @Deprecated
    @Override
    protected Dialog onCreateDialog(int dialogId, Bundle args) {
        // args must be non-null. showWaitingDialog always passes a bundle.
        String msg = args.getString("waitingMsg");
        if (dialogId == 0) {
            // ProgressDialog.show creates and shows the dialog in one call; making it
            // non-cancelable stops the back key from closing it while a request runs.
            progressDialog = ProgressDialog.show(this, "", msg, true);
            progressDialog.setCancelable(false);
            return progressDialog;
        } else {
            return super.onCreateDialog(dialogId);
        }
    }

    /**
     * Unregisters the receiver registered in onCreate, so each registration has exactly one
     * matching removal.
     */
    @Override
    protected void onDestroy() {
        Logger.debug(TAG,"onDestroy()..");
        this.unregisterTouchReceiver();
        super.onDestroy();
    }
    
    /**
     * 设备的back键恢复按钮事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back button is made visible only by gotoAttentionDetailView, so its visibility
            // marks the detail view. There, back returns to the main view instead of leaving. From
            // the main view the key is not consumed and super is skipped.
            if(backButton.getVisibility()==View.VISIBLE){
                titleText.setText(R.string.mygyt_attention);
                sendHandlerMessage(6, null);
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        Logger.debug(TAG,"onPause()..");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Logger.debug(TAG,"onRestart()..");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Logger.debug(TAG,"onResume() attention..");
        // userId is refreshed on every resume, so later requests use the current session even if
        // the login changed while the screen was away.
        userId = UserSession.getUserId();
        if (!TextUtils.isEmpty(userId)) {
        }
        Intent intent =getIntent();
        if(intent != null){
            // fromPush is read from the launching intent on each resume, until handleAttentionList
            // removes it. When it is set, the list reload ends there opening the pushed item.
            this.fromPush=intent.getBooleanExtra("fromPush", false);
            Logger.debug(TAG, "onStart(),isFromPush:"+fromPush);
            if(fromPush){
                this.reloadAttentionList();
            }
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger.debug(TAG,"onStart()..");
        super.onStart();
    }
}

/*
 * Drives a four-panel appointment search screen: a home panel with three entry icons, a search
 * form, a pull-to-refresh result list, and a detail list with three attention buttons. Only one
 * panel is visible at a time. The title text set on entry decides which of the presenter's three
 * search methods the search button and pull-to-refresh call, and both send one shared SearchQuery.
 * Presenter callbacks arrive through onMessage, which closes the loading dialog and forwards the
 * result to a Handler. onCreate must run initViews before initPresenter, and initPresenter must
 * run before initAdapters, because initAdapters reads views and the handler that those two methods
 * set.
 */
package com.altevik.search.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.custom.widget.pulltorefresh.library.OnRefreshListener;
import com.custom.widget.pulltorefresh.library.PullToRefreshView;
import com.altevik.R;
import com.altevik.data.model.search.SearchQuery;
import com.altevik.util.DateUtils;
import com.altevik.util.UserSession;
import com.altevik.util.ToastUtil;
import com.altevik.base.widget.DatePickerDialog;
import com.altevik.mygyt.activitys.MyLoginActivity;
import com.altevik.search.presenter.SearchPresenter;
import com.altevik.search.presenter.callback.SearchCallback;
import com.altevik.search.views.ListViewForScrollView;
import com.altevik.search.views.ResultAdapter;
import com.altevik.search.views.DetailAdapter;
import com.altevik.tab.modules.LoginDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener,OnRefreshListener,SearchCallback{
	// 首页的查询入口图标
	private ImageView wmImage=null,nmImage=null,wsgImage=null;
	// 标题
	private TextView titleText=null;
	// 搜索查询按钮
	private Button searchButton=null;
	// detailsTitleText是查询详情页面的title
	View mainLayout=null,searchLayout=null,resultLayout=null,detailsLayout=null;
	TextView detailsTitleText=null,detailsTitleText2=null;
	// 预约查询
	SearchPresenter presenter=null;
	// 查询结果页面
	ResultAdapter resultAdapter=null;
	/**
	 * resultList is the pull-to-refresh wrapper, and resultListView is the inner list taken from
	 * it in initViews. Only the inner list receives the adapter.
	 */
	PullToRefreshListView resultList=null;
	private ListView resultListView=null;
	/**
	 * initAdapters replaces this list with a new empty one, together with a new adapter, each time
	 * the search button runs a search.
	 */
	List resultData=null;
	//与各层之间的数据交换
	Handler handler=null;
	// 返回按键
	Button backButton=null,nullButton=null;

	// 预约详情结果页面
	DetailAdapter detailAdapter=null;
	private ListViewForScrollView detailListView=null;
	/**
	 * This is the list passed to presenter.showDetail and to every attention call. Like
	 * resultData, it is rebuilt on each search-button search.
	 */
	List detailData=null;
	// 详情页按提单号、箱号、船舶查询的按钮
	Button billButton = null,boxButton=null,shipButton=null,selectedButton=null;	
	//搜索界面的输入项
	private EditText shipNameEdit=null,shipTimesEdit=null,shipNumEdit=null,boxNumEdit=null;
	private TextView arriveStartText=null,arriveEndText=null;
	/**
	 * Only the search button fills this from the form. Pull-to-refresh sends it unchanged, so a
	 * refresh repeats the last submitted query even if the form has since been edited.
	 */
	private SearchQuery queryParams=new SearchQuery();
	/**
	 * Set once in initPresenter from the current time, with a pattern that puts three spaces
	 * between the date and the time.
	 */
	private String currentTimeText="";
	private DatePickerDialog datePicker=null;
	/**
	 * True after a pull-to-refresh search and false after a search-button search.
	 */
	boolean refreshed=false;
	
	/**
	 * Assigned in onCreateDialog and closed through this reference by showLoadingDialog and
	 * dismissLoadingDialog.
	 */
	protected ProgressDialog progressDialog=null;
	
	/**
	 * 根据布局id切换显示的面板
	 * @param view
	 */
	void switchPanel(View view)
	{
		// Shows only the panel whose id matches the given view's id, and any other id changes
		// nothing. Unlike the back handling, it never touches the title or backButton, and it
		// shows nullButton only with the search panel.
		switch(view.getId())
		{
		case R.id.search_search_layout:
			searchLayout.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.INVISIBLE);
			resultLayout.setVisibility(View.INVISIBLE);
			detailsLayout.setVisibility(View.INVISIBLE);
			nullButton.setVisibility(View.VISIBLE);
			break;
		case R.id.search_main_layout:
			searchLayout.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.INVISIBLE);
			detailsLayout.setVisibility(View.INVISIBLE);
			nullButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.search_result_layout:
			searchLayout.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.INVISIBLE);
			resultLayout.setVisibility(View.VISIBLE);
			detailsLayout.setVisibility(View.INVISIBLE);
			nullButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.search_details_layout:
			searchLayout.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.INVISIBLE);
			resultLayout.setVisibility(View.INVISIBLE);
			detailsLayout.setVisibility(View.VISIBLE);
			nullButton.setVisibility(View.INVISIBLE);
			// 重置详情布局的滚动进度
			detailsLayout.scrollTo(0, 0);
			// Entering details resets all three attention buttons to a white background,
			// title-coloured text and enabled, and then passes the current detailData to the
			// presenter.
			billButton.setBackgroundColor(getResources().getColor(R.color.white));
			billButton.setEnabled(true);
			boxButton.setBackgroundColor(getResources().getColor(R.color.white));
			boxButton.setEnabled(true);
			shipButton.setBackgroundColor(getResources().getColor(R.color.white));
			shipButton.setTextColor(getResources().getColor(R.color.mygyt_title_color));
			boxButton.setTextColor(getResources().getColor(R.color.mygyt_title_color));
			billButton.setTextColor(getResources().getColor(R.color.mygyt_title_color));
			shipButton.setEnabled(true);
			// 重置selectedButton的样式
			if(selectedButton!=null)
			{
				selectedButton.setBackgroundColor(getResources().getColor(R.color.white));
				selectedButton.setTextColor(getResources().getColor(R.color.mygyt_title_color));
				selectedButton.setEnabled(true);
			}
			
			if(presenter!=null)
			{
			 presenter.showDetail(detailData);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Closes any loading dialog, then puts the code and the optional payload into a pooled Message
	 * for the handler; a null obj leaves m.obj null. With no handler the call does nothing.
	 */
	private void postMessage(int msg_index,Object obj)
	{
		if(handler!=null)
		{
			dismissLoadingDialog();
			Message m=Message.obtain();
			m.what=msg_index;
			if(obj!=null)
			{
			 m.obj=obj;
			}
			handler.sendMessage(m);
		}
	}
	
	/**
	 * The title set here is later compared with the three literal titles in onClick and onRefresh,
	 * so it must match one of them exactly for a search to run. Each entry also clears the form.
	 */
	private void showSearchPage(String str)
	{
		titleText.setText(str);
		// 显示查询面板
	    searchLayout.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.INVISIBLE);
		resultLayout.setVisibility(View.INVISIBLE);
		detailsLayout.setVisibility(View.INVISIBLE);
		// 返回按钮
		backButton.setVisibility(View.VISIBLE);
		nullButton.setVisibility(View.VISIBLE);
		resetSearchForm();
	}
	
	/**
	 * Created during field initialisation with this activity. It is registered in onCreate and
	 * unregistered in onDestroy as a pair, since unregisterReceiver throws for a receiver that was
	 * never registered.
	 */
	private SearchReceiver receiver=new SearchReceiver(this);
	
	private void registerActionReceiver()
	{
		// Listens for the two action strings below, delivered to the receiver on the main thread.
		IntentFilter filter=new IntentFilter();
		filter.addAction("cn.gyt.app.updateattention");
		filter.addAction("action.logout");
		registerReceiver(receiver, filter);
	}
	
	private void initViews()
	{
		// 返回按钮在首页时隐藏
		backButton=(Button)findViewById(R.id.search_backBtn);
	    backButton.setOnClickListener(this);
	    backButton.setVisibility(View.INVISIBLE);
	    
	    nullButton=(Button)findViewById(R.id.search_null);
	    nullButton.setOnClickListener(this);
	    nullButton.setVisibility(View.INVISIBLE);
		
		// 标题
		titleText=(TextView)findViewById(R.id.search_titletxt);
		// 首页的3个图标
		wmImage=(ImageView)findViewById(R.id.wm_img);
		wmImage.setOnClickListener(this);
		nmImage=(ImageView)findViewById(R.id.nm_img);
		nmImage.setOnClickListener(this);
		wsgImage=(ImageView)findViewById(R.id.wsg_img);
		wsgImage.setOnClickListener(this);
		
		// 初始显示首页
		mainLayout=findViewById(R.id.search_main_layout);
		mainLayout.setVisibility(View.VISIBLE);
		searchLayout=findViewById(R.id.search_search_layout);
		searchLayout.setVisibility(View.INVISIBLE);
		resultLayout=findViewById(R.id.search_result_layout);
		resultLayout.setVisibility(View.INVISIBLE);
		detailsLayout=findViewById(R.id.search_details_layout);
		detailsLayout.setVisibility(View.INVISIBLE);
		detailsTitleText=(TextView)findViewById(R.id.search_details_title_name_txt);
		detailsTitleText2=(TextView)findViewById(R.id.search_details_title_name_txt2);
		detailsTitleText.requestFocus();
		detailsTitleText.setFocusable(true);
		detailsTitleText.setFocusableInTouchMode(true);
		
		searchButton=(Button)findViewById(R.id.search_search_btn);
		searchButton.setOnClickListener(this);
		//查询结果listview
		resultList=(PullToRefreshListView)findViewById(R.id.search_result_list);
		resultList.setOnRefreshListener(this);
		resultListView=(ListView)resultList.getRefreshableView();
		registerForContextMenu(resultListView);
		//查询结果detail详细页面
		detailListView=(ListViewForScrollView)findViewById(R.id.DetailslistView);
		
		//查询结果detail中的按钮
		billButton=(Button)findViewById(R.id.search_details_btn1);
		boxButton=(Button)findViewById(R.id.search_details_btn2);
		shipButton=(Button)findViewById(R.id.search_details_btn3);
		//为3个按钮添加单击事件监听器
		billButton.setOnClickListener(this);
		boxButton.setOnClickListener(this);
		shipButton.setOnClickListener(this);
		//初始3个按钮的状态均为未查询
		billButton.setTag("0");
		boxButton.setTag("0");
		shipButton.setTag("0");
		//搜索界面的参数
		shipNameEdit=(EditText)findViewById(R.id.search_ship_name);
		shipTimesEdit=(EditText)findViewById(R.id.search_ship_times);
		shipNumEdit=(EditText)findViewById(R.id.search_ship_num);
		boxNumEdit=(EditText)findViewById(R.id.search_box_num);
		arriveStartText=(TextView)findViewById(R.id.search_arrive_start_time);
		arriveEndText=(TextView)findViewById(R.id.search_arrive_end_time);
		arriveStartText.setOnClickListener(this);
		arriveEndText.setOnClickListener(this);
	}
	
	private void initPresenter()
	{
		// The handler is created first because initAdapters later gives it to ResultAdapter.
		// SearchHandler receives this activity in both constructor arguments.
		handler=new SearchHandler(this,this);
		// The presenter is built with this activity and then attached to it; the activity
		// implements SearchCallback.
		presenter=new SearchPresenter(this);
		presenter.attach(this);
		currentTimeText=new SimpleDateFormat("yyyy年MM月dd日   HH:mm").format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * Empties the four text fields and gives each an example hint. It then resets the arrival
	 * range: the start uses DateUtils.format with a yyyy-MM-dd pattern, and the end uses its
	 * no-argument form.
	 */
	private void resetSearchForm()
	{
		shipNameEdit.setText("");
		shipTimesEdit.setText("");
		shipNumEdit.setText("");
		boxNumEdit.setText("");
		shipNameEdit.setHint("例如：威兰德阪神");
		shipTimesEdit.setHint("例如：WSB1207E");
		shipNumEdit.setHint("例如：TAXG005136");
		boxNumEdit.setHint("例如：GVCU2098470");
		String startTime=DateUtils.format("yyyy-MM-dd");
		String endTime=DateUtils.format();
		arriveStartText.setText(startTime);
		arriveEndText.setText(endTime);
	}
	
	/**
	 * Each call builds fresh empty lists and new adapters, so every search-button press drops the
	 * previous results and details. resultListView must already be set by initViews, and handler
	 * by initPresenter.
	 */
	private void initAdapters()
	{
		//构造查询结果页面的适配器
		resultData=new ArrayList<>();
		
		resultAdapter=new ResultAdapter(this,resultData,handler);
		resultListView.setAdapter(resultAdapter);
		
		//构造查询结果详情页面的适配器
		detailData=new ArrayList<>();
		
		detailAdapter=new DetailAdapter(this,detailData);
		detailListView.setAdapter(detailAdapter);
	}
	
	/**
	 * Closes any dialog still showing, then requests managed dialog 0 with the message stored
	 * under waitingMsg, which onCreateDialog reads.
	 */
	public void showLoadingDialog()
	{ 
		if(progressDialog!=null)
		{
		  progressDialog.dismiss();
		}
		Bundle bundle=new Bundle();
	    bundle.putString("waitingMsg", "请稍候");
	    showDialog(0, bundle);  
	}
	
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle)
	{
		// bundle must be non-null here, and showLoadingDialog always supplies one.
		String message =bundle.getString("waitingMsg");
		Dialog dialog = null;
		if (id == 0)
		{
			// Create our ProgressDialog
			progressDialog = ProgressDialog.show(this, "", message,true);
			progressDialog.setCancelable(false);
			dialog = progressDialog;

		}
		else
		{
			// Any other id falls through to the platform default, which does not receive the
			// bundle.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	public void onMessage(int what, Object obj)
	{
		// Presenter results reach the UI here, so each callback closes the loading dialog whatever
		// its code.
		postMessage(what,obj);
	}
	
	// 下拉刷新时按当前标题重新查询
	@Override
	public void onRefresh(PullToRefreshView refreshView)
	{
		// The title picks which search repeats. For example, after the foreign-trade icon the
		// title is 外贸预约查询, so a pull calls searchForeign with queryParams. Under the home title
		// none of the three match and no search runs, but refreshed still becomes true.
		if(presenter!=null)
		{
			if(titleText.getText().equals("内贸预约查询"))
		    {
		      if(presenter!=null)
		      {
		        presenter.searchDomestic(queryParams);
		      }
		    }
		    else if(titleText.getText().equals("外贸预约查询"))
		    {
		      if(presenter!=null)
		      {
		        presenter.searchForeign(queryParams);
		      }
		    }
		    else if(titleText.getText().equals("无水港预约查询"))
		    {
		      if(presenter!=null)
		      {
			    presenter.searchDryPort(queryParams);
		      }
		    }
		    refreshed=true;
		}
	}
	
	public void onSessionExpired(String msg)
	{
		// Only this exact message text resets the session and opens the login dialog. Any other
		// message, or an empty one, is ignored.
		if(!TextUtils.isEmpty(msg)&&msg.equals("用户未登录，或者登录已失效"))
		{
			// Session state is reset before the dialog opens, and LoginCallback is given this
			// activity.
			UserSession.setLoggedIn(false);
			UserSession.clearUserInfo();
			new LoginDialog(this,"",new LoginCallback(this)).show();
		}
	}
	
	public void dismissLoadingDialog()
	{ 
		if(progressDialog!=null)
		{
		  progressDialog.dismiss();
		}
	}
	
	
	/**
	 * Time of the last accepted click for each detail button, in milliseconds. The starting value
	 * of zero lets the first click through.
	 */
	long lastBillClickTime=0,lastBoxClickTime=0,lastShipClickTime=0;
	@Override
	public void onClick(View v)
	{	
		switch(v.getId())
		{
		  case R.id.search_backBtn:
		  {
			// 设置返回按钮的行为
		   if(searchLayout.getVisibility()==View.VISIBLE)
		   {
			 //切换到首页
			 searchLayout.setVisibility(View.INVISIBLE);
			 mainLayout.setVisibility(View.VISIBLE);
			 resultLayout.setVisibility(View.INVISIBLE);
			 detailsLayout.setVisibility(View.INVISIBLE);
			 backButton.setVisibility(View.INVISIBLE);
			 nullButton.setVisibility(View.INVISIBLE);
			 titleText.setText("集港预约查询");
		   }else if(detailsLayout.getVisibility()==View.VISIBLE)
		   {
			 //切换到查询结果页
			 searchLayout.setVisibility(View.INVISIBLE);
		     mainLayout.setVisibility(View.INVISIBLE);
		     resultLayout.setVisibility(View.VISIBLE);
		     detailsLayout.setVisibility(View.INVISIBLE);
		     backButton.setVisibility(View.VISIBLE);
		     nullButton.setVisibility(View.INVISIBLE);

		   }else if(resultLayout.getVisibility()==View.VISIBLE)
		   {
			 //切换到查询页
			 searchLayout.setVisibility(View.VISIBLE);
		     mainLayout.setVisibility(View.INVISIBLE);
		     resultLayout.setVisibility(View.INVISIBLE);
		     detailsLayout.setVisibility(View.INVISIBLE);
		     backButton.setVisibility(View.VISIBLE);
		     nullButton.setVisibility(View.VISIBLE);
		     // Leaving results for the form cancels any pending request. Leaving details for
		     // results does not.
		     presenter.cancelRequest();
		   }
		  }
		  break;
		  case R.id.search_null:
		  { 
			//切换到查询页
			 searchLayout.setVisibility(View.VISIBLE);
		     mainLayout.setVisibility(View.INVISIBLE);
		     resultLayout.setVisibility(View.INVISIBLE);
		     detailsLayout.setVisibility(View.INVISIBLE);
		     backButton.setVisibility(View.VISIBLE);
		     nullButton.setVisibility(View.VISIBLE);
		     resetSearchForm();
		     presenter.cancelRequest();
		  }
		  break;
		  //切换到首页3个图标对应的查询页面
		  case R.id.wm_img:
		  {
			 // Each icon sets the title that later picks the search method, and cancels any
			 // pending request.
			 showSearchPage("外贸预约查询");
			 presenter.cancelRequest();
		  }
		  break;
		  case R.id.nm_img:
		  {
			 showSearchPage("内贸预约查询");
			 presenter.cancelRequest();
		  }
		  break;
		  case R.id.wsg_img:
		  {
			 showSearchPage("无水港预约查询");
			 presenter.cancelRequest();
		  }
		  break;
		  //详情页的3个查询按钮：提单号、箱号、船舶
		  case R.id.search_details_btn1:
		  {
			 // A click counts only if more than 1000 ms have passed since the last accepted one,
			 // and rejected clicks keep the old time. For example, after an accepted click at
			 // 5000, clicks at 5800 and 6000 are refused and one at 6001 goes ahead. The time is
			 // stored before the login check, so a click that ends at the login screen also starts
			 // the window.
			 if(System.currentTimeMillis()-lastBillClickTime<=1000)
			 {
			   ToastUtil.show(this, "点太快了！");
			   break;
			 }
			 lastBillClickTime=System.currentTimeMillis();
			 // Needs both a non-empty token and the logged-in flag. Otherwise the user is sent to
			 // MyLoginActivity with request code 0.
			 if(!TextUtils.isEmpty(UserSession.getToken())&&UserSession.isLoggedIn())
			 {
			   //点击按钮BILLBTN
		       selectedButton=billButton;
		       if(presenter!=null)
		       {
		    	 // The dialog opens before the presenter call and is closed by the next
		    	 // postMessage.
		    	 showLoadingDialog();
			     // Tag "1" chooses cancelAttention over addAttention. initViews starts all three tags
			     // at "0".
			     if(selectedButton.getTag().equals("1"))
			     {
			    	presenter.cancelAttention(detailData,"BILLNO");
			    	// This break leaves the whole switch, so addAttention is skipped.
			    	break;
			     }
			     //初始化查询预约
		         presenter.addAttention(detailData,"BILLNO");
		       }
			 }else
			 {
				ToastUtil.show(this, "请登录");
				startActivityForResult(new Intent(this,MyLoginActivity.class),0);
			 }
		  }
		  break;
		  case R.id.search_details_btn2:
		  {
			 // Same one-second guard and login check as the bill button, with its own timestamp
			 // and BOXNO as the type.
			 if(System.currentTimeMillis()-lastBoxClickTime<=1000)
			 {
			   ToastUtil.show(this, "点太快了！");
			   break;
			 }
			 lastBoxClickTime=System.currentTimeMillis();
			 if(!TextUtils.isEmpty(UserSession.getToken())&&UserSession.isLoggedIn())
			 {
			   //点击按钮BOXBTN
		       selectedButton=boxButton;
		       if(presenter!=null)
		       {
			     showLoadingDialog();
		    	 if(selectedButton.getTag().equals("1"))
			     {
			      presenter.cancelAttention(detailData,"BOXNO");
			      break;
			     }
		         presenter.addAttention(detailData,"BOXNO");
		       }
			 }else
			 {
				ToastUtil.show(this, "请登录");
				startActivityForResult(new Intent(this,MyLoginActivity.class),0);
			 }
		  }
		  break;
		  case R.id.search_details_btn3:
		  {
			 // Same pattern for the ship button, using lastShipClickTime and the type SHIP.
			 if(System.currentTimeMillis()-lastShipClickTime<=1000)
			 {
			   ToastUtil.show(this, "点太快了！");
			   break;
			 }
			 lastShipClickTime=System.currentTimeMillis();
			 if(!TextUtils.isEmpty(UserSession.getToken())&&UserSession.isLoggedIn())
			 {
			   //点击按钮SHIPBTN
		       selectedButton=shipButton;
		       if(presenter!=null)
		       {
			    showLoadingDialog();
			    if(selectedButton.getTag().equals("1"))
			    {
			      presenter.cancelAttention(detailData,"SHIP");
			      break;
			    }
		        presenter.addAttention(detailData,"SHIP");
		       }
			 }else
			 {
				ToastUtil.show(this, "请登录");
				startActivityForResult(new Intent(this,MyLoginActivity.class),0);
			 }
		  }
		  break;
		  //选择到港起止时间
		  case R.id.search_arrive_start_time:
		  {
			  // The picker starts from the current start text, and show receives the start field
			  // and the end field. The end-date case below passes the start text as a string.
			  datePicker=new DatePickerDialog(this,arriveStartText.getText().toString());
			  datePicker.show(arriveStartText, null, arriveEndText, null);
		  }
		  break;
		  case R.id.search_arrive_end_time:
		  {
			 datePicker=new DatePickerDialog(this,arriveEndText.getText().toString());
			 datePicker.show(arriveEndText, arriveStartText.getText().toString(), null, null);
		  }
		  break;
		  case R.id.search_search_btn:
		  {
			 //点击查询按钮
			 if(!TextUtils.isEmpty(UserSession.getToken())&&UserSession.isLoggedIn())
			 {
			  
			   // New lists and adapters are built before the form is read, so the result list is
			   // empty while the request runs.
			   initAdapters();
			   queryParams.shipName=shipNameEdit.getText().toString();
			   queryParams.shipTimes=shipTimesEdit.getText().toString();
			   queryParams.shipNum=shipNumEdit.getText().toString();
			   queryParams.boxNum=boxNumEdit.getText().toString();
			   // The literal 请选择 in a date field is sent as an empty string rather than as a date.
			   if(arriveStartText.getText().toString().equals("请选择"))
			   {
				   queryParams.arriveStartTime="";
			   }else
			   {
			     queryParams.arriveStartTime=arriveStartText.getText().toString();
			   }
			   if(arriveEndText.getText().toString().equals("请选择"))
			   {
				   queryParams.arriveEndTime="";
			   }else
			   {
			     queryParams.arriveEndTime=arriveEndText.getText().toString();
			   }
			   // The dialog opens before the title is checked. The three titles map to
			   // searchDomestic, searchForeign and searchDryPort.
			   showLoadingDialog();
			   if(titleText.getText().equals("内贸预约查询"))
			   {
			     if(presenter!=null)
			     {
			       presenter.searchDomestic(queryParams);
			     }
			   }
			   else if(titleText.getText().equals("外贸预约查询"))
			   {
				 if(presenter!=null)
				 {
				   presenter.searchForeign(queryParams);
				 }
			   }
			   else if(titleText.getText().equals("无水港预约查询"))
			   {
				 if(presenter!=null)
				 {
				   presenter.searchDryPort(queryParams);
				 }
			   }
			   refreshed=false;
			  }else
			  {
				  	//未登录
					ToastUtil.show(this, "请登录");
					startActivityForResult(new Intent(this,MyLoginActivity.class),0);
			  }
		  }
		  break;
		  default:
			   break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setContentView must come before initViews, because its findViewById calls look up views
		// in this layout.
		setContentView(R.layout.activity_search);
		initViews();
        initPresenter();
        //注册广播接收器
		registerActionReceiver();
		// Sets the arrival range the same way resetSearchForm does, but leaves the text fields
		// untouched.
		String startTime=DateUtils.format("yyyy-MM-dd");
		String endTime=DateUtils.format();
		arriveStartText.setText(startTime);
		arriveEndText.setText(endTime);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
  
	@Override
    protected void onDestroy() 
	{
        super.onDestroy();
        // Pairs with registerActionReceiver, called from onCreate.
        unregisterReceiver(receiver);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Steps back one panel by the same rules as the on-screen back button and consumes the
		// key. On the home panel it returns false, leaving the key unhandled by this method, and
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchLayout.getVisibility() == View.VISIBLE) {
				// 切换到首页
				searchLayout.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.INVISIBLE);
				detailsLayout.setVisibility(View.INVISIBLE);
				backButton.setVisibility(View.INVISIBLE);
				nullButton.setVisibility(View.INVISIBLE);
				titleText.setText("集港预约查询");
			} else if (detailsLayout.getVisibility() == View.VISIBLE) {
				// 切换到查询结果页
				searchLayout.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.INVISIBLE);
				resultLayout.setVisibility(View.VISIBLE);
				detailsLayout.setVisibility(View.INVISIBLE);
				backButton.setVisibility(View.VISIBLE);
				nullButton.setVisibility(View.INVISIBLE);

			} else if (resultLayout.getVisibility() == View.VISIBLE) {
				// 切换到查询页
				searchLayout.setVisibility(View.VISIBLE);
				mainLayout.setVisibility(View.INVISIBLE);
				resultLayout.setVisibility(View.INVISIBLE);
				detailsLayout.setVisibility(View.INVISIBLE);
				backButton.setVisibility(View.VISIBLE);
				nullButton.setVisibility(View.VISIBLE);
				presenter.cancelRequest();
			} else {
				return false;
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}		 
	}
}

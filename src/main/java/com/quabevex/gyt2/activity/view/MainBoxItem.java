/*
 * Form panel with fields for ship name, voyage, two bill numbers and a box number, plus an in/out
 * toggle. The toggle state is kept in curIndex as the id of the chosen button. It sets the TYPE
 * extra that the query button passes to Box2Activity and the tracking type that query2 sends. The
 * query button stores the trimmed inputs in the static Box2Activity.PARAM and starts that
 * activity. query2 validates the fields, calls AttentionAdd2Api, and reports the outcome with a
 * toast or a dialog. initView must run before any click.
 */
package com.quabevex.gyt2.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.activity.Box2Activity;
import com.quabevex.gyt2.activity.MainActivity;
import com.quabevex.gyt2.api.AttentionAdd2Api;
import com.quabevex.gyt2.api.AttentionListApi;
import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCDialog2;
import com.quabevex.gyt2.util.LoadingDialog;

public class MainBoxItem extends RelativeLayout {
	private int index=-1;
	private MainActivity mainActivity;
	public View ftdh;
	private EditText shipNoEdit;
	private EditText voyageEdit;
	private EditText billNoEdit;
	private EditText billNo2Edit;
	private EditText boxNoEdit;
	private Button in;
	private Button out;
	
	/**
	 * Holds either R.id.in or R.id.out and starts at in. A first tap on in is therefore ignored,
	 * and only a tap on out repaints the toggle.
	 */
	private int curIndex = R.id.in;
	
	public MainBoxItem(Context context) {
		super(context);
	}
	
	public MainBoxItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainBoxItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public int getIndex() {
		return index;
	}
	
	public void initView(MainActivity mainActivity){
		this.mainActivity = mainActivity;
		shipNoEdit = (EditText) findViewById(R.id.e1);
		voyageEdit = (EditText) findViewById(R.id.e2);
		billNoEdit = (EditText) findViewById(R.id.e3);
		billNo2Edit = (EditText) findViewById(R.id.e4);
		boxNoEdit = (EditText) findViewById(R.id.e5);
		in = (Button) findViewById(R.id.in);
		out = (Button) findViewById(R.id.out);
		ftdh = findViewById(R.id.v_4);
		
		in.setOnClickListener(clickListener);
		out.setOnClickListener(clickListener);
		findViewById(R.id.query).setOnClickListener(clickListener);
		findViewById(R.id.query2).setOnClickListener(clickListener);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.query:{
				// The new Param is published through the static field before it is filled. Because
				// the field refers to the same object, the values assigned below are what
				// Box2Activity finds in PARAM.
				Box2Activity.Param PARAM=new Box2Activity.Param();
				Box2Activity.PARAM = PARAM;
				PARAM.shipNo=shipNoEdit.getText().toString().trim();
				PARAM.voyage=voyageEdit.getText().toString().trim();
				PARAM.billNo = billNoEdit.getText().toString().trim();
				PARAM.billNo2 = billNo2Edit.getText().toString().trim();
				PARAM.boxNo = boxNoEdit.getText().toString().trim();
				// When CCApp.isDebugCode() is true, the typed values are replaced with fixed
				// values that depend on the toggle direction.
				if(CCApp.isDebugCode()){
					if(curIndex==R.id.in){
						PARAM.shipNo = "2";
						PARAM.voyage = "2";
						PARAM.billNo = "2";
						PARAM.billNo2 = "";
						PARAM.boxNo = "2";
					}else{
						PARAM.shipNo = "1";
						PARAM.voyage = "1";
						PARAM.billNo = "1";
						PARAM.billNo2 = "";
						PARAM.boxNo = "1";
					}
				}
				String voyage=PARAM.voyage;
				String billNo=PARAM.billNo;
				// The query is blocked only when voyage and bill number are both empty. With a
				// voyage entered and a blank bill number, the search still starts, and ship name
				// and box number are not checked here.
				if(billNo.length()==0 && voyage.length()==0){
					Toast.makeText(mainActivity, "航次和提单号不可为空", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(mainActivity,Box2Activity.class);
				// TYPE carries the view id R.id.in or R.id.out, not a small index.
				intent.putExtra("TYPE", curIndex);
				mainActivity.startActivity(intent);
				break;
			}
			case R.id.in:
				// The toggle repaints only when switching sides. The chosen button gets the fixed
				// highlight text color and the box background, and the other button returns to the
				// selector colors with no background.
				if(curIndex!=R.id.in){
					in.setTextColor(Color.parseColor("#1572ff"));
					out.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					in.setBackgroundResource(R.drawable.shape_main_box_btn);
					out.setBackgroundDrawable(null);
					curIndex = R.id.in;
				}
				break;
			case R.id.out:
				if(curIndex!=R.id.out){
					out.setTextColor(Color.parseColor("#1572ff"));
					in.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					out.setBackgroundResource(R.drawable.shape_main_box_btn);
					in.setBackgroundDrawable(null);
					curIndex = R.id.out;
				}
				break;
			case R.id.query2:{	
				String shipNo=shipNoEdit.getText().toString().trim();
				String voyage=voyageEdit.getText().toString().trim();
				String billNo = billNoEdit.getText().toString().trim();
				String boxNo = boxNoEdit.getText().toString().trim();
				// Validation here is stricter than for query: ship name and voyage are each
				// required, plus at least one of bill number or box number. The second bill number
				// field is not sent.
				if(shipNo.length()==0){
					Toast.makeText(mainActivity, "请输入船名", Toast.LENGTH_SHORT).show();
					return;
				}
				if(voyage.length()==0){
					Toast.makeText(mainActivity, "请输入航次", Toast.LENGTH_SHORT).show();
					return;
				}
				if(billNo.length()==0 && boxNo.length()==0){
					Toast.makeText(mainActivity, "请输入提单号 或者 箱号", Toast.LENGTH_SHORT).show();
					return;
				}
				String attType;
				// In maps to TRACKING1, and any other state maps to TRACKING2.
				if(curIndex==R.id.in){
					attType = AttentionListApi.TRACKING1;
				}else{
					attType = AttentionListApi.TRACKING2;
				}
				//添加关注
				final Dialog dialog = LoadingDialog.loading(mainActivity, "正在添加关注...");
				new AttentionAdd2Api().api(shipNo, voyage, billNo, boxNo, attType, 
						new AttentionAdd2Api.Callback() {
					@Override
					public void callback(AttentionAdd2Api.Respone respone) {
						dialog.dismiss();
						if(respone==null || !mainActivity.isNoLogin(respone.result)){
							if(respone!=null && respone.isOK()){
								Toast.makeText(mainActivity, "关注成功", Toast.LENGTH_SHORT).show();
								MainAttentionItem.reload();
							}else if(respone!=null && respone.msg!=null){
								new CCDialog2(mainActivity, respone.msg).show();
							}else{
								new CCDialog2(mainActivity, "关注失败!").show();
							}
						}
					}
				});
				break;
			}
			default:
				break;
			}
		}
	};
	
}

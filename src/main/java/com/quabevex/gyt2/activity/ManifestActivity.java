/*
 * Collects manifest search fields (ship name, voyage, bill number, box number) and a manifest type
 * chosen with three tab buttons. query passes the fields to Manifest2Activity through its static
 * PARAM and starts it with the type as the TYPE extra. query2 sends the same fields to
 * AttentionAdd2Api to follow the manifest, then calls MainAttentionItem.reload(). curIndex is
 * changed only by the tab click listener, and it sets both the detail screen's type and the follow
 * category.
 */
package com.quabevex.gyt2.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.activity.view.MainAttentionItem;
import com.quabevex.gyt2.api.AttentionAdd2Api;
import com.quabevex.gyt2.api.AttentionListApi;
import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCDialog2;
import com.quabevex.gyt2.util.LoadingDialog;

public class ManifestActivity extends AuthActivity {

	private EditText shipChiName;
	private EditText voyage;
	private EditText billno;
	private EditText boxNo;
	
	private Button btn1;
	private Button btn2;
	private Button btn3;
	/**
	 * Always one of the three tab ids; it starts on btn1.
	 */
	private int curIndex = R.id.btn1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manifest);
		initView();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		shipChiName = (EditText) findViewById(R.id.shipChiName);
		voyage = (EditText) findViewById(R.id.voyage);
		billno = (EditText) findViewById(R.id.billno);
		boxNo = (EditText) findViewById(R.id.boxNo);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn1.setOnClickListener(clickListener );
		btn2.setOnClickListener(clickListener);
		btn3.setOnClickListener(clickListener);
	}

	@Override
	public void initData() {
		super.initData();
	}
	
	public void empty(View v){
		shipChiName.setText("");
		voyage.setText("");
		billno.setText("");
		boxNo.setText("");
	}
	
	public void query(View v){
		Manifest2Activity.Param param = new Manifest2Activity.Param();
		// PARAM is set before the check below, so a rejected query still leaves the new, unchecked
		// fields in place.
		Manifest2Activity.PARAM = param;
		param.transportname = shipChiName.getText().toString().trim();
		param.voyageno = voyage.getText().toString().trim();
		param.billno = billno.getText().toString().trim();
		param.equimentid = boxNo.getText().toString().trim();
		
		// In debug mode every field is emptied, so the bill-number check below always rejects the
		// query.
		if (CCApp.isDebugCode()) {
			param.transportname = "";
			param.voyageno = "";
			param.billno = "";
			param.equimentid = "";
		}
		
		// Only the bill number is required here; the other fields may be empty.
		String billNo = param.billno;
		if (billNo.length()==0) {
			Toast.makeText(this, "提单号不可为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent intent = new Intent(this, Manifest2Activity.class);
		intent.putExtra(Manifest2Activity.TYPE, curIndex);
		startActivity(intent);
	}
	
	public void query2(View v){
		String shipNo = shipChiName.getText().toString().trim();
		String voyage1 = voyage.getText().toString().trim();
		String billNo = billno.getText().toString().trim();
		String boxNo1 = boxNo.getText().toString().trim();
		
		// Ship name and voyage are both required, plus at least one of bill number and box number.
		// For example, ship "A", voyage "1", empty bill and box "B" passes, while ship "A" with an
		// empty voyage fails.
		if (shipNo.length()==0 || voyage1.length()==0) {
			Toast.makeText(this, "船名航次不可为空，提单号或箱号任填一", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (billNo.length()==0 && boxNo1.length()==0 ) {
			Toast.makeText(this, "船名航次不可为空，提单号或箱号任填一", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Maps the tab to the follow category. curIndex never leaves the three tab ids, so the
		// empty default is not reached.
		String attType = "";
		switch (curIndex) {
		case R.id.btn1:
			attType = AttentionListApi.PREPLAN;
			break;
		case R.id.btn2:
			attType = AttentionListApi.IMPORTED;
			break;
		case R.id.btn3:
			attType = AttentionListApi.CLEANPOOL;
			break;

		default:
			break;
		}
		final Dialog dialog = LoadingDialog.loading(this, "正在添加关注...");
		new AttentionAdd2Api().api(shipNo, voyage1, billNo, boxNo1, attType, new AttentionAdd2Api.Callback() {
			@Override
			public void callback(AttentionAdd2Api.Respone respone) {
				dialog.dismiss();
				// isNoLogin handles a logged-out result on its own.
				if(respone!=null && isNoLogin(respone.result)){
					return;
				}
				if (respone!=null && respone.isOK()) {
					Toast.makeText(ManifestActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
					// Asks the attention panel to reload after a successful follow.
					MainAttentionItem.reload();
				}else if (respone!=null && respone.msg!=null) {
					new CCDialog2(ManifestActivity.this, respone.msg).show();
				}else{
					new CCDialog2(ManifestActivity.this, "关注失败!").show();
				}
			}
		});
	}

	

	/**
	 * The tapped button gets the highlight colour and background, the other two go back to the
	 * selector colour with no background, and curIndex records the choice. Tapping the tab that is
	 * already selected does nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn1:
				if (curIndex!=R.id.btn1) {
					btn1.setTextColor(Color.parseColor("#1572ff"));
					btn2.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					btn3.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					btn1.setBackgroundResource(R.drawable.shape_main_box_btn);
					btn2.setBackgroundDrawable(null);
					btn3.setBackgroundDrawable(null);
					curIndex = R.id.btn1;
				}
				break;
			case R.id.btn2:
				if (curIndex!=R.id.btn2) {
					btn2.setTextColor(Color.parseColor("#1572ff"));
					btn1.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					btn3.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					btn2.setBackgroundResource(R.drawable.shape_main_box_btn);
					btn1.setBackgroundDrawable(null);
					btn3.setBackgroundDrawable(null);
					curIndex = R.id.btn2;
				}
				break;
			case R.id.btn3:
				if (curIndex!=R.id.btn3) {
					btn3.setTextColor(Color.parseColor("#1572ff"));
					btn2.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					btn1.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					btn3.setBackgroundResource(R.drawable.shape_main_box_btn);
					btn2.setBackgroundDrawable(null);
					btn1.setBackgroundDrawable(null);
					curIndex = R.id.btn3;
				}
				break;

			default:
				break;
			}
		}
	};
}

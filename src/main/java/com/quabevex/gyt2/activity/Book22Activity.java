/*
 * Shows the detail of one booking-query record chosen on the list screen and lets the user follow
 * its ship, container or bill. The record comes in through the static data field, and the Intent's
 * TYPE extra, a button id, picks one of three panels. initView shows that panel and binds its
 * attention views, then initData fills the fields and the three follow markers. Each attention
 * method calls AttentionAddApi. On success it sets a flag on the shared record, tells the list
 * screen through didAttention, and redraws with initData, so initView must have run before any of
 * these.
 */
package com.quabevex.gyt2.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altevik.R;
import com.quabevex.gyt2.activity.view.MainAttentionItem;
import com.quabevex.gyt2.api.AttentionAddApi;
import com.quabevex.gyt2.api.AttentionListApi;
import com.quabevex.gyt2.api.Book2Api;
import com.quabevex.gyt2.util.CCDialog2;
import com.quabevex.gyt2.util.CCLog;
import com.quabevex.gyt2.util.LoadingDialog;

public class Book22Activity extends AuthActivity{
	/**
	 * Record handed over by the list screen's row click just before it starts this screen;
	 * initData casts it to Data11, Data12 or Data13 by curIndex.
	 */
	public static Book2Api.Data data;
	
	//Intent 中传递查询类型的 key
	public static final String TYPE = "TYPE";  
	/**
	 * Holds R.id.btn1, btn2 or btn3 from the TYPE extra; initView, initData and the casts all
	 * switch on it.
	 */
	private int curIndex = -1;//上一级类型  
	
	private View foreignPanel,inlandPanel,dryPanel;
	private TextView title;

	/**
	 * These six views are bound in initView to the panel chosen by curIndex, so they stay null
	 * until initView has run with a known type.
	 */
	private TextView shipAttentionLabel;
	private TextView boxAttentionLabel;
	private TextView billAttentionLabel;
	private ImageView shipAttentionIcon;
	private ImageView boxAttentionIcon;
	private ImageView billAttentionIcon;

	/**
	 * One field group per panel; only the group of the visible panel gets data in initData.
	 */
	private TextView foreignShipNameText,foreignVoyageText,foreignContainerNoText,foreignBillNoText,foreignWorkDateText,foreignPeriodText,foreignContainerSizeText,foreignContainerStateText,foreignSealNoText;
	private TextView inlandShipNameText,inlandVoyageText,inlandContainerNoText,inlandBillNoText,inlandWorkDateText,inlandTerminalText,inlandTruckNoText,inlandIeText,inlandContainerSizeText,inlandWeightText,inlandRecordStateText;
	private TextView dryShipNameText,dryVoyageText,dryContainerNoText,dryBillNoText,dryArrivalDateText,dryPeriodText,dryTerminalText,dryFullEmptyText,drySealNoText,drySizeCharText;
	
	
	
	
	/*
	 * 1 外贸码头
	 * 2 内贸码头
	 * 3 无水港
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book22);
		// If the extra is missing, R.id.in is used instead, and unless that matches a button id,
		// initView's default branch finishes the screen.
		this.curIndex = getIntent().getIntExtra(TYPE,R.id.in);
	    this.initView();
		this.initData();
	}

	@Override
	public void initView()
	{
		super.initView();
		
		foreignPanel = findViewById(R.id.v_v1);
		inlandPanel  = findViewById(R.id.v_v2);
		dryPanel = findViewById(R.id.v_v3);
		title= (TextView)findViewById(R.id.title);
		
		//外贸
		foreignShipNameText = (TextView)findViewById(R.id.t1t);
		foreignVoyageText = (TextView)findViewById(R.id.t11);
		foreignContainerNoText = (TextView)findViewById(R.id.t12);
		foreignBillNoText = (TextView)findViewById(R.id.t13);
		foreignWorkDateText = (TextView)findViewById(R.id.t14);
		foreignPeriodText = (TextView)findViewById(R.id.t15);
		foreignContainerSizeText = (TextView)findViewById(R.id.t16);
		foreignContainerStateText = (TextView)findViewById(R.id.t17);
		foreignSealNoText = (TextView)findViewById(R.id.t18);
		
		//内贸
		inlandShipNameText = (TextView)findViewById(R.id.t2t);
		inlandVoyageText = (TextView)findViewById(R.id.t21);
		inlandContainerNoText = (TextView)findViewById(R.id.t22);
		inlandBillNoText = (TextView)findViewById(R.id.t23);
		inlandWorkDateText = (TextView)findViewById(R.id.t24);
		inlandTerminalText = (TextView)findViewById(R.id.t25);
		inlandTruckNoText = (TextView)findViewById(R.id.t26);
		inlandIeText  = (TextView)findViewById(R.id.t27);
		inlandContainerSizeText = (TextView)findViewById(R.id.t28);
		inlandWeightText = (TextView)findViewById(R.id.t29);
		inlandRecordStateText = (TextView)findViewById(R.id.t210);
		
		//无水港
		dryShipNameText = (TextView)findViewById(R.id.t3t);
		dryVoyageText = (TextView)findViewById(R.id.t31);
		dryContainerNoText = (TextView)findViewById(R.id.t32);
		dryBillNoText = (TextView)findViewById(R.id.t33);
		dryArrivalDateText = (TextView)findViewById(R.id.t34);
		dryPeriodText = (TextView)findViewById(R.id.t35);
		dryTerminalText = (TextView)findViewById(R.id.t36);
		dryFullEmptyText = (TextView)findViewById(R.id.t37);
		drySealNoText = (TextView)findViewById(R.id.t38);
		drySizeCharText = (TextView)findViewById(R.id.t39);
		
		// Each type has its own copies of the three follow icons and labels, so the attention
		// fields point only at the visible panel's views.
		switch(this.curIndex){
		case R.id.btn1:	
			foreignPanel.setVisibility(View.VISIBLE);
			inlandPanel.setVisibility(View.GONE);
			dryPanel.setVisibility(View.GONE);
			title.setText("外贸预约查询结果详情");
			
			shipAttentionIcon = (ImageView)findViewById(R.id.i01);
			boxAttentionIcon = (ImageView)findViewById(R.id.i02);
			billAttentionIcon = (ImageView)findViewById(R.id.i03);
			
			shipAttentionLabel = (TextView)findViewById(R.id.a01);
			boxAttentionLabel = (TextView)findViewById(R.id.a02);
			billAttentionLabel = (TextView)findViewById(R.id.a03);
			break;
		case R.id.btn2:
			foreignPanel.setVisibility(View.GONE);
			inlandPanel.setVisibility(View.VISIBLE);
			dryPanel.setVisibility(View.GONE);
			title.setText("内贸预约查询结果详情");
			
			shipAttentionIcon = (ImageView)findViewById(R.id.i12);
			boxAttentionIcon = (ImageView)findViewById(R.id.i22);
			billAttentionIcon = (ImageView)findViewById(R.id.i32);
			
			shipAttentionLabel = (TextView)findViewById(R.id.a12);
			boxAttentionLabel = (TextView)findViewById(R.id.a22);
			billAttentionLabel = (TextView)findViewById(R.id.a32);
			break;
		case R.id.btn3:
			foreignPanel.setVisibility(View.GONE);
			inlandPanel.setVisibility(View.GONE);
			dryPanel.setVisibility(View.VISIBLE);
			title.setText("无水港预约查询结果详情");
			
			shipAttentionIcon = (ImageView)findViewById(R.id.i13);
			boxAttentionIcon = (ImageView)findViewById(R.id.i23);
			billAttentionIcon = (ImageView)findViewById(R.id.i33);
			
			shipAttentionLabel = (TextView)findViewById(R.id.a13);
			boxAttentionLabel = (TextView)findViewById(R.id.a23);
			billAttentionLabel = (TextView)findViewById(R.id.a33);
			break;
		default:
			// An unknown type closes the screen, because no panel or attention views were chosen.
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Drops the shared record when this screen closes (it stays for a recreated screen). The list
		// screen still holds the same object in its list.
		if(isFinishing()) data = null;
		super.onDestroy();
	}
	
	
	@Override
	public void initData()
	{
		super.initData();
		// A null record is only logged, leaving the layout's default texts on screen.
		if(data == null){
			CCLog.e("预约查询结果详情: data null");
		}else{
			// Each cast depends on the record having been built for the same type code: the list
			// screen passes its own curIndex as TYPE together with the record.
			switch(this.curIndex){
				case R.id.btn1:{
					Book2Api.Data11 data11 = (Book2Api.Data11)data;
					foreignShipNameText.setText(data11.shipEngName);
					foreignVoyageText.setText(data11.voyage);
					foreignContainerNoText.setText(data11.cntrNo);
					foreignBillNoText.setText(data11.billNo);
					foreignWorkDateText.setText(data11.workDate);
					foreignPeriodText.setText(data11.periodCo);
					foreignContainerSizeText.setText(data11.cntrSize);
					foreignContainerStateText.setText(data11.cntrState);
					foreignSealNoText.setText(data11.sealNo);
				}break;
				case R.id.btn2:{
					Book2Api.Data12 data12 = (Book2Api.Data12)data;
					inlandShipNameText.setText(data12.shipengname);
					inlandVoyageText.setText(data12.evoyage);
					inlandContainerNoText.setText(data12.cntrno);
					inlandBillNoText.setText(data12.billno);
					inlandWorkDateText.setText(data12.workdate);
					inlandTerminalText.setText(data12.tercode);
					inlandTruckNoText.setText(data12.truckno);
					inlandIeText.setText(data12.ieco);
					inlandContainerSizeText.setText(data12.cntrsize);
					inlandWeightText.setText(data12.cntrweight);
					inlandRecordStateText.setText(data12.recordstate);
				}break;
				case R.id.btn3:{
					Book2Api.Data13 data13 = (Book2Api.Data13)data;
					dryShipNameText.setText(data13.shipengname);
					dryVoyageText.setText(data13.voyage);
					dryContainerNoText.setText(data13.ctnno);
					dryBillNoText.setText(data13.billno);
					dryArrivalDateText.setText(data13.arrivedate);
					dryPeriodText.setText(data13.periodco);
					dryTerminalText.setText(data13.tername);
					dryFullEmptyText.setText(data13.fullempty);
					drySealNoText.setText(data13.sealno);
					drySizeCharText.setText(data13.szcharacter);
				}break;	
			}
			CCLog.i("isAttention: "+data.isAttention+" isAttentionBox: "+data.isAttentionBox+" isAttentionBill: "+data.isAttentionBill);
			// Each flag picks both the label and the icon, so the two stay in step; the attention
			// callbacks call initData again to redraw them after a follow succeeds.
			if(data.isAttention){
				shipAttentionLabel.setText("已关注");
				shipAttentionIcon.setImageResource(R.drawable.icon_box2_like2);
			}else{
				shipAttentionLabel.setText("关注");
				shipAttentionIcon.setImageResource(R.drawable.icon_box2_like);
			}
			if(data.isAttentionBox){
				boxAttentionLabel.setText("已关注");
				boxAttentionIcon.setImageResource(R.drawable.icon_box2_like2);
			}else{
				boxAttentionLabel.setText("关注");	
				boxAttentionIcon.setImageResource(R.drawable.icon_box2_like);
			}
			if(data.isAttentionBill){
				billAttentionLabel.setText("已关注");
				billAttentionIcon.setImageResource(R.drawable.icon_box2_like2);
			}else{
				billAttentionLabel.setText("关注");	
				billAttentionIcon.setImageResource(R.drawable.icon_box2_like);
			}
		}
			
	
	}
	
	/**
	 * Forwards the changed record to the list screen so its other rows can update, but only while
	 * that screen is alive, because its onDestroy clears ITEM.
	 */
	public void didAttention(Book2Api.Data data){
		if(Book2Activity.ITEM != null){
			Book2Activity.ITEM.didAttention(data);
		}
	}
	
	/**
	 * Follows the record's ship, sending empty bill and box numbers with type SHIP. A ship that is
	 * already followed does nothing, since this screen has no unfollow.
	 */
	public void attention(View v){
		// The callback keeps this record: onDestroy clears the shared field if the screen closes first.
		final Book2Api.Data data = Book22Activity.data;
		if(!data.isAttention){
			// The loading dialog is dismissed first thing in the callback, whatever the reply.
			final Dialog dialog = LoadingDialog.loading(this, "正在添加关注...");
			new AttentionAddApi().api(data.getShipName(), data.getShipNo(), "", "", AttentionListApi.SHIP,new AttentionAddApi.Callback(){
				@Override
				public void callback(final AttentionAddApi.Respone respone){
					dialog.dismiss();
					// When isNoLogin treats the result as a login failure, this callback does
					// nothing more; otherwise a null reply is handled as a plain failure.
					if(respone == null || !isNoLogin(respone.result)){
						// On success the order is: set the flag on the shared record, reload
						// MainAttentionItem, update the list rows, then redraw this screen.
						if(respone != null && respone.isOK()){
							data.isAttention = true;
							MainAttentionItem.reload();
							didAttention(data);
							initData();
						}else{
							// Shows the server's message when there is one, and the generic
							// failure text otherwise.
							if(respone != null && respone.msg != null){
								new CCDialog2(Book22Activity.this,respone.msg).show();
							}else{
								new CCDialog2(Book22Activity.this,"关注失败!").show();
							}
							
						}
					}
				}
			});
		}
	}
	/**
	 * Follows the container, sending the box number with an empty bill number and type BOXNO.
	 */
	public void attention2(View v){
		final Book2Api.Data data = Book22Activity.data;
		if(!data.isAttentionBox){
			final Dialog dialog = LoadingDialog.loading(this, "正在添加关注...");
			new AttentionAddApi().api(data.getShipName(), data.getShipNo(), "", data.getBoxNo(), AttentionListApi.BOXNO,new AttentionAddApi.Callback(){
				@Override
				public void callback(final AttentionAddApi.Respone respone){
					dialog.dismiss();
					if(respone == null || !isNoLogin(respone.result)){
						if(respone != null && respone.isOK()){
							// A successful container follow also marks the ship as followed, so
							// both markers turn on together.
							data.isAttention = true;
							data.isAttentionBox = true;
							MainAttentionItem.reload();
							didAttention(data);
							initData();
						}else{
							if(respone != null && respone.msg != null){
								new CCDialog2(Book22Activity.this,respone.msg).show();
							}else{
								new CCDialog2(Book22Activity.this,"关注失败!").show();
							}
							
						}
					}
				}
			});
		}
	}
	/**
	 * Follows the bill, sending the bill number with an empty box number and type BILLNO. Unlike
	 * attention2, it leaves the ship flag as it is.
	 */
	public void attention3(View v){
		final Book2Api.Data data = Book22Activity.data;
		if(!data.isAttentionBill){
			final Dialog dialog = LoadingDialog.loading(this, "正在添加关注...");
			new AttentionAddApi().api(data.getShipName(), data.getShipNo(), data.getBillNo(), "", AttentionListApi.BILLNO,new AttentionAddApi.Callback(){
				@Override
				public void callback(final AttentionAddApi.Respone respone){
					dialog.dismiss();
					if(respone == null || !isNoLogin(respone.result)){
						if(respone != null && respone.isOK()){
							data.isAttentionBill = true;
							MainAttentionItem.reload();
							didAttention(data);
							initData();
						}else{
							if(respone != null && respone.msg != null){
								new CCDialog2(Book22Activity.this,respone.msg).show();
							}else{
								new CCDialog2(Book22Activity.this,"关注失败!").show();
							}
							
						}
					}
				}
			});
		}
	}
	
}

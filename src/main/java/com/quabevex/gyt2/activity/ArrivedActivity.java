/*
 * Collects ship name, voyage and bill or box numbers for an arrival query in one of two modes,
 * full container (btn1) or bulk (btn3). clickListener switches the mode by storing the pressed
 * button id in curIndex and swapping the title, panels and button styles. query writes the inputs
 * into the static Arrived2Activity.PARAM and starts Arrived2Activity with curIndex as the TYPE
 * extra, so the detail screen reads both. query2 instead sends the inputs to AttentionAdd2Api and
 * calls MainAttentionItem.reload() on success. When CCApp.isDebugCode() is true, both paths
 * replace the typed values with fixed sample inputs.
 */
package com.quabevex.gyt2.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.activity.view.MainAttentionItem;
import com.quabevex.gyt2.api.AttentionAdd2Api;
import com.quabevex.gyt2.api.AttentionListApi;
import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.CCDialog2;
import com.quabevex.gyt2.util.LoadingDialog;

public class ArrivedActivity extends AuthActivity {
	
	private EditText shipChiName;
	private EditText voyage;
	private EditText billno;

	private EditText billno2;
	private EditText boxNo;
	
	/**
	 * dispatchPanel is visible only in bulk mode and boxPanel only in full-container mode;
	 * initView starts in the btn1 state.
	 */
	private View			dispatchPanel;	
	private View			boxPanel;


	private TextView title;
	private Button btn1;
	private Button btn3;
	/**
	 * Mode id that starts at btn1 to match the initial panels; query passes it to Arrived2Activity
	 * as TYPE.
	 */
	private int curIndex = R.id.btn1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arrived);

		initView();
		initData();
	}

	@Override
	public void initView() {
		super.initView();

		shipChiName = (EditText) findViewById(R.id.shipChiName);
		voyage = (EditText) findViewById(R.id.voyage);
		billno = (EditText) findViewById(R.id.billno);
		billno2 = (EditText) findViewById(R.id.billno2);
		boxNo = (EditText) findViewById(R.id.boxNo);


		dispatchPanel = findViewById(R.id.v_4);
		boxPanel = findViewById(R.id.v_500);
		dispatchPanel.setVisibility(View.GONE);
		boxPanel.setVisibility(View.VISIBLE);
		
		title = (TextView) findViewById(R.id.title);
		btn1 = (Button)findViewById(R.id.btn1);
		btn3 = (Button)findViewById(R.id.btn3);
		
		// Both mode buttons share one listener that switches on the view id.
		btn1.setOnClickListener(clickListener);
		btn3.setOnClickListener(clickListener);
	}

	
	@Override
	public void initData() {
		super.initData();
	}

	/**
	 * Click handler that clears all five inputs, whichever mode is active.
	 */
	public void empty(View v) {
		shipChiName.setText("");
		voyage.setText("");
		billno.setText("");
		billno2.setText("");
		boxNo.setText("");
	}
	
	
	/**
	 * Click handler; the bill field is required, and only a non-empty one leads to a new PARAM and
	 * the detail screen.
	 */
	public void query(View v) {
		String billNo;
		
		if (curIndex == R.id.btn1) {
			billNo = billno.getText().toString().trim();
		} else {
			billNo = billno.getText().toString().trim();
		}
		
		// When CCApp.isDebugCode() is true, billNo is replaced before the empty check, so the
		// empty-bill toast never shows.
		if (CCApp.isDebugCode()) {
			if (curIndex == R.id.btn1) {
				billNo = "SNKO023160240240";
			} else {
				billNo = "TW1619XG06";
			}
		}
		
		if (billNo.length() == 0) {
			Toast.makeText(this, "提单号不可为空", Toast.LENGTH_SHORT).show();
		} else {
			
			// A new Param for each query, so fields belonging to the other mode stay null instead
			// of being carried over.
			Arrived2Activity.PARAM = new Arrived2Activity.Param();
			
			if (curIndex == R.id.btn1) {
			
				Arrived2Activity.PARAM.name = shipChiName.getText().toString().trim();
				Arrived2Activity.PARAM.journyid = voyage.getText().toString().trim();
				Arrived2Activity.PARAM.billno = billno.getText().toString().trim();
				Arrived2Activity.PARAM.equipmentid = boxNo.getText().toString().trim();
			} else {
				Arrived2Activity.PARAM.name = shipChiName.getText().toString().trim();
				Arrived2Activity.PARAM.journyid = voyage.getText().toString().trim();
				// In bulk mode the bill field becomes transportcontractid and billno2 the
				// associated contract id; the box number is not sent.
				Arrived2Activity.PARAM.transportcontractid = billno.getText().toString().trim();
				Arrived2Activity.PARAM.associattransportcontractid = billno2.getText().toString().trim();
			}
			
			// The debug values overwrite every field this mode sends, after the empty check has
			// already passed.
			if (CCApp.isDebugCode()) {
				if (curIndex == R.id.btn1) {
					Arrived2Activity.PARAM.name ="DANUBHUM";
					Arrived2Activity.PARAM.journyid = "0070E";
					Arrived2Activity.PARAM.billno = "SNKO023160240240";
					Arrived2Activity.PARAM.equipmentid = "CRXU7658250";
				} else {
					Arrived2Activity.PARAM.name = "JINHENG";
					Arrived2Activity.PARAM.journyid = "1619";
					Arrived2Activity.PARAM.transportcontractid = "TW1619XG06";
					Arrived2Activity.PARAM.associattransportcontractid = "";
				}
			}
			
			// PARAM must be set before this start, because Arrived2Activity reads it in onCreate;
			// the mode travels separately as the TYPE extra.
			Intent intent = new Intent(this, Arrived2Activity.class);
			intent.putExtra(Arrived2Activity.TYPE, this.curIndex);
			startActivity(intent);
		}
	}

	/**
	 * Click handler that adds the current query to the attention list instead of opening the
	 * details.
	 */
	public void query2(View v) {
		// attType is the type code sent to AttentionAdd2Api: 4 for btn1, 5 for btn3, the same values as
		// Arrived2Activity.attType.
		String attType = AttentionListApi.FCL;
		String shipName, voyageNo, billNo, containerNo;
		
		if (curIndex == R.id.btn1) {
			attType = AttentionListApi.FCL;
		
			shipName = shipChiName.getText().toString().trim();
			voyageNo = voyage.getText().toString().trim();
			billNo = billno.getText().toString().trim();
			containerNo = boxNo.getText().toString().trim();
		} else {
			// btn3 sends an empty box number, so there the bill number alone must be non-empty. A
			// blank bill on btn3 leaves billNo and containerNo both empty and is rejected.
			attType = AttentionListApi.BULKLOAD;
			
			shipName = shipChiName.getText().toString().trim();
			voyageNo = voyage.getText().toString().trim();
			billNo = billno.getText().toString().trim();
			containerNo = "";
		}
		
		if (CCApp.isDebugCode()) {
			if (curIndex == R.id.btn1) {
				shipName ="DANUBHUM";
				voyageNo = "0070E";
				billNo = "SNKO023160240240";
				containerNo = "CRXU7658250";
			} else {
				shipName = "JINHENG";
				voyageNo = "1619";
				billNo = "TW1619XG06";
				containerNo = "";
			}
		}
		
		// ship name and voyage are required, plus either the bill number or the box number
		if (shipName.length() == 0 || voyageNo.length() == 0 || (billNo.length() == 0 && containerNo.length() == 0)) {
			Toast.makeText(this, "船名航次不可为空，提单号或箱号任填一个", Toast.LENGTH_SHORT).show();
		} else {
			
			// The loading dialog stays up until the callback, which dismisses it first in every
			// outcome.
			final Dialog dialog = LoadingDialog.loading(this, "正在添加关注...");
			
			new AttentionAdd2Api().api(shipName, voyageNo, billNo, containerNo, attType, new AttentionAdd2Api.Callback() {
				
				@Override
				public void callback(final AttentionAdd2Api.Respone respone) {
					dialog.dismiss();
					
					// When isNoLogin reports true for the result code, no toast or dialog follows.
					if (respone != null && isNoLogin(respone.result)) {
						return;
					}
					
					if (respone != null && respone.isOK()) {
						Toast.makeText(ArrivedActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
						
						MainAttentionItem.reload();
					} else {
						// A failure shows the server's msg when there is one, otherwise a fixed
						// failure text.
						if (respone != null && respone.msg != null) {
							new CCDialog2(ArrivedActivity.this, respone.msg).show();
						} else {
							new CCDialog2(ArrivedActivity.this, "关注失败!").show();
						}
					}
				}
			});
		}
	}
	
	/**
	 * A switch only restyles when the pressed button differs from curIndex, so a repeated tap does
	 * nothing; typed text in the fields is kept across switches.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn1:
				if (curIndex != R.id.btn1) {
					title.setText("整箱运抵");
					dispatchPanel.setVisibility(View.GONE);
					boxPanel.setVisibility(View.VISIBLE);
					
					// The active button gets the fixed blue text and the box background, while the
					// other goes back to the selector colours and no background.
					btn1.setTextColor(Color.parseColor("#1572ff"));
					btn3.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					
					btn1.setBackgroundResource(R.drawable.shape_main_box_btn);
					btn3.setBackgroundDrawable(null);
					
					curIndex = R.id.btn1;
				}
				break;

			case R.id.btn3:
				if (curIndex != R.id.btn3) {
					dispatchPanel.setVisibility(View.VISIBLE);
					boxPanel.setVisibility(View.GONE);
					title.setText("散货运抵");
					
					// Mirror image of the btn1 branch, with the roles of the two buttons and
					// panels swapped.
					btn3.setTextColor(Color.parseColor("#1572ff"));
					btn1.setTextColor(getResources().getColorStateList(R.color.selector_main_box_btn_txt));
					
					btn3.setBackgroundResource(R.drawable.shape_main_box_btn);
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

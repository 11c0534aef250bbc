/*
 * A form to follow a ship's voyage, optionally narrowed to a bill number or a box number. add
 * requires the ship name and voyage and derives the follow type from which optional field is
 * filled. It sends all four fields through AttentionAddApi. On success a dialog offers to go back,
 * which reloads MainAttentionItem and finishes, or to keep adding, which clears the form.
 */
package com.quabevex.gyt2.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.altevik.R;
import com.quabevex.gyt2.activity.view.MainAttentionItem;
import com.quabevex.gyt2.api.AttentionAddApi;
import com.quabevex.gyt2.api.AttentionListApi;
import com.quabevex.gyt2.util.CCDialog;
import com.quabevex.gyt2.util.CCDialog2;
import com.quabevex.gyt2.util.LoadingDialog;

public class AttentionAddActivity extends AuthActivity {
	
	private EditText shipChiName;
	private EditText voyage;
	private EditText billno;
	private EditText boxNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_add);
		
		this.initView();
		this.initData();
	}
	
	@Override
	public void initView() {
		super.initView();
		shipChiName = (EditText) findViewById(R.id.shipChiName);
		voyage = (EditText) findViewById(R.id.voyage);
		billno = (EditText) findViewById(R.id.billno);
		boxNo = (EditText) findViewById(R.id.boxNo);
	}

	@Override
	public void initData() {
		super.initData();
		
	}
	
	public void add(View v) {
		// Only empty text fails this check, so any characters, spaces included, count as input.
		// The ship name is checked before the voyage, so only the first missing field is reported.
		if(shipChiName.getText().toString().length() == 0) {
			shipChiName.requestFocus();
			Toast.makeText(getApplicationContext(), "请输入船名（必填）", Toast.LENGTH_SHORT).show();
		} else if(voyage.getText().toString().length() == 0) {
			voyage.requestFocus();
			Toast.makeText(getApplicationContext(), "请输入航次（必填）", Toast.LENGTH_SHORT).show();
		} else {
			// Box number wins over bill number. Box and bill both filled gives BOXNO, only bill
			// gives BILLNO, and neither gives SHIP.
			String attType = AttentionListApi.SHIP;
			if(boxNo.getText().toString().length() > 0) {
				attType = AttentionListApi.BOXNO;
			} else if(billno.getText().toString().length() > 0) {
				attType = AttentionListApi.BILLNO;
			}
			final Dialog dialog = LoadingDialog.loading(this, "正在添加关注...");
			// All four fields are always sent, with empty strings for fields left blank.
			new AttentionAddApi().api(shipChiName.getText().toString(), voyage.getText().toString(), 
					billno.getText().toString(), boxNo.getText().toString(), attType, new AttentionAddApi.Callback() {
				
				@Override
				public void callback(AttentionAddApi.Respone respone) {
					dialog.dismiss();
					if(respone != null && isNoLogin(respone.result)) {
						// isNoLogin已弹出重新登录提示
					} else if(respone != null && respone.isOK()) {
						final CCDialog cd = new CCDialog(AttentionAddActivity.this, "关注成功!");
						cd.setOK("返回", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cd.dismiss();
								// The list reload is started before finishing, so the previous
								// screen's list can show the new entry.
								MainAttentionItem.reload();
								finish();
							}
						});
						cd.setCancel("继续添加", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cd.dismiss();
								// All four fields are cleared and focus returns to the first
								// required field, ready for the next entry.
								shipChiName.setText("");
								voyage.setText("");
								billno.setText("");
								boxNo.setText("");
								shipChiName.requestFocus();
							}
						});
						cd.show();
					} else {
						// The server's message is shown when present; otherwise a fixed failure
						// text is shown.
						if(respone != null && respone.msg != null) {
							new CCDialog2(AttentionAddActivity.this, respone.msg).show();
						} else {
							new CCDialog2(AttentionAddActivity.this, "关注失败!").show();
						}
					}
				}
			});
		}
	}

}

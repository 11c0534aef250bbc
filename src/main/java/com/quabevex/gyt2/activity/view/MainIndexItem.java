/*
 * Home panel with an image carousel, a location label and five shortcut buttons, each of which
 * opens a different activity. initView records this instance in the static ITEM, binds the views
 * and listeners, then requests carousel images through ImgApi. The static setLocation writes to
 * the label of the most recently initialized instance, so callers can update it without holding a
 * reference.
 */
package com.quabevex.gyt2.activity.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altevik.R;
import com.quabevex.gyt2.activity.ArrivedActivity;
import com.quabevex.gyt2.activity.HGActivity;
import com.quabevex.gyt2.activity.InspectionActivity;
import com.quabevex.gyt2.activity.MainActivity;
import com.quabevex.gyt2.activity.ManifestActivity;
import com.quabevex.gyt2.activity.PortActivity;
import com.quabevex.gyt2.api.ImgApi;
import com.quabevex.gyt2.util.CCLog;

import image.indicator.NetworkImageIndicatorView;

public class MainIndexItem extends RelativeLayout {
	private int index=-1;
	private MainActivity mainActivity;
	private NetworkImageIndicatorView indicatorView;
	/**
	 * The last instance passed through initView. It is null before that, and setLocation does
	 * nothing until it is set.
	 */
	private static MainIndexItem ITEM;
	private TextView location;
	
	public MainIndexItem(Context context) {
		super(context);
	}
	
	public MainIndexItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainIndexItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public int getIndex() {
		return index;
	}
	
	public void initView(MainActivity mainActivity){
		// ITEM is assigned before the label is looked up, but setLocation also checks location for
		// null, so a call in between does nothing.
		MainIndexItem.ITEM = this;
		this.mainActivity = mainActivity;
		indicatorView = (NetworkImageIndicatorView) findViewById(R.id.indicate_view);
		location = (TextView) findViewById(R.id.location);
		
		findViewById(R.id.port).setOnClickListener(clickListener);
		findViewById(R.id.btn1).setOnClickListener(clickListener);
		findViewById(R.id.btn2).setOnClickListener(clickListener);
		findViewById(R.id.btn3).setOnClickListener(clickListener);
		findViewById(R.id.btn4).setOnClickListener(clickListener);
		findViewById(R.id.btn5).setOnClickListener(clickListener);
		
		initData();
		
	}
	
	public void initData(){
		new ImgApi().api(new ImgApi.Callback() {
			@Override
			public void callback(ImgApi.Respone3 respone) {
				// If the response has no bitmaps, the current carousel is left untouched.
				// Otherwise the carousel is cleared and rebuilt with one center-cropped ImageView
				// per bitmap, in list order, and show() is called only after all views are added.
				if(respone.bitmaps!=null && respone.bitmaps.size()>0){
					indicatorView.clear();
					for (int i = 0; i < respone.bitmaps.size(); i++) {
						ImageView imageView = new ImageView(mainActivity);
						imageView.setImageBitmap(respone.bitmaps.get(i));
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						indicatorView.addViewItem(imageView);
					}
					indicatorView.show();
				}
			}
		});
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			// Each shortcut id starts its own activity, and any id without a case does nothing.
			switch (v.getId()) {
			case R.id.btn1: {
				intent = new Intent(mainActivity, PortActivity.class);
				mainActivity.startActivity(intent);
				break;
			}
			
			case R.id.btn3: {
				intent = new Intent(mainActivity, ArrivedActivity.class);
				mainActivity.startActivity(intent);
				break;
			}
			
			case R.id.btn2: {
				intent = new Intent(mainActivity, ManifestActivity.class);
				mainActivity.startActivity(intent);
				break;
			}
			
			case R.id.btn5: {
				intent = new Intent(mainActivity, InspectionActivity.class);
				mainActivity.startActivity(intent);
				break;
			}
			
			case R.id.btn4: {
				intent = new Intent(mainActivity, HGActivity.class);
				mainActivity.startActivity(intent);
				break;
			}
			}
		}
	};
	
	public static void setLocation(String location){
		// Any failure while updating the label is logged through CCLog and swallowed, so callers
		// never receive an exception. The given text is shown after a fixed prefix.
		try{
			if(ITEM!=null && ITEM.location != null ){
				ITEM.location.setText("目前位置："+location);
			}
		}catch (Throwable e) {
			CCLog.e(e);
		}
	}
}

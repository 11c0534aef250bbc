/*
 * Bottom tab bar with four tabs, where each tab is a container view holding an icon and a label
 * that are recolored when the tab is tapped. initView must run after the layout is inflated,
 * because it looks up the child views by id and attaches one shared click listener to the four
 * containers. The listener stores the tapped tab's id in curIndexId and repaints every tab so only
 * the tapped one shows its highlighted icon and color. It then passes that view id to
 * MainActivity.changeIndex.
 */
package com.quabevex.gyt2.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.altevik.R;
import com.quabevex.gyt2.activity.MainActivity;

public class MainBarItem extends LinearLayout {
	private int index=-1;
	/**
	 * Resource id of the tab currently shown as selected. Its starting value of -1 matches no tab,
	 * so the first tap on any tab always repaints the bar and notifies the activity.
	 */
	private int curIndexId = -1;
	private MainActivity mainActivity;
	
	private View barIndexView;
	private ImageButton barIndexBtn;
	private Button barIndexTxt;
	private View barBoxView;
	private ImageButton barBoxBtn;
	private Button barBoxTxt;
	private View barAttentionView;
	private ImageButton barAttentionBtn;
	private Button barAttentionTxt;
	private View barSetupView;
	private ImageButton barSetupBtn;
	private Button barSetupTxt;
	
	public MainBarItem(Context context) {
		super(context);
	}
	
	public MainBarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public int getIndex() {
		return index;
	}
	
	/**
	 * Binds the child views, which the inflated layout must contain under these ids, and registers
	 * barClickListener on each tab container. Call it once after inflation and before any tap,
	 * because the listener dereferences these fields and mainActivity.
	 */
	public void initView(MainActivity mainActivity){
		this.mainActivity = mainActivity;
		barIndexView = findViewById(R.id.barIndexView);
		barIndexBtn = (ImageButton) findViewById(R.id.barIndexBtn);
		barIndexTxt = (Button) findViewById(R.id.barIndexTxt);
		barIndexView.setOnClickListener(barClickListener);
		barBoxView = findViewById(R.id.barBoxView);
		barBoxBtn = (ImageButton) findViewById(R.id.barBoxBtn);
		barBoxTxt = (Button) findViewById(R.id.barBoxTxt);
		barBoxView.setOnClickListener(barClickListener);
		barAttentionView = findViewById(R.id.barAttentionView);
		barAttentionBtn = (ImageButton) findViewById(R.id.barAttentionBtn);
		barAttentionTxt = (Button) findViewById(R.id.barAttentionTxt);
		barAttentionView.setOnClickListener(barClickListener);
		barSetupView = findViewById(R.id.barSetupView);
		barSetupBtn = (ImageButton) findViewById(R.id.barSetupBtn);
		barSetupTxt = (Button) findViewById(R.id.barSetupTxt);
		barSetupView.setOnClickListener(barClickListener);
	}
	
	/**
	 * One listener is shared by all four tab containers, and the clicked view's id selects the
	 * case.
	 */
	private OnClickListener barClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both colors are read from resources on every tap: the normal color goes to the three
			// inactive labels and the select color to the tapped one.
			int normalColor = getResources().getColor(R.color.main_bar_normal_color);
			int selectColor = getResources().getColor(R.color.main_bar_select_color);
			switch (v.getId()) {
			case R.id.barIndexView:
				// Tapping the tab that is already selected does nothing, with no repaint and no
				// changeIndex call. For example, tapping Box while curIndexId already equals
				// barBoxView skips the whole block.
				if(curIndexId != R.id.barIndexView){
					curIndexId = R.id.barIndexView;
					// The icon variant ending in 2 is set only on the tapped tab. The other three
					// tabs are reset to their plain icons, so exactly one tab looks selected after
					// each change.
					barIndexBtn.setImageResource(R.drawable.icon_main_bar_index2);
					barIndexTxt.setTextColor(selectColor);
					barBoxBtn.setImageResource(R.drawable.icon_main_bar_box);
					barBoxTxt.setTextColor(normalColor);
					barAttentionBtn.setImageResource(R.drawable.icon_main_bar_attention);
					barAttentionTxt.setTextColor(normalColor);
					barSetupBtn.setImageResource(R.drawable.icon_main_bar_setup);
					barSetupTxt.setTextColor(normalColor);
					// Runs after the repaint and passes the tab's view resource id rather than a
					// position number.
					mainActivity.changeIndex(curIndexId);
				}
				break;
			case R.id.barBoxView:
				if(curIndexId != R.id.barBoxView){
					curIndexId = R.id.barBoxView;
					barBoxBtn.setImageResource(R.drawable.icon_main_bar_box2);
					barBoxTxt.setTextColor(selectColor);
					barIndexBtn.setImageResource(R.drawable.icon_main_bar_index);
					barIndexTxt.setTextColor(normalColor);
					barAttentionBtn.setImageResource(R.drawable.icon_main_bar_attention);
					barAttentionTxt.setTextColor(normalColor);
					barSetupBtn.setImageResource(R.drawable.icon_main_bar_setup);
					barSetupTxt.setTextColor(normalColor);
					mainActivity.changeIndex(curIndexId);
				}
				break;
			case R.id.barAttentionView:
				if(curIndexId != R.id.barAttentionView){
					curIndexId = R.id.barAttentionView;
					barAttentionBtn.setImageResource(R.drawable.icon_main_bar_attention2);
					barAttentionTxt.setTextColor(selectColor);
					barIndexBtn.setImageResource(R.drawable.icon_main_bar_index);
					barIndexTxt.setTextColor(normalColor);
					barBoxBtn.setImageResource(R.drawable.icon_main_bar_box);
					barBoxTxt.setTextColor(normalColor);
					barSetupBtn.setImageResource(R.drawable.icon_main_bar_setup);
					barSetupTxt.setTextColor(normalColor);
					mainActivity.changeIndex(curIndexId);
				}
				break;
			case R.id.barSetupView:
				if(curIndexId != R.id.barSetupView){
					curIndexId = R.id.barSetupView;
					barSetupBtn.setImageResource(R.drawable.icon_main_bar_setup2);
					barSetupTxt.setTextColor(selectColor);
					barIndexBtn.setImageResource(R.drawable.icon_main_bar_index);
					barIndexTxt.setTextColor(normalColor);
					barBoxBtn.setImageResource(R.drawable.icon_main_bar_box);
					barBoxTxt.setTextColor(normalColor);
					barAttentionBtn.setImageResource(R.drawable.icon_main_bar_attention);
					barAttentionTxt.setTextColor(normalColor);
					mainActivity.changeIndex(curIndexId);
				}
				break;
			}
		}
	};
}

package com.altevik.tab.modules;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab host: the subclass sets its layout before onCreate, finds its tabs with findView in
 * initViews (each tab gets this activity as touch and click listener), and shows one child
 * activity at a time inside getContainerLayout().
 */
@SuppressWarnings("deprecation")
public abstract class BaseTabActivity extends ActivityGroup implements View.OnTouchListener, View.OnClickListener {

	protected abstract ViewGroup getContainerLayout();

	protected abstract void initViews();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		View view = findViewById(id);
		view.setOnTouchListener(this);
		view.setOnClickListener(this);
		return (T) view;
	}

	/** Shows the child with this id, started the first time and kept as it was afterwards. */
	protected void showChildActivity(String id, Class<? extends Activity> cls) {
		show(id, new Intent(this, cls));
	}

	/** Starts the child anew (a running one is finished first), marked as opened by a push ("fromPush"). */
	protected void launchChildActivity(String id, Class<? extends Activity> cls) {
		show(id, new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("fromPush", true));
	}

	private void show(String id, Intent intent) {
		View decor = getLocalActivityManager().startActivity(id, intent).getDecorView();
		ViewGroup container = getContainerLayout();
		container.removeAllViews();
		container.addView(decor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The child on show. */
	@Override
	public Activity getCurrentActivity() {
		return getLocalActivityManager().getCurrentActivity();
	}
}

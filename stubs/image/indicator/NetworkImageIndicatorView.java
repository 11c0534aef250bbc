/*
 * Stand-in for the banner widget image.indicator.NetworkImageIndicatorView (no registry serves
 * it), written from this app's callers: the added views are pages of a ViewPager, and a row of
 * dots (layout image_indicator_layout) marks the current page.
 */
package image.indicator;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.altevik.R;

public class NetworkImageIndicatorView extends RelativeLayout {
	private final List<View> items = new ArrayList<View>();
	private final ViewPager pager;
	private final LinearLayout dots;

	public NetworkImageIndicatorView(Context context) {
		this(context, null);
	}

	public NetworkImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.image_indicator_layout, this, true);
		pager = (ViewPager) findViewById(R.id.view_pager);
		dots = (LinearLayout) findViewById(R.id.image_indicator_dots);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
	}

	public void clear() {
		items.clear();
		dots.removeAllViews();
	}

	public void addViewItem(View view) {
		items.add(view);
	}

	/** Shows the views added since the last clear(), from the first one. */
	public void show() {
		final List<View> pages = new ArrayList<View>(items);
		dots.removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dots.addView(dot, lp);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = pages.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(0);
		markDot(0);
	}

	private void markDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setBackgroundResource(
					i == position ? R.drawable.shape_image_indicator_focus : R.drawable.shape_image_indicator);
		}
	}
}

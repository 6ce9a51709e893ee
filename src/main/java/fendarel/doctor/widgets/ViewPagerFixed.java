/*
 * Guards only the pager's decision to take touches away from its pages; scrolling itself still
 * goes through ViewPager's own onTouchEvent unchanged.
 */
package fendarel.doctor.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable pages: a pinch that ends with a finger the pager no longer tracks
 * throws IllegalArgumentException in ViewPager, which is dropped here.
 */
public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// false means the pager does not intercept, so the event stays with the page being
			// zoomed.
			return false;
		}
	}
}

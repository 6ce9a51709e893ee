/*
 * Shows the images held in Bimp.bitmaps as swipeable, zoomable pages and lets the user delete the
 * image in view. onCreate builds one PhotoView page for each eligible entry, records that entry's
 * index in Bimp.bitmaps, and opens at the "position" extra. The page listener keeps location in
 * step with the page on screen. Delete sets that entry's path to null, removes its page and
 * reports RESULT_FIRST_USER, and the screen closes when the last page goes.
 */
package fendarel.doctor.activitys;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import fendarel.doctor.R;
import fendarel.doctor.entitys.ImageItem;
import fendarel.doctor.entitys.ShowViews;
import fendarel.doctor.tools.Bimp;
import fendarel.doctor.widgets.ViewPagerFixed;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

/**
 * 显示和删除图片
 */
@ContentView(R.layout.activity_photobrowsedelete)
public class Activity_PhotoBrowseDelete extends FragmentActivity{
	
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	
	private static final String STATE_POSITION = "STATE_POSITION";

	@ViewInject(R.id.tv_pbd_back)
	private TextView tv_pbd_back;

	@ViewInject(R.id.tv_pbd_type)
	private TextView tv_pbd_type;

	@ViewInject(R.id.vpf_pbd_viewpager)
	private ViewPagerFixed vpf_pbd_viewpager;

	@ViewInject(R.id.tv_pbd_number)
	private TextView tv_pbd_number;

	@ViewInject(R.id.tv_pbd_delete)
	private TextView tv_pbd_delete;

	String[] urls;

	/**
	 * One entry per page. Each entry records the index of its image in Bimp.bitmaps, which can
	 * differ from the page index once entries with a null path are skipped.
	 */
	private ArrayList<ShowViews> listViews = null;
	private int position;
	/**
	 * Index of the page now in view; onPageSelected updates it and delete uses it to pick the page
	 * to remove.
	 */
	private int location = 0;

	private PhotoViewPagerAdapter adapter;

	pageChangeListener pageChangeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);

		if (Bimp.bitmaps.size() > 0) {
			// The loop stops before the last entry of Bimp.bitmaps, and entries whose path is
			// null, such as ones deleted earlier, get no page.
			for (int i = 0; i < Bimp.bitmaps.size() - 1; i++) {
				String path = Bimp.bitmaps.get(i).getImagePath();
				if (path != null) {
					this.initListViews(Bimp.bitmaps.get(i).getBitmap(), i);
				}
			}
		}

		pageChangeListener = new pageChangeListener();

		vpf_pbd_viewpager.setOnPageChangeListener(pageChangeListener);
		// If no page was built, listViews is still null and the adapter reports zero pages.
		adapter = new PhotoViewPagerAdapter(listViews);
		vpf_pbd_viewpager.setAdapter(adapter);

		// location is read from its own "location" extra, separately from "position", which picks
		// the starting page.
		location = getIntent().getIntExtra("location", 0);
		position = getIntent().getIntExtra("position", 0);
		vpf_pbd_viewpager.setCurrentItem(position);
	}

	// wraps a bitmap in a full-screen PhotoView page
	private void initListViews(Bitmap bm, int position) {
		if (listViews == null)
			listViews = new ArrayList<ShowViews>();
		PhotoView img = new PhotoView(this);
		img.setBackgroundColor(Color.BLACK);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		ShowViews sv = new ShowViews();
		sv.setPosition(position);
		sv.setView(img);

		listViews.add(sv);
	}

	/**
	 * Does not call super, so this override stores no state, and STATE_POSITION is not used here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Event({ R.id.tv_pbd_back, R.id.tv_pbd_delete })
	private void onClick(View v) {
		switch (v.getId()) {
		// back
		case R.id.tv_pbd_back:
			finish();
			break;

		// delete picture
		case R.id.tv_pbd_delete:
			// RESULT_FIRST_USER is set before either branch, so the caller is told about a delete
			// whether images remain or not.
			setResult(RESULT_FIRST_USER);
			// The deleted image stays at its index with a null path, so the indexes stored in the
			// other pages remain valid. When it was the last page, the screen closes.
			if (listViews.size() > 1) {
				// Example: with pages for bitmaps entries 0 and 2, deleting the second page reads
				// posi 2 and nulls the path of entry 2, leaving entry 1 untouched.
				ShowViews sv = listViews.get(location);
				int posi = sv.getPosition();
				ImageItem ii = Bimp.bitmaps.get(posi);
				ii.setImagePath(null);

				// 删除指定位置的图片，重新添加到bitmaps
				Bimp.bitmaps.remove(posi);
				Bimp.bitmaps.add(posi, ii);

				// All child views are detached before the list shrinks. Because getItemPosition
				// returns POSITION_NONE, the pager then rebuilds every page from the shortened
				// list.
				vpf_pbd_viewpager.removeAllViews();
				listViews.remove(location);

				adapter.setListViews(listViews);
				adapter.notifyDataSetChanged();

			} else {
				Bimp.bitmaps.get(listViews.get(location).getPosition()).setImagePath(null);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private class PhotoViewPagerAdapter extends PagerAdapter {

		private ArrayList<ShowViews> listViews;
		private int size;

		public PhotoViewPagerAdapter(ArrayList<ShowViews> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		/**
		 * size is cached here and in the constructor, so this must be called after the list
		 * changes or getCount will not follow it.
		 */
		public void setListViews(ArrayList<ShowViews> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// position % size keeps the index inside the list; an exception from addView is
			// swallowed and the same view is returned anyway.
			try {
				((ViewPagerFixed) container).addView(listViews.get(position
						% size).getView(), 0);
			} catch (Exception e) {
			}
			return listViews.get(position % size).getView();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPagerFixed) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}
	}

	/**
	 * ViewPager pageChangeListener
	 * 
	 */
	private class pageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int index) {
			location = index;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Shows the 1-based page number and the total, e.g. 2/3 for the second of three pages;
			// the text is refreshed when the scroll state changes, not when a page is selected.
			tv_pbd_number.setText((location + 1) + "/" + adapter.getCount());
		}

		@Override
		public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		}
	}
}

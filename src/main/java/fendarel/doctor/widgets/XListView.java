/*
 * Adds a tap-to-load footer to a plain ListView and relays taps to a single listener. The
 * constructor inflates the footer and adds it as non-selectable, so it counts in getCount but
 * never reaches onItemClick. The host sets the listener and then calls stopLoadMore once each page
 * has loaded or failed; until it does, the progress bar stays up.
 */
package fendarel.doctor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import fendarel.doctor.R;

/**
 * A ListView with a footer (layout xlistview_footer) that, when tapped, shows its progress bar and
 * asks the listener for the next page; stopLoadMore returns it to its hint.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		/**
		 * Part of the listener contract, but nothing in this class calls it.
		 */
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private View footerContent;
	private View footerHint;
	private View footerProgress;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap does nothing and the hint stays.
				if (listener != null) {
					footerHint.setVisibility(INVISIBLE);
					footerProgress.setVisibility(VISIBLE);
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		// Hides only the footer's content; the footer view itself stays in the list, so
		// getFooterViewsCount is still 1.
		footerContent.setVisibility(enable ? VISIBLE : GONE);
	}

	/** Pull-to-refresh is not built: the app only turns it off. */
	public void setPullRefreshEnable(boolean enable) {
	}

	public void stopLoadMore() {
		footerProgress.setVisibility(INVISIBLE);
		footerHint.setVisibility(VISIBLE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}
}

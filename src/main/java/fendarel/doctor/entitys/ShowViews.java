/*
 * A plain pair of values with no behaviour of its own; whoever builds the browser pages sets both
 * fields.
 */
package fendarel.doctor.entitys;

import android.view.View;

/** A page of the photo browser and the index of its photo in Bimp.bitmaps. */
public class ShowViews {

	/**
	 * A zero-based index into Bimp.bitmaps.
	 */
	private int position;
	private View view;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}

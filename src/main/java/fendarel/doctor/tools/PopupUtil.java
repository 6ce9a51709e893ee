/*
 * Builds, but does not show, a bottom-sheet dialog: the caller's view becomes its content, and the
 * window is anchored to the bottom edge, stretched to full screen width and sized in height to its
 * content.
 */
package fendarel.doctor.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import fendarel.doctor.R;

public class PopupUtil {

	/** A dialog in style popupDialog that shows view across the bottom of the screen. */
	public static Dialog makeDialogPopup(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.popupDialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}

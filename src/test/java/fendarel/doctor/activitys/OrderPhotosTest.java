/*
 * Exercises the order screen's photo grid end to end. Slots are filled from the album and the
 * camera through the choice popup, and a capture result is delivered to a recreated screen. Filled
 * photos are then opened in the browser and deleted, and the grid is checked afterwards. Results
 * are fed back through Robolectric's shadow, so no real album, camera or browser runs.
 */
package fendarel.doctor.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import fendarel.doctor.R;
import fendarel.doctor.Stub;
import fendarel.doctor.entitys.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 and 7: photos added to an order's slots from the album and the camera, browsed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class OrderPhotosTest {

	/**
	 * The controller is kept so tests can recreate the screen as a rotation would; order must then
	 * be read again from it.
	 */
	private final ActivityController<Activity_Order> controller = Robolectric.buildActivity(Activity_Order.class,
			new Intent().putExtra("orderid", "24").putExtra("name", "患者24").putExtra("gender", "M")).setup();
	private Activity_Order order = controller.get();

	/** An image file as the album or the camera leaves one. */
	static File photo(Activity activity, String name) throws Exception {
		// Written to the cache dir so the path is real and decodable; 64x48 keeps the file small.
		File file = new File(activity.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private GridView grid() {
		return (GridView) order.findViewById(R.id.gv_order);
	}

	private ImageItem slot(int position) {
		// Reads the adapter's data directly, so the check does not depend on how a slot is drawn.
		return (ImageItem) grid().getAdapter().getItem(position);
	}

	/** Taps a slot and picks in the popup; the popup's buttons are plain listeners. */
	private IntentForResult choose(int position, int button) {
		// The view may be null; the position is passed as the id too.
		grid().performItemClick(null, position, position);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		popup.findViewById(button).performClick();
		// Returns the request the chosen button started, so the caller can answer it as the album
		// or the camera would.
		return shadowOf(order).getNextStartedActivityForResult();
	}

	static void fromAlbum(Activity_Order order, IntentForResult pick, File file) {
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(order).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** The system's media scanner, which hands the camera the file that a file:// Uri names. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The remaining overrides are empty because ContentProvider declares them abstract; only
		 * call does any work.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private void fromCamera(IntentForResult capture, File file) {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The screen chose the output file, so the test moves its photo to that exact path, as a
		// real camera writes to EXTRA_OUTPUT.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(file.renameTo(new File(output.getPath())));
		// With EXTRA_OUTPUT set the camera returns no data, so the screen has to remember which
		// file it asked for.
		shadowOf(order).receiveResult(capture.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void albumAndCameraFillSlotsAndSurviveRecreation() throws Exception {
		// A new order starts with five empty slots.
		assertEquals(5, grid().getAdapter().getCount());
		fromAlbum(order, choose(0, R.id.btnPhoto), photo(order, "a.jpg"));
		// Filling a face slot does not add a slot.
		assertEquals(5, grid().getAdapter().getCount());
		assertTrue(slot(0).getImagePath().endsWith("a.jpg"));
		// A filled slot is drawn as a bare ImageView.
		assertTrue(grid().getAdapter().getView(0, null, grid()) instanceof ImageView);

		// The camera feature is turned on and the media provider is registered before the camera
		// button is used.
		shadowOf(order.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// Filling the last "other" slot appends a new empty one: index 4 filled gives 6 slots,
		// index 5 filled next gives 7.
		fromCamera(choose(4, R.id.btnCapture), photo(order, "b.jpg"));
		IntentForResult capture = choose(5, R.id.btnCapture);
		order = controller.recreate().get(); // the screen is recreated while the camera is open
		// The capture started by the old screen is answered to the new one, so the pending output
		// file must survive recreation.
		fromCamera(capture, photo(order, "c.jpg"));
		// 3 face + 1 tongue + 2 "other" photos + 1 empty add slot = 7.
		assertEquals(7, grid().getAdapter().getCount());
		assertEquals(5, slot(4).getType());
		assertTrue(grid().getAdapter().getView(5, null, grid()) instanceof ImageView);
		assertNull(slot(6).getImagePath());

		// A second recreation, with no pending request, checks that the filled slots and the empty
		// add slot are restored.
		order = controller.recreate().get();
		assertEquals(7, grid().getAdapter().getCount());
		assertTrue(slot(0).getImagePath().endsWith("a.jpg"));
		assertEquals(5, slot(6).getType());
		assertNull(slot(6).getImagePath());
	}

	/** Taps a filled slot, deletes the photo the browser opens on, and comes back to the grid. */
	private void browseAndDelete(int position, int expectedPage) throws Exception {
		grid().performItemClick(null, position, position);
		IntentForResult browse = shadowOf(order).getNextStartedActivityForResult();
		Activity_PhotoBrowseDelete browser = Robolectric.buildActivity(Activity_PhotoBrowseDelete.class, browse.intent)
				.setup().get();
		// The page index counts only the filled slots before the tapped one.
		assertEquals(expectedPage, ((ViewPager) browser.findViewById(R.id.vpf_pbd_viewpager)).getCurrentItem());
		Stub.tap(browser.findViewById(R.id.tv_pbd_delete));
		// Result code 1 is already set by the delete, before back is pressed.
		assertEquals(1, shadowOf(browser).getResultCode());
		Stub.tap(browser.findViewById(R.id.tv_pbd_back));
		assertTrue(browser.isFinishing());
		// The browser's result is passed back by hand, since the two activities are not linked in
		// the test.
		shadowOf(order).receiveResult(browse.intent, 1, null);
	}

	@Test
	public void deleteTakesTheTappedPhotoAndKeepsTheAddSlot() throws Exception {
		// Fills the left face slot and two "other" slots; filling 4 and then 5 grows the grid to
		// 7.
		fromAlbum(order, choose(1, R.id.btnPhoto), photo(order, "left.jpg"));
		fromAlbum(order, choose(4, R.id.btnPhoto), photo(order, "other1.jpg"));
		fromAlbum(order, choose(5, R.id.btnPhoto), photo(order, "other2.jpg"));

		browseAndDelete(4, 1); // slot 0 is empty, so the first "其他" photo is page 1
		// Deleting an "other" photo removes its slot: 7 becomes 6, other2 moves up from index 5 to
		// 4, and the empty add slot is now 5.
		assertEquals(6, grid().getAdapter().getCount());
		assertTrue(slot(4).getImagePath().endsWith("other2.jpg"));
		assertNull(slot(5).getImagePath());
		assertEquals(5, slot(5).getType());

		browseAndDelete(1, 0);
		// Deleting a face photo empties the slot but keeps it, and its label comes back.
		assertNull(slot(1).getImagePath());
		TextView label = (TextView) grid().getAdapter().getView(1, null, grid()).findViewById(R.id.tv_orderphoto_itembottom);
		assertEquals("左侧脸", label.getText().toString());

		fromAlbum(order, choose(0, R.id.btnPhoto), photo(order, "front.jpg"));
		browseAndDelete(4, 1); // the last photo can still be browsed and deleted
		// Slots 0 (page 0) and 4 (page 1) were the only photos, so removing other2 leaves 5 slots,
		// with slot 4 the empty add slot.
		assertEquals(5, grid().getAdapter().getCount());
		assertNull(slot(4).getImagePath());
		assertEquals(5, slot(4).getType());

		fromAlbum(order, choose(1, R.id.btnPhoto), photo(order, "left.jpg"));
		// Slots 0 and 1 hold photos, so the browser opens with two pages.
		grid().performItemClick(null, 0, 0);
		IntentForResult browse = shadowOf(order).getNextStartedActivityForResult();
		Activity_PhotoBrowseDelete browser = Robolectric.buildActivity(Activity_PhotoBrowseDelete.class, browse.intent)
				.setup().get();
		Stub.tap(browser.findViewById(R.id.tv_pbd_delete));
		// A page is still left after the first delete, so the browser stays open.
		assertFalse(browser.isFinishing());
		Stub.tap(browser.findViewById(R.id.tv_pbd_delete)); // the only page left: the browser closes
		assertTrue(browser.isFinishing());
		shadowOf(order).receiveResult(browse.intent, 1, null);
		assertEquals(5, grid().getAdapter().getCount());
		assertNull(slot(0).getImagePath());
		assertNull(slot(1).getImagePath());
		// The tongue slot at index 3 is untouched throughout.
		assertEquals(4, slot(3).getType());
	}
}

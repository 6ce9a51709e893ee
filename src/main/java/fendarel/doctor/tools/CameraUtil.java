/*
 * Wraps the Android intents for choosing an image in the album and taking one with the camera app,
 * and turns the album's answer back into a file path. Both launchers return through the caller's
 * onActivityResult under the given requestCode. The camera writes to a file the caller picked,
 * while the album's reply carries a Uri that getPhotoPathByLocalUri resolves.
 */
package fendarel.doctor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class CameraUtil {

	/** Asks the album for one image; the result comes back to onActivityResult under requestCode. */
	public static void launchGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Reports only whether the device has the camera feature; it does not check the camera
	 * permission.
	 */
	public static boolean cameraDetected(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/** Asks the camera app to write its photo into file. */
	public static void openNativeCamera(Activity activity, int requestCode, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	/** The file path of the image that the album returned, as a file:// or a media content:// Uri. */
	public static String getPhotoPathByLocalUri(Context context, Intent data) {
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// A content Uri is looked up in the media store for its DATA column; null comes back when
		// there is no cursor or no row.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}

/*
 * Makes a fresh camera output file in the app's private external pictures folder, named IMG_ plus
 * a millisecond timestamp and .jpg.
 */
package fendarel.doctor.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

	/** A new file in the app's external pictures folder for the camera to write to. */
	public static File getCaptureFile(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Locale.US keeps the digits ASCII whatever the device language is.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		return new File(dir, "IMG_" + name + ".jpg");
	}
}

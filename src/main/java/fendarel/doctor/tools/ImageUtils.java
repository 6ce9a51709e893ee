/*
 * Builds small fixed-size previews from image files without decoding them at full size first.
 */
package fendarel.doctor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;

public class ImageUtils {

	/** A width x height thumbnail of the image at path, or null when there is no such image. */
	public static Bitmap getThumb(String path, int width, int height) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The smaller ratio keeps the decoded image no smaller than the target on either side:
		// 4000x3000 for 200x200 gives min(20, 15) = 15, about 266x200. An image smaller than the
		// target gives 0, which is raised to 1.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// The result is scaled and centre-cropped to exactly width x height.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}
}

/*
 * Holds one photo slot of an order: the image file's path plus its type and desc codes, with a
 * helper that decodes the file.
 */
package fendarel.doctor.entitys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One photo slot of an order. type: 1-3 face, 4 tongue, 5 other; desc: 1 "不带妆", 2 "不刷舌苔".
 * An empty slot has no image path.
 */
public class ImageItem {

	private String imagePath;
	private int type;
	private int desc;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDesc() {
		return desc;
	}

	public void setDesc(int desc) {
		this.desc = desc;
	}

	/**
	 * Decodes the whole file at full size on every call; when the file cannot be decoded, the
	 * result is null.
	 */
	public Bitmap getBitmap() {
		return BitmapFactory.decodeFile(imagePath);
	}
}

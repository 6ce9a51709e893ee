/*
 * There is one static list for the whole process: whatever one screen adds or removes, the other
 * sees, with no copying or locking.
 */
package fendarel.doctor.tools;

import java.util.ArrayList;
import java.util.List;

import fendarel.doctor.entitys.ImageItem;

/** The order's photo slots, handed from Activity_Order to Activity_PhotoBrowseDelete and back. */
public class Bimp {
	public static List<ImageItem> bitmaps = new ArrayList<ImageItem>();
}

/*
 * Static hand-over of the picked bitmap from the picker activity to the editor.
 */
package drarino.garden;

import android.graphics.Bitmap;

public class UtilImg {

	// The picked photo, set by MainActivity and read by FrameActivity.onCreate; null when the
	// picked file was no picture.
	public static Bitmap bitPick;
}

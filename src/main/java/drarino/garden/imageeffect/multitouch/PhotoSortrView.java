/*
 * Holds one Drawable and a transform made of a centre point and a scale. onDraw turns the
 * transform into the drawable's bounds. onTouchEvent updates the transform from the finger
 * positions and calls invalidate. The first draw at a real size fits and centres the picture, and
 * after that only touches change it. loadImage and removeImage swap the drawable but leave the
 * transform as it is, so a new picture keeps the old position and scale.
 */
package drarino.garden.imageeffect.multitouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

// The photo in the frame editor: it draws what loadImage gave it, fitted inside the view and
// centred, and lets one finger drag it and two fingers pinch it.
public class PhotoSortrView extends View {

	private Drawable image;
	// The photo's centre and scale; scale stays 0 until the view is first drawn at a real size.
	private float centerX, centerY, scale;
	// The fingers' middle, their distance and their count at the last touch event.
	private float lastX, lastY, lastSpan;
	private int lastCount;

	public PhotoSortrView(Context context) {
		super(context);
	}

	public void loadImage(Context context, Drawable d) {
		image = d;
		invalidate();
	}

	public void removeImage() {
		image = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A drawable with no bitmap has no size, and draws nothing.
		if (image == null || image.getIntrinsicWidth() <= 0 || image.getIntrinsicHeight() <= 0
				|| getWidth() == 0) {
			return;
		}
		float w = image.getIntrinsicWidth(), h = image.getIntrinsicHeight();
		if (scale == 0) {
			// The smaller ratio keeps the whole picture visible. A 40x20 photo in a 400x600 view
			// gets min(10, 30) = 10 and is drawn 400x200 in the middle.
			scale = Math.min(getWidth() / w, getHeight() / h);
			centerX = getWidth() / 2f;
			centerY = getHeight() / 2f;
		}
		// The bounds reach half the scaled size each way from the centre, rounded to whole pixels.
		image.setBounds(Math.round(centerX - w * scale / 2), Math.round(centerY - h * scale / 2),
				Math.round(centerX + w * scale / 2), Math.round(centerY + h * scale / 2));
		image.draw(canvas);
	}

	// The photo follows the fingers' middle and, with two fingers, grows or shrinks about it as
	// their distance does.
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int n = e.getPointerCount();
		float x = 0, y = 0;
		for (int i = 0; i < n; i++) {
			// Dividing each coordinate by n while adding them up gives the fingers' average
			// position.
			x += e.getX(i) / n;
			y += e.getY(i) / n;
		}
		// Only the first two fingers set the span, so a third finger shifts the middle but not the
		// scale.
		float span = n > 1 ? (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1)) : 0;
		// A move acts only when the finger count matches the last event's, so a finger landing or
		// lifting never makes the photo jump.
		if (e.getActionMasked() == MotionEvent.ACTION_MOVE && n == lastCount) {
			// The pinch ratio. Fingers going from 120 apart to 60 apart give 0.5, and a single
			// finger always gives 1.
			float f = span > 0 && lastSpan > 0 ? span / lastSpan : 1;
			scale *= f;
			// Keeps the photo point under the fingers' middle under it. The offset from the old
			// middle to the centre is scaled by f and then added to the new middle: old middle
			// 160, centre 200, new middle 160 and f 0.5 give 180.
			centerX = x + (centerX - lastX) * f;
			centerY = y + (centerY - lastY) * f;
			invalidate();
		}
		// After a finger lifts, the next move starts afresh from the fingers that stay.
		lastCount = e.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 0 : n;
		lastX = x;
		lastY = y;
		lastSpan = span;
		// Returning true claims the gesture, so the later moves and lifts arrive here too.
		return true;
	}
}

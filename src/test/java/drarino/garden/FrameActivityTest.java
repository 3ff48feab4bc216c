/*
 * Robolectric tests of the frame editor. Each starts through Launch, so it follows the same picker
 * path as a real start. The helpers render a view into a bitmap and read its pixels back, click by
 * id, wait for the effect task and fake touches with one or two fingers. The tests then check
 * pixels, view visibility, files written under /sdcard/Photo_Frames, toasts and started intents.
 * Native graphics mode makes the drawing and the filters give real pixel values.
 */
package drarino.garden;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameActivityTest {

	// Starts the app as Launch does, picking that file; photo.png is 40x20 pixels of 200, 100, 50.
	static FrameActivity open(String file) throws Exception {
		// The cast holds because the activity MainActivity starts after the pick is FrameActivity.
		return (FrameActivity) Launch.start(new File(file));
	}

	static FrameActivity open() throws Exception {
		return open("src/test/resources/photo.png");
	}

	static Bitmap shot(View v) {
		// Draws v in software at its laid-out size. v must already have a size, since createBitmap
		// throws on a width or height of 0.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	// The bounds of what v draws; empty when it draws nothing.
	static Rect drawn(View v) {
		Bitmap b = shot(v);
		// Starts inverted, so union treats it as empty and the first opaque pixel replaces it. If
		// no pixel is opaque it stays inverted and isEmpty returns true.
		Rect r = new Rect(b.getWidth(), b.getHeight(), 0, 0);
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				if (Color.alpha(b.getPixel(x, y)) != 0) {
					r.union(new Rect(x, y, x + 1, y + 1));
				}
			}
		}
		return r;
	}

	static int centre(View v) {
		return shot(v).getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	// Runs the effect task to its end.
	static void effect(FrameActivity a, int id) throws InterruptedException {
		click(a, id);
		// Runs up to 500 rounds of 10 ms, about five seconds. Each round lets the background work
		// move on, then idles the main looper so that posted results and the dialog's dismissal
		// run. The loop stops once pDialog is hidden.
		for (int i = 0; i < 500 && a.pDialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// Sends v a touch event with a finger at each x, y pair.
	static void touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// Pointer ids 0 and 1 are passed whatever n is; obtain reads only the first n entries. The
		// other arguments are neutral: no meta state and a precision of 1.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, new int[] { 0, 1 }, at, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void thePickedPictureIsThePhotoInTheEditor() throws Exception {
		// The photo's own colour at the centre means the picked picture is drawn there unchanged.
		assertEquals(Color.rgb(200, 100, 50), centre(open().photoSorter));
	}

	@Test
	public void aFileThatIsNoPictureOpensTheEditorWithNoPhoto() throws Exception {
		// Tests run from the project folder, where pom.xml is a file that BitmapFactory cannot
		// decode, so bitPick is null.
		FrameActivity a = open("pom.xml");
		assertTrue(drawn(a.photoSorter).isEmpty());
		click(a, R.id.effect_invert);
		assertEquals("Please take image first..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachFrameThumbnailPutsItsFrameOverThePhoto() throws Exception {
		FrameActivity a = open();
		for (int i = 1; i <= 30; i++) {
			// Ids f1 to f30 and drawables frame1 to frame30 are looked up by name, so thumbnail i
			// must set frame i.
			click(a, a.getResources().getIdentifier("f" + i, "id", a.getPackageName()));
			assertEquals(a.getResources().getIdentifier("frame" + i, "drawable", a.getPackageName()),
					shadowOf(a.imgSetFrame.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void stripButtonsShowOneStripAndHideTheOther() throws Exception {
		FrameActivity a = open();
		// The effect strip starts hidden.
		assertEquals(View.GONE, a.scrollEffect.getVisibility());
		click(a, R.id.imgEffects);
		assertEquals(View.VISIBLE, a.scrollEffect.getVisibility());
		assertEquals(View.GONE, a.scrollFrame.getVisibility());
		click(a, R.id.imgFrames);
		assertEquals(View.VISIBLE, a.scrollFrame.getVisibility());
		assertEquals(View.GONE, a.scrollEffect.getVisibility());
		// A second tap on the same button hides its strip again.
		click(a, R.id.imgFrames);
		assertEquals(View.GONE, a.scrollFrame.getVisibility());
	}

	@Test
	public void anEffectShowsTheFilteredOriginalAndASecondReplacesIt() throws Exception {
		FrameActivity a = open();
		effect(a, R.id.effect_invert);
		// Each channel is 255 minus 200, 100, 50.
		assertEquals(Color.rgb(55, 155, 205), centre(a.photoSorter));
		effect(a, R.id.effect_grayscale);
		// 124 is the grey of the original 200, 100, 50. Greying the inverted 55, 155, 205 would
		// give 16.4 + 91.0 + 23.4 = 130.8, which is 130, so this shows the second effect works on
		// the original.
		assertEquals(Color.rgb(124, 124, 124), centre(a.photoSorter));
	}

	@Test
	public void oneFingerDragsThePhotoAndTwoPinchIt() throws Exception {
		View v = open().photoSorter;
		Rect fitted = drawn(v);
		// The 2:1 photo is fitted to the view's width and centred vertically.
		assertEquals(v.getWidth(), fitted.width());
		assertEquals(v.getHeight() / 2, fitted.centerY());
		touch(v, MotionEvent.ACTION_DOWN, 10, 10);
		touch(v, MotionEvent.ACTION_MOVE, 10, 40);
		// A 30-pixel drag down moves the photo 30 down.
		assertEquals(fitted.top + 30, drawn(v).top);

		float y = fitted.centerY() + 30;
		// The second finger lands at index 1. The count changes from 1 to 2, so this event only
		// records the middle at x 160 and the span 120.
		touch(v, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				100, y, 220, y);
		// The span falls from 120 to 60 about the same middle x of 160, so the width halves and
		// the centre x stays at 160.
		touch(v, MotionEvent.ACTION_MOVE, 130, y, 190, y);
		Rect pinched = drawn(v);
		assertEquals(fitted.width() / 2, pinched.width());
		assertEquals(160, pinched.centerX());
	}

	@Test
	public void saveWritesTheFramedPictureAsJpeg() throws Exception {
		FrameActivity a = open();
		click(a, R.id.save);
		// The name is eight digits, an underscore, six digits and .jpg. Taking index 0 expects one
		// such file, and it is deleted before the asserts so that a failure leaves nothing behind.
		File saved = new File("/sdcard/Photo_Frames").listFiles((d, n) -> n.matches("\\d{8}_\\d{6}\\.jpg"))[0];
		Bitmap b = BitmapFactory.decodeByteArray(Files.readAllBytes(saved.toPath()), 0, (int) saved.length());
		saved.delete();
		assertEquals(a.relForSave.getWidth(), b.getWidth());
		assertEquals(a.relForSave.getHeight(), b.getHeight());
		assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheSavedFileThroughTheChooser() throws Exception {
		FrameActivity a = open();
		click(a, R.id.fshare);
		File file = new File("/sdcard/Photo_Frames/forShare.jpg");
		// delete returning true shows that the share wrote the file.
		assertTrue(file.delete());
		// The started activity is the chooser, and its EXTRA_INTENT holds the SEND intent.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// A directory at the share file's path makes writing it fail. That failure must show a
		// toast and start nothing.
		file.mkdir();
		click(a, R.id.fshare);
		file.delete();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreAppsOpensTheGiftPageOnlineAndAsksForAConnectionOffline() throws Exception {
		FrameActivity a = open();
		click(a, R.id.moreapp);
		Activity gift = Launch.open(shadowOf(a).getNextStartedActivity());
		assertEquals(Constant.PIXEL_GIFT, shadowOf((WebView) shadowOf(gift).getContentView()).getLastLoadedUrl());

		// No active network info makes the device count as offline.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		click(a, R.id.moreapp);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClosesTheEditor() throws Exception {
		FrameActivity a = open();
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}

/*
 * Checks the filter arithmetic on a flat bitmap where every pixel is 200, 100, 50, so a single
 * pixel shows each rule.
 */
package drarino.garden.imageeffect;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFiltersTest {

	private final ImageFilters f = new ImageFilters();
	private static final int P = Color.rgb(200, 100, 50);

	// 40x20 pixels of P.
	private static Bitmap plain() {
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(P);
		return b;
	}

	@Test
	public void channelRules() {
		// Inverting twice gives back the original.
		assertEquals(P, f.applyInvertEffect(f.applyInvertEffect(plain())).getPixel(0, 0));
		assertEquals(Color.rgb(124, 124, 124), f.applyGreyscaleEffect(plain()).getPixel(0, 0));
		// Each channel drops its remainder by 64, which is 8, 36 and 50 here.
		assertEquals(Color.rgb(192, 64, 0), f.applyDecreaseColorDepthEffect(plain(), 64).getPixel(0, 0));
		// Channels past 255 are held there.
		assertEquals(Color.rgb(255, 180, 130), f.applyBrightnessEffect(plain(), 80).getPixel(0, 0));
		// -120 gives 80, 0, 0, with the negatives held at 0. Its grey, 23.9, is under 100, so the
		// pixel turns black.
		assertEquals(Color.BLACK, f.applyBlackFilter(f.applyBrightnessEffect(plain(), -120)).getPixel(0, 0));
	}

	// Past the edge the edge pixel repeats, so a plain picture keeps its colour to the corners.
	@Test
	public void convolutionsReachTheEdges() {
		for (Bitmap b : new Bitmap[] { f.applyGaussianBlurEffect(plain()), f.applyMeanRemovalEffect(plain()),
				f.applySmoothEffect(plain(), 100) }) {
			assertEquals(P, b.getPixel(0, 0));
			assertEquals(P, b.getPixel(39, 19));
		}
		// The emboss kernel sums to 0, leaving only the offset 127 even at the corner.
		assertEquals(Color.rgb(127, 127, 127), f.applyEmbossEffect(plain()).getPixel(39, 0));
	}
}

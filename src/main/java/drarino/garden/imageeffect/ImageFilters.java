/*
 * Per-pixel effects go through map. It copies all pixels into an int array, applies a PixelOp to
 * each with its channels already unpacked, and builds a new bitmap from the array. Neighbourhood
 * effects go through convolve with a 3x3 kernel instead. Both end in argb, which keeps the source
 * pixel's alpha and clamps each channel, so results past the range saturate at 0 or 255 rather
 * than wrap. The public methods differ only in the op or the kernel they pass.
 */
package drarino.garden.imageeffect;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

// The effects that FrameActivity offers. Each reads src's pixels and returns a new ARGB_8888
// bitmap of its size with src's alpha, leaving src untouched.
public class ImageFilters {

	/**
	 * Gets the packed pixel p and its red, green and blue channels split out, and returns the new
	 * packed pixel.
	 */
	private interface PixelOp {
		int apply(int p, int r, int g, int b);
	}

	private static int[] pixels(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight();
		// Row-major with stride w, so pixel (x, y) sits at index y * w + x, as convolve relies on.
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		return px;
	}

	private static Bitmap create(Bitmap src, int[] px) {
		return Bitmap.createBitmap(px, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
	}

	private static Bitmap map(Bitmap src, PixelOp op) {
		int[] px = pixels(src);
		for (int i = 0; i < px.length; i++) {
			px[i] = op.apply(px[i], Color.red(px[i]), Color.green(px[i]), Color.blue(px[i]));
		}
		return create(src, px);
	}

	private static int clamp(double v) {
		// Clamps, then truncates toward zero: 255.9 gives 255, -3 gives 0 and 124.6 gives 124.
		return (int) Math.max(0, Math.min(255, v));
	}

	// p's alpha with the given channels, each clamped to 0..255.
	private static int argb(int p, double r, double g, double b) {
		return Color.argb(Color.alpha(p), clamp(r), clamp(g), clamp(b));
	}

	private static double grey(int p) {
		// Weighted luma. For 200, 100, 50 it is 59.8 + 58.7 + 5.7 = 124.2, which argb truncates to
		// 124.
		return 0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p);
	}

	// A 3x3 convolution: each channel is the kernel's weighted sum over the pixel and its eight
	// neighbours, divided by divisor, plus offset. Past the edge the edge pixel repeats.
	private static Bitmap convolve(Bitmap src, int[] k, double divisor, double offset) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = pixels(src), out = new int[in.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double r = 0, g = 0, b = 0;
				// i walks the kernel row by row: i / 3 - 1 and i % 3 - 1 give offsets from -1 to 1
				// in y and x, so k[4] weighs the pixel itself. The min and max hold the row and
				// column inside the picture.
				for (int i = 0; i < 9; i++) {
					int q = in[Math.min(h - 1, Math.max(0, y + i / 3 - 1)) * w
							+ Math.min(w - 1, Math.max(0, x + i % 3 - 1))];
					r += k[i] * Color.red(q);
					g += k[i] * Color.green(q);
					b += k[i] * Color.blue(q);
				}
				// Alpha comes from the centre pixel alone; only the colour channels are convolved.
				out[y * w + x] = argb(in[y * w + x], r / divisor + offset, g / divisor + offset,
						b / divisor + offset);
			}
		}
		return create(src, out);
	}

	// Pixels darker than 100 of 255 turn black.
	public Bitmap applyBlackFilter(Bitmap src) {
		return map(src, (p, r, g, b) -> grey(p) < 100 ? argb(p, 0, 0, 0) : p);
	}

	// type 1, 2 or 3 multiplies red, green or blue by 1 + amount.
	public Bitmap applyBoostEffect(Bitmap src, int type, int amount) {
		// With amount 1 the chosen channel doubles, so red 200 becomes 400, held at 255. A type
		// other than 1, 2 or 3 leaves every factor at 1 and returns an unchanged copy.
		double f = 1 + amount;
		return map(src, (p, r, g, b) -> argb(p, r * (type == 1 ? f : 1), g * (type == 2 ? f : 1),
				b * (type == 3 ? f : 1)));
	}

	public Bitmap applyBrightnessEffect(Bitmap src, int value) {
		return map(src, (p, r, g, b) -> argb(p, r + value, g + value, b + value));
	}

	public Bitmap applyColorFilterEffect(Bitmap src, double red, double green, double blue) {
		// Each argument is that channel's share out of 255: 255 keeps it, 127.5 halves it, and
		// values above 255 brighten it up to the clamp.
		return map(src, (p, r, g, b) -> argb(p, r * red / 255, g * green / 255, b * blue / 255));
	}

	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, int step) {
		// Rounds each channel down to a multiple of step: with 64, the channels 200, 100, 50
		// become 192, 64, 0. step must be at least 1, because an int remainder by 0 throws
		// ArithmeticException.
		return map(src, (p, r, g, b) -> argb(p, r - r % step, g - g % step, b - b % step));
	}

	public Bitmap applyContrastEffect(Bitmap src, double value) {
		// value acts as a percentage. 0 gives f = 1 and no change, 100 gives f = 4, and -100 gives
		// f = 0, which turns every channel into 128. Channels spread away from 128 or close in on
		// it.
		double f = Math.pow((100 + value) / 100, 2);
		return map(src, (p, r, g, b) -> argb(p, (r - 128) * f + 128, (g - 128) * f + 128,
				(b - 128) * f + 128));
	}

	public Bitmap applyEmbossEffect(Bitmap src) {
		// The kernel sums to 0, so a flat area becomes just the offset 127 in every channel.
		return convolve(src, new int[] { -1, 0, -1, 0, 4, 0, -1, 0, -1 }, 1, 127);
	}

	public Bitmap applyEngraveEffect(Bitmap src) {
		// The kernel sums to 0 here too, so flat areas become 95.
		return convolve(src, new int[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		// The kernel sums to 16, the divisor, so a flat area keeps its colour.
		return convolve(src, new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 }, 16, 0);
	}

	// Sharpens.
	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		// The weights sum to 1 (9 - 8), so flat areas stay as they are.
		return convolve(src, new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	public Bitmap applySmoothEffect(Bitmap src, int value) {
		// The divisor is the kernel's sum, 8 + value, so flat areas keep their colour whatever
		// value is.
		return convolve(src, new int[] { 1, 1, 1, 1, value, 1, 1, 1, 1 }, value + 8, 0);
	}

	public Bitmap applyFleaEffect(Bitmap src) {
		// A new Random on each call, so the specks differ from run to run. About one pixel in
		// twenty turns white.
		Random random = new Random();
		return map(src, (p, r, g, b) -> random.nextInt(20) == 0 ? argb(p, 255, 255, 255) : p);
	}

	public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue) {
		// Each argument is a gamma value. Above 1 it lifts mid-tones: 0.5 raised to 1/2 is about
		// 0.71. Below 1 it darkens them. 0 and 255 map to themselves.
		return map(src, (p, r, g, b) -> argb(p, 255 * Math.pow(r / 255.0, 1 / red),
				255 * Math.pow(g / 255.0, 1 / green), 255 * Math.pow(b / 255.0, 1 / blue)));
	}

	// Sepia toning at depth 0 leaves the grey alone.
	public Bitmap applyGreyscaleEffect(Bitmap src) {
		return applySepiaToningEffect(src, 0, 0, 0, 0);
	}

	public Bitmap applyHueFilter(Bitmap src, int level) {
		// One buffer serves all pixels, which works because map calls the op for one pixel at a
		// time, in order.
		float[] hsv = new float[3];
		return map(src, (p, r, g, b) -> {
			Color.colorToHSV(p, hsv);
			// Turns the hue by level degrees and wraps at 360: 300 + 90 gives 30.
			hsv[0] = (hsv[0] + level) % 360;
			return Color.HSVToColor(Color.alpha(p), hsv);
		});
	}

	public Bitmap applyInvertEffect(Bitmap src) {
		return map(src, (p, r, g, b) -> argb(p, 255 - r, 255 - g, 255 - b));
	}

	public Bitmap applySaturationFilter(Bitmap src, int level) {
		float[] hsv = new float[3];
		return map(src, (p, r, g, b) -> {
			Color.colorToHSV(p, hsv);
			// level 0 keeps the saturation, 1 doubles it and -1 greys the pixel. The result is
			// capped at 1.
			hsv[1] = Math.min(1, hsv[1] * (1 + level));
			return Color.HSVToColor(Color.alpha(p), hsv);
		});
	}

	public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green,
			double blue) {
		return map(src, (p, r, g, b) -> {
			// Every channel starts from the same grey and adds depth times its own weight, so at
			// depth 0 all three equal the grey.
			double y = grey(p);
			return argb(p, y + depth * red, y + depth * green, y + depth * blue);
		});
	}

	public Bitmap applyShadingFilter(Bitmap src, int color) {
		// Keeps only the colour bits set in color, with alpha always kept whole. Color 0xFF0000,
		// for example, leaves only red.
		return map(src, (p, r, g, b) -> p & (color | 0xFF000000));
	}

	// Mixes each pixel half and half with the full colour at hue angle degree.
	public Bitmap applyTintEffect(Bitmap src, int degree) {
		// t is a fully saturated, full-value hue; 120 gives 0, 255, 0. With that hue the channels
		// 200, 100, 50 become 100, 177.5, 25, which argb truncates to 100, 177, 25.
		int t = Color.HSVToColor(new float[] { degree % 360, 1, 1 });
		return map(src, (p, r, g, b) -> argb(p, (r + Color.red(t)) / 2.0,
				(g + Color.green(t)) / 2.0, (b + Color.blue(t)) / 2.0));
	}
}

/*
 * Lets the user put a picked photo under a chosen frame, apply image filters, and save or share
 * the result, with StartApp interstitials shown on some taps. onCreate loads the bitmap from
 * UtilImg.bitPick into a PhotoSortrView inside relSetImg, and frame buttons swap the drawable in
 * imgSetFrame. Effect buttons start a doBack task that filters the original src on a background
 * thread into the shared bmp field, then swaps it into the view on the UI thread. Saving draws the
 * relForSave layout to a bitmap and writes it as JPEG; sharing reuses that save and sends the
 * file.
 */
package drarino.garden;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import drarino.garden.imageeffect.ImageFilters;
import drarino.garden.imageeffect.multitouch.PhotoSortrView;

@SuppressLint({ "SdCardPath", "ShowToast", "SimpleDateFormat" })
public class FrameActivity extends Activity {

	ImageView imgSetFrame;
	HorizontalScrollView scrollFrame, scrollEffect, scrollOverlay;
	RelativeLayout relSetImg, relForSave;
	PhotoSortrView photoSorter;
	ProgressDialog pDialog;
	// Latest filtered result; doBack writes it on the background thread and onPostExecute reads
	// it, so each run replaces the previous output.
	Bitmap bmp = null;
	ImageFilters imgFilter = new ImageFilters();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initializes the ad SDK with the ids from Constant before the first ad request below.
		StartAppSDK.init(this, Constant.DEV_ID, Constant.AD_APP_ID, true);

		setContentView(R.layout.frame_activity);
		startAppAd.loadAd();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		// Not cancelable, so the user cannot dismiss it while a filter runs; onPostExecute
		// dismisses it.
		pDialog.setCancelable(false);

		// src keeps the picked bitmap unchanged and every filter reads it, so effects never stack
		// on one another.
		src = UtilImg.bitPick;
		photoSorter = new PhotoSortrView(this);
		relSetImg = findViewById(R.id.relSetImage2);
		try {
			Drawable d = new BitmapDrawable(getResources(), src);
			photoSorter.loadImage(this, d);
			relSetImg.addView(photoSorter);
		} catch (NullPointerException | OutOfMemoryError e) {
			Toast.makeText(this, "Something wrong! Try again!",
					Toast.LENGTH_SHORT).show();
			finish();
		}

		scrollFrame = findViewById(R.id.scrollFrames);
		scrollEffect = findViewById(R.id.scrollEffects);
		// The frame strip starts visible and the effect strip hidden; onclicked toggles between
		// them.
		scrollEffect.setVisibility(View.GONE);

		imgSetFrame = findViewById(R.id.imgSetFrame);
		relForSave = findViewById(R.id.relForSave);
	}

	// Sets the frame drawable matching the tapped thumbnail's id on imgSetFrame; f6, f12, f18, f24
	// and f29 also show an interstitial and request the next one, and unknown ids do nothing.
	public void FrameClick(View v) {
		switch (v.getId()) {
		case R.id.f1:
			imgSetFrame.setImageResource(R.drawable.frame1);
			break;
		case R.id.f2:
			imgSetFrame.setImageResource(R.drawable.frame2);
			break;
		case R.id.f3:
			imgSetFrame.setImageResource(R.drawable.frame3);
			break;
		case R.id.f4:
			imgSetFrame.setImageResource(R.drawable.frame4);
			break;
		case R.id.f5:
			imgSetFrame.setImageResource(R.drawable.frame5);
			break;
		case R.id.f6:
			startAppAd.showAd();
			startAppAd.loadAd();
			imgSetFrame.setImageResource(R.drawable.frame6);
			break;
		case R.id.f7:
			imgSetFrame.setImageResource(R.drawable.frame7);
			break;
		case R.id.f8:
			imgSetFrame.setImageResource(R.drawable.frame8);
			break;
		case R.id.f9:
			imgSetFrame.setImageResource(R.drawable.frame9);
			break;
		case R.id.f10:
			imgSetFrame.setImageResource(R.drawable.frame10);
			break;
		case R.id.f11:
			imgSetFrame.setImageResource(R.drawable.frame11);
			break;
		case R.id.f12:
			startAppAd.showAd();
			startAppAd.loadAd();
			imgSetFrame.setImageResource(R.drawable.frame12);
			break;
		case R.id.f13:
			imgSetFrame.setImageResource(R.drawable.frame13);
			break;
		case R.id.f14:
			imgSetFrame.setImageResource(R.drawable.frame14);
			break;
		case R.id.f15:
			imgSetFrame.setImageResource(R.drawable.frame15);
			break;
		case R.id.f16:
			imgSetFrame.setImageResource(R.drawable.frame16);
			break;
		case R.id.f17:
			imgSetFrame.setImageResource(R.drawable.frame17);
			break;
		case R.id.f18:
			startAppAd.showAd();
			startAppAd.loadAd();
			imgSetFrame.setImageResource(R.drawable.frame18);
			break;
		case R.id.f19:
			imgSetFrame.setImageResource(R.drawable.frame19);
			break;
		case R.id.f20:
			imgSetFrame.setImageResource(R.drawable.frame20);
			break;
		case R.id.f21:
			imgSetFrame.setImageResource(R.drawable.frame21);
			break;
		case R.id.f22:
			imgSetFrame.setImageResource(R.drawable.frame22);
			break;
		case R.id.f23:
			imgSetFrame.setImageResource(R.drawable.frame23);
			break;
		case R.id.f24:
			startAppAd.showAd();
			startAppAd.loadAd();
			imgSetFrame.setImageResource(R.drawable.frame24);
			break;
		case R.id.f25:
			imgSetFrame.setImageResource(R.drawable.frame25);
			break;
		case R.id.f26:
			imgSetFrame.setImageResource(R.drawable.frame26);
			break;
		case R.id.f27:
			imgSetFrame.setImageResource(R.drawable.frame27);
			break;
		case R.id.f28:
			imgSetFrame.setImageResource(R.drawable.frame28);
			break;
		case R.id.f29:
			startAppAd.showAd();
			startAppAd.loadAd();
			imgSetFrame.setImageResource(R.drawable.frame29);
			break;
		case R.id.f30:
			imgSetFrame.setImageResource(R.drawable.frame30);
			break;

		default:
			break;
		}
	}

	// Original picked bitmap set in onCreate; null means no image, which EffectClick checks before
	// starting any filter.
	private Bitmap src = null;

	// Maps each effect button to a doBack code, e.g. effect_color_depth_64 gives 9, which runs
	// applyDecreaseColorDepthEffect(src, 64). Boost 1, contrast, gamma, saturation and shading
	// yellow show an interstitial first. Each tap starts a new task and none is cancelled, so the
	// last one to finish decides what is shown.
	public void EffectClick(View v) {
		if (src == null) {
			Toast.makeText(this, "Please take image first..", Toast.LENGTH_SHORT).show();
		} else {
			switch (v.getId()) {
			case R.id.effect_black:
				new doBack(1).execute();
				break;
			case R.id.effect_boost_1:
				startAppAd.showAd();
				startAppAd.loadAd();
				new doBack(2).execute();
				break;
			case R.id.effect_boost_3:
				new doBack(4).execute();
				break;
			case R.id.effect_color_red:
				new doBack(6).execute();
				break;
			case R.id.effect_color_blue:
				new doBack(8).execute();
				break;
			case R.id.effect_color_depth_64:
				new doBack(9).execute();
				break;
			case R.id.effect_color_depth_32:
				new doBack(10).execute();
				break;
			case R.id.effect_contrast:
				startAppAd.showAd();
				startAppAd.loadAd();
				new doBack(11).execute();
				break;
			case R.id.effect_emboss:
				new doBack(12).execute();
				break;
			case R.id.effect_engrave:
				new doBack(13).execute();
				break;
			case R.id.effect_flea:
				new doBack(14).execute();
				break;
			case R.id.effect_gamma:
				startAppAd.showAd();
				startAppAd.loadAd();
				new doBack(16).execute();
				break;
			case R.id.effect_gaussian_blue:
				new doBack(15).execute();
				break;
			case R.id.effect_grayscale:
				new doBack(17).execute();
				break;
			case R.id.effect_hue:
				new doBack(18).execute();
				break;
			case R.id.effect_invert:
				new doBack(19).execute();
				break;
			case R.id.effect_mean_remove:
				new doBack(20).execute();
				break;
			case R.id.effect_saturation:
				startAppAd.showAd();
				startAppAd.loadAd();
				new doBack(21).execute();
				break;
			case R.id.effect_sepia:
				new doBack(22).execute();
				break;
			case R.id.effect_sepia_green:
				new doBack(23).execute();
				break;
			case R.id.effect_sepia_blue:
				new doBack(24).execute();
				break;
			case R.id.effect_smooth:
				new doBack(25).execute();
				break;
			case R.id.effect_sheding_cyan:
				new doBack(26).execute();
				break;
			case R.id.effect_sheding_green:
				new doBack(28).execute();
				break;
			case R.id.effect_sheding_yellow:
				startAppAd.showAd();
				startAppAd.loadAd();
				new doBack(27).execute();
				break;
			case R.id.effect_tint:
				new doBack(29).execute();
				break;
			}
		}
	}

	// Applies the selected filter to the source image off the UI thread.
	private class doBack extends AsyncTask<Void, Void, Void> {
		/**
		 * Effect code chosen in EffectClick; selects the filter and its fixed arguments in
		 * doInBackground.
		 */
		int chk_eff = 0;

		public doBack(int i) {
			chk_eff = i;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) { 
			// A code with no case leaves bmp holding the previous result, so the view reloads that
			// image.
			switch (chk_eff) { 
			case 1:
				bmp = imgFilter.applyBlackFilter(src);
				break;
			case 2:
				bmp = imgFilter.applyBoostEffect(src, 1, 1);
				break;
			case 3:
				bmp = imgFilter.applyBoostEffect(src, 2, 1);
				break;
			case 4:
				bmp = imgFilter.applyBoostEffect(src, 3, 3);
				break;
			case 5:
				bmp = imgFilter.applyBrightnessEffect(src, 80);
				break;
			case 6:
				bmp = imgFilter.applyColorFilterEffect(src, 255, 0, 0);
				break;
			case 7:
				bmp = imgFilter.applyColorFilterEffect(src, 0, 255, 0);
				break;
			case 8:
				bmp = imgFilter.applyColorFilterEffect(src, 0, 0, 255);
				break;
			case 9:
				bmp = imgFilter.applyDecreaseColorDepthEffect(src, 64);
				break;
			case 10:
				bmp = imgFilter.applyDecreaseColorDepthEffect(src, 32);
				break;
			case 11:
				bmp = imgFilter.applyContrastEffect(src, 70);
				break;
			case 12:
				bmp = imgFilter.applyEmbossEffect(src);
				break;
			case 13:
				bmp = imgFilter.applyEngraveEffect(src);
				break;
			case 14:
				bmp = imgFilter.applyFleaEffect(src);
				break;
			case 15:
				bmp = imgFilter.applyGaussianBlurEffect(src);
				break;
			case 16:
				bmp = imgFilter.applyGammaEffect(src, 1.8, 1.8, 1.8);
				break;
			case 17:
				bmp = imgFilter.applyGreyscaleEffect(src);
				break;
			case 18:
				bmp = imgFilter.applyHueFilter(src, 2);
				break;
			case 19:
				bmp = imgFilter.applyInvertEffect(src);
				break;
			case 20:
				bmp = imgFilter.applyMeanRemovalEffect(src);
				break;
			case 21:
				bmp = imgFilter.applySaturationFilter(src, 1);
				break;
			case 22:
				bmp = imgFilter.applySepiaToningEffect(src, 10, 1.5, 0.60, 0.12);
				break;
			case 23:
				bmp = imgFilter.applySepiaToningEffect(src, 10, 0.88, 2.45, 1.43);
				break;
			case 24:
				bmp = imgFilter.applySepiaToningEffect(src, 10, 1.2, 0.87, 2.10);
				break;
			case 25:
				bmp = imgFilter.applySmoothEffect(src, 100);
				break;
			case 26:
				bmp = imgFilter.applyShadingFilter(src, Color.CYAN);
				break;
			case 27:
				bmp = imgFilter.applyShadingFilter(src, Color.YELLOW);
				break;
			case 28:
				bmp = imgFilter.applyShadingFilter(src, Color.GREEN);
				break;
			case 29:
				bmp = imgFilter.applyTintEffect(src, 100);
				break;

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try { 
				// Runs on the UI thread, so the view can be changed here; the old image is removed
				// before bmp is loaded.
				photoSorter.removeImage();
				Drawable d = new BitmapDrawable(getResources(), bmp);
				photoSorter.loadImage(FrameActivity.this, d);
			} catch (NullPointerException | OutOfMemoryError e) {
				Toast.makeText(FrameActivity.this,
						"Something wrong! Try again!", Toast.LENGTH_SHORT)
						.show();
				finish();
			}

			// Reached on both the success and error paths, so the dialog does not stay up after a
			// run.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

		}
	}

	// True only when an active network exists and reports connected; with no active network
	// getActiveNetworkInfo returns null and the result is false.
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public void onclicked(View v) {
		switch (v.getId()) {
		case R.id.save:
			// Name comes from the current time to the second, so two saves within one second share
			// a name and the later overwrites the earlier file.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String name = sdf.format(new Date());
			// Captures the whole relForSave layout as drawn, not the photo alone.
			Bitmap bitMap = loadBitmapFromView(relForSave);
			saveImg(bitMap, name);
			break;
		case R.id.imgFrames:
			// Tapping a strip's button shows it and hides the other, and tapping again hides it,
			// so at most one strip is open.
			if (scrollFrame.getVisibility() == View.GONE) {
				scrollFrame.setVisibility(View.VISIBLE);
				scrollEffect.setVisibility(View.GONE);
			} else {
				scrollFrame.setVisibility(View.GONE);
			}
			break;
		case R.id.imgEffects:

			// Every tap on Effects shows an interstitial, whether the strip opens or closes.
			startAppAd.showAd();
			startAppAd.loadAd();

			if (scrollEffect.getVisibility() == View.GONE) {
				scrollEffect.setVisibility(View.VISIBLE);
				scrollFrame.setVisibility(View.GONE);
			} else {
				scrollEffect.setVisibility(View.GONE);
			}
			break;

		case R.id.fshare:
			shareImg();
			break;
		case R.id.moreapp:
			if (isOnline()) {
				Intent intent = new Intent(this, GiftActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						"Please check internet connection", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	public void shareImg() {
		// Fixed name, so each share overwrites the previous forShare.jpg.
		String name = "forShare";
		Bitmap bitMap = loadBitmapFromView(relForSave);
		// If saving fails there is no file to send, so sharing stops after the failure toast.
		if (!saveImg(bitMap, name)) {
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file:///sdcard/Photo_Frames/" + name + ".jpg"));
		startActivity(Intent.createChooser(share, "Share Image"));
	}

	// Compresses bitmap to JPEG at quality 100 and writes it as name.jpg in the Photo_Frames
	// directory, returning false with a toast on IOException. An existing file is overwritten,
	// since createNewFile only reports that it exists and FileOutputStream truncates it.
	@SuppressLint("ShowToast")
	public boolean saveImg(Bitmap bitmap, String name) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		File directory = new File("/sdcard/Photo_Frames/");
		// Result ignored: an existing directory is fine, and a missing one surfaces as an
		// IOException when the file is opened.
		directory.mkdirs();
		File f = new File(directory, name + ".jpg");
		try {
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
			return false;
		}
		Toast.makeText(this, "Save Successfully", Toast.LENGTH_SHORT).show();
		return true;
	}

	// Draws v into a new ARGB_8888 bitmap of its size. A view with no measured height is first
	// measured with UNSPECIFIED specs, so it takes the size its content asks for, and laid out at
	// the origin; otherwise its current size and position are kept.
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b;
		if (v.getMeasuredHeight() <= 0) {
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			v.measure(spec, spec);
			b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(c);

		} else {
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);
		}
		return b;
	}

	// Created with the activity and shared by every handler that shows or loads an interstitial;
	// the lifecycle overrides below forward to it.
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	public void onBackPressed() {
		// Lets the ad SDK handle the back press, then finishes directly instead of calling super.
		startAppAd.onBackPressed();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}
}

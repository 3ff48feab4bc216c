// A stand-in for the StartApp ad SDK, which is not rebuilt here: it holds only the calls that
// FrameActivity makes and shows no ad.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	// Touches no Context: FrameActivity makes it in a field initialiser, before it is attached.
	public StartAppAd(Context context) {
	}

	/**
	 * Requests nothing; the SDK's loadAd fetches an ad.
	 */
	public void loadAd() {
	}

	public boolean showAd() {
		return false;
	}

	public void onBackPressed() {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}

// A stand-in for the StartApp ad SDK, which is not rebuilt here: it holds only the call that
// FrameActivity makes, and reaches no ad server.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String devId, String appId, boolean returnAds) {
	}
}

/*
 * Makes a WebView in code, sets it as the whole screen and loads Constant.PIXEL_GIFT into it once,
 * when the activity is created.
 */
package drarino.garden;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

// The "more apps" page: the app's own ad server's page, shown in a WebView.
public class GiftActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		setContentView(web);
		web.loadUrl(Constant.PIXEL_GIFT);
	}
}

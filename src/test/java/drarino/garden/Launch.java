/*
 * Drives the app's start without a device. start plays the launcher, the picker's reply and the
 * hand-over to the editor in that order. open builds whatever activity an intent names and runs it
 * up to the resumed, visible state. FrameActivityTest reuses both, so every editor test begins the
 * way a real launch does.
 */
package drarino.garden;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

// The start, with Robolectric as the host: `mvn -B test -Dtest=Launch -Dphoto=<image file>` starts
// the app, picks that file and writes what the screen then shows to target/screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		// -Dphoto must be given: without it the property is null and new File throws.
		View screen = start(new File(System.getProperty("photo"))).getWindow().getDecorView();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			FrameActivityTest.shot(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	// Starts the manifest's launcher activity, answers its picture request with the file and
	// returns the activity that it then starts.
	static Activity start(File photo) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest. The activity it opens asks for a picture in
		// onCreate, so setup leaves that request as the next started activity.
		ShadowActivity main = shadowOf(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
		// receiveResult answers that exact request, so onActivityResult sees PICK_IMAGE and
		// RESULT_OK with the file's Uri, which the content resolver then opens.
		main.receiveResult(main.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// onActivityResult started the editor before finishing, so the editor is next in line.
		return open(main.getNextStartedActivity());
	}

	static Activity open(Intent intent) throws Exception {
		// The class comes from the intent's component name. asSubclass throws if that class is no
		// Activity.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}
}

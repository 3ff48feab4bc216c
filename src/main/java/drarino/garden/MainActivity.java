/*
 * The launcher screen has no view of its own. onCreate asks the system for any image, and
 * onActivityResult decodes the chosen one into UtilImg.bitPick and then starts FrameActivity,
 * which reads it. The activity finishes on every result, so Back from the editor does not return
 * here.
 */
package drarino.garden;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {

	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		// The request code comes back in onActivityResult, where only PICK_IMAGE is acted on.
		startActivityForResult(pick, PICK_IMAGE);
	}

	// A cancelled pick just finishes; a file that is no picture decodes to null.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				UtilImg.bitPick = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				// A stream that fails to open or read also leaves no photo, the same as a file
				// that is no picture.
				UtilImg.bitPick = null;
			}
			// The editor starts even when bitPick is null, so it has to cope with having no photo.
			startActivity(new Intent(this, FrameActivity.class));
		}
		finish();
	}
}

package pm.tap.sdk.libraries.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * The frames (0 to 19) of the loading animation. The art is a placeholder: one plain frame shown
 * for every index.
 */
public class LoadingAnimation {

	public static final int FRAMES = 20;

	private static String frameBase64 = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mP4tNSRJMQwqmFUw/DVAACebdgQrWDvoAAAAABJRU5ErkJggg==";
	private static Bitmap frame = null;

	public static synchronized Bitmap getBitmapByIndex(int index) {
		if (index < 0 || index >= FRAMES) {
			return null;
		}
		if (frame == null) {
			byte[] decodedByte = Base64.decode(frameBase64, Base64.DEFAULT);
			frame = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
		}
		return frame;
	}
}

package pm.tap.sdk.libraries.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Graphics {

	/**
	 * The image of the resource scaled to the width of the screen, keeping its proportions.
	 */
	public static Bitmap getScaledBitmap(Resources res, int resourceID) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, resourceID);
		int width = res.getDisplayMetrics().widthPixels;
		int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
	}
}

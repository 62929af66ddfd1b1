/*
 * Screen width and height in pixels, read from the context's current display metrics.
 */
package pm.tap.sdk.libraries;

import android.content.Context;

public class Screen {

	public static int width(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int height(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}
}

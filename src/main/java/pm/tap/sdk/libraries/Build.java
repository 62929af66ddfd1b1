package pm.tap.sdk.libraries;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import pm.tap.sdk.libraries.os.Preference;
import pm.tap.sdk.libraries.parse.Update;
import pm.tap.sdk.libraries.ui.Views;

public class Build {

	/**
	 * Inflates the rows, columns and spaces of the games list; set by establish.
	 */
	public static Views views;

	public static interface IBuild {
		void columnClickEvent(Game game);
	}

	/**
	 * Sizes the games list from the screen and starts the image pack update.
	 */
	public static void establish(Context ctx) {
		views = new Views(ctx);

		SDKConfig.screenWidth = Screen.width(ctx);
		SDKConfig.screenHeight = Screen.height(ctx);

		// A normal row is columnsInRow columns with a space between each and a margin on each side.
		SDKConfig.margins = (int) (SDKConfig.screenWidth * 0.04);
		SDKConfig.spaceSize = (int) (SDKConfig.screenWidth * 0.02);
		SDKConfig.columnSize = (SDKConfig.screenWidth - 2 * SDKConfig.margins - (SDKConfig.columnsInRow - 1) * SDKConfig.spaceSize) / SDKConfig.columnsInRow;
		// The featured image is as high as the two lines of columns beside it.
		SDKConfig.featuredSize = 2 * SDKConfig.columnSize + SDKConfig.spaceSize;
		SDKConfig.innerPageLazyProgressBarSize = (int) (SDKConfig.screenWidth * 0.1);

		new Update(ctx, new Preference(ctx)).updateNewVersion();
	}

	/**
	 * An app id is the public key and the app key joined by a dash.
	 */
	public static String[] splitAppID(String appID) {
		return appID.split("-");
	}

	/**
	 * Must run before the activity sets its content view.
	 */
	public static void fullScreen(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}

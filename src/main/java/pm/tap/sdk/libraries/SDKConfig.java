/*
 * Static fields shared across the SDK: the cache path, the parsed games list, a bitmap cache, and
 * layout sizes in pixels that Build.establish computes from the screen width; those sizes stay 0
 * until it runs.
 */
package pm.tap.sdk.libraries;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pm.tap.sdk.R;

/**
 * Settings shared by the whole SDK. Tap sets the cache path, Build.establish the sizes.
 */
public class SDKConfig {

	public static String cachePath;

	/**
	 * The parsed games list: featured games first, then normal games.
	 */
	public static List<List<Game>> gamesListCache;

	/**
	 * The map is synchronized so that tasks on other threads can share it; iterating over it still
	 * needs the map's own lock.
	 */
	public static Map<String, Bitmap> bitmapsCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public static int screenWidth;
	public static int screenHeight;

	/**
	 * These counts feed the size formulas in Build.establish: with 4 columns on a 1000 px screen,
	 * columnSize is (1000 - 80 - 60) / 4 = 215.
	 */
	public static int columnsInRow = 4;
	public static int columnsInFeaturedRow = 2;

	public static int margins;
	public static int spaceSize;
	public static int columnSize;
	public static int featuredSize;
	public static int innerPageLazyProgressBarSize;

	public static final int headerSpaceId = R.id.header_space;
	public static final int featuredId = R.id.featured;
	public static final int featuredBigImgId = R.id.featured_big_img;
	public static final int featuredTopLineId = R.id.featured_top_line;
	public static final int featuredSpaceId = R.id.featured_space;
	public static final int featuredBottomLineId = R.id.featured_bottom_line;
	public static final int featuredLinesId = R.id.featured_lines;
	public static final int rowId = R.id.row;
	public static final int footerSpaceId = R.id.footer_space;
	public static final int columnImgId = R.id.column_img;
	public static final int strokeId = R.id.stroke;
	public static final int lazyloadImgId = R.id.carousel_lazy_img;
	public static final int lazyloadProgressBarId = R.id.carousel_lazy_progressbar;
}

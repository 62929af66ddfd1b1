/*
 * Builds and styles views for the games UI: inflates row, column and space layouts with
 * LinearLayout params, makes layout params with optional margins, creates plain and outlined text
 * views sized from pixel values, and sets backgrounds and alpha with fallbacks for older Android
 * versions.
 */
package pm.tap.sdk.libraries.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import pm.tap.sdk.R;

public class Views {

	private static final String TAG = "myapp";

	private LayoutInflater inflater;

	public Views(Context ctx) {
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * A row of the games list, as wide as the list.
	 */
	public View getMatchRow() {
		return inflate(R.layout.row, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	public View getColumn() {
		return inflate(R.layout.column, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public View getSpace() {
		return inflate(R.layout.space, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The callers size the view through its layout params, so it gets them here.
	 */
	private View inflate(int layoutId, int width) {
		// Inflating with no parent drops the root's layout params from the XML, so the width and
		// height set below are the ones the view ends with.
		View view = inflater.inflate(layoutId, null);
		view.setLayoutParams(createLinearParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		return view;
	}

	public static FrameLayout.LayoutParams createFrameParams(int width, int height) {
		return createFrameParams(width, height, null);
	}

	/**
	 * The margin array is read as left, top, right, bottom; an array shorter than four throws
	 * before setMargins is called and the params come back without margins.
	 */
	public static FrameLayout.LayoutParams createFrameParams(int width, int height, int[] margin) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		if (margin != null) {
			try {
				params.setMargins(margin[0], margin[1], margin[2], margin[3]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	public static LinearLayout.LayoutParams createLinearParams(int width, int height) {
		return createLinearParams(width, height, null);
	}

	public static LinearLayout.LayoutParams createLinearParams(int width, int height, int[] margin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		if (margin != null) {
			try {
				params.setMargins(margin[0], margin[1], margin[2], margin[3]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	public static TextView createTextView(Context ctx, String content, float size, int textColor, int gravity, int typeface, boolean isSingleLine) {
		TextView txt = new TextView(ctx);
		txt.setText(content);
		// The size is given in pixels and converted to sp, which setTextSize reads as sp, so the
		// text keeps the pixel size: 30 px at a scaled density of 2 becomes 15 sp.
		txt.setTextSize(pixelsToSp(ctx, size));
		txt.setTextColor(textColor);
		txt.setGravity(gravity);
		txt.setSingleLine(isSingleLine);
		txt.setTypeface(null, typeface);
		return txt;
	}

	public static OutLineTextView strokeTextView(Context ctx, String content, float size, int textColor, int strokeColor, int strokeWidth, int gravity,
			int typeface, boolean isSingleLine) {
		OutLineTextView txt = new OutLineTextView(ctx, strokeColor, strokeWidth);
		txt.setText(content);
		txt.setTextSize(pixelsToSp(ctx, size));
		txt.setTextColor(textColor);
		txt.setGravity(gravity);
		txt.setSingleLine(isSingleLine);
		txt.setTypeface(null, typeface);
		return txt;
	}

	/**
	 * Divides by scaledDensity, which includes the user's font scale, so the result maps back to
	 * the same pixel count.
	 */
	public static float pixelsToSp(Context ctx, float px) {
		float scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
		return px / scaledDensity;
	}

	public static void setScaleBackground(Context ctx, View v, int resourceID) {
		try {
			setBackground(v, new BitmapDrawable(Graphics.getScaledBitmap(ctx.getResources(), resourceID)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public static void setBackground(View v, Drawable background) {
		// A null drawable leaves the current background unchanged; setBackground exists only from
		// API 16, so earlier versions use setBackgroundDrawable.
		if (background != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				v.setBackgroundDrawable(background);
			} else {
				v.setBackground(background);
			}
		}
	}

	public static void setAlpha(View v, float alpha) {
		try {
			// Before API 11 View has no setAlpha, so a 1 ms animation with fill-after holds the
			// alpha instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
				animation.setDuration(1);
				animation.setFillAfter(true);
				v.startAnimation(animation);
			} else {
				v.setAlpha(alpha);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

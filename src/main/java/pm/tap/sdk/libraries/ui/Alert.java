/*
 * Shows modal Android dialogs: a one-button dialog that either finishes the activity or calls a
 * listener, and a rate-us prompt driven by a run counter kept in Preference.
 */
package pm.tap.sdk.libraries.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import pm.tap.sdk.libraries.os.Preference;

public class Alert {
	
	public static interface IAlert {
		void onClick();
	}

	/**
	 * The button finishes the activity.
	 */
	public static void dialog(final Activity ctx, String title, String body, String buttonBody) throws Exception {
		dialog(ctx, title, body, buttonBody, true, null);
	}
	
	/**
	 * The button calls the listener and leaves the activity open.
	 */
	public static void dialog(final Activity ctx, String title, String body, String buttonBody, IAlert listener) throws Exception {
		dialog(ctx, title, body, buttonBody, false, listener);
	}
	
	public static void dialog(final Activity ctx, String title, String body, String buttonBody, final boolean close, final IAlert listener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
		alertDialogBuilder.setTitle(title);
		// Not cancelable, so the dialog can only be left through its button.
		alertDialogBuilder.setMessage(body).setCancelable(false).setPositiveButton(buttonBody, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (close) {
					try {
						ctx.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}	
				} else if (listener != null) {
					try {
						listener.onClick();
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
				dialog.cancel();
			}
		});
		
		try {
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final String ratePackage = "tap.pm.frivgames";

	/**
	 * Counts calls in "totalRuns" and shows the prompt when the stored count has reached 7,
	 * resetting it to 0; a stored 6 becomes 7 on one call and the next call shows the dialog, so
	 * it appears every eighth call.
	 */
	public static void rateUsDialog(final Activity ctx, final Preference preference) {
		boolean isRatedUs = false;
		int totalRuns = 0; 
		try {
			isRatedUs = preference.getBoolean("isRatedUs", false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Once rated, the count is not read, so it stays 0 here, 1 is stored each time and the
		// prompt never shows again.
		if (!isRatedUs) {
			try {
				totalRuns = preference.getInt("totalRuns", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (totalRuns >= 7) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
			alertDialogBuilder.setTitle("Love this app?");
			alertDialogBuilder.setMessage("Please rate us!").setCancelable(false).setPositiveButton("Rate!", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ratePackage));
						ctx.startActivity(browserIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// Only the Rate button marks the app as rated; Not now leaves the counter
						// at its reset value, so the prompt returns eight calls later.
						preference.putBoolean("isRatedUs", true);
						preference.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}

					dialog.cancel();
				}
			}).setNegativeButton("Not now", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			
			try {
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			if (totalRuns >= 7) {
				preference.putInt("totalRuns", 0);
			} else {
				preference.putInt("totalRuns", totalRuns+1);
			}
			preference.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

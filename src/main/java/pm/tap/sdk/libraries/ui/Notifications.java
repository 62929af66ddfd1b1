/*
 * Posts a daily-mission notification for a random non-featured game, opening OfferWallActivity
 * with the game URL when tapped. pop checks the enable flag, takes the games from
 * SDKConfig.gamesListCache or parses them through Json, picks a game and builds the notification
 * with the builder that fits the device API level. The Preference is static and is replaced by
 * each new instance.
 */
package pm.tap.sdk.libraries.ui;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.List;
import java.util.Random;

import pm.tap.sdk.libraries.Game;
import pm.tap.sdk.libraries.SDKConfig;
import pm.tap.sdk.libraries.offerswall.OfferWallActivity;
import pm.tap.sdk.libraries.os.Preference;
import pm.tap.sdk.libraries.parse.Json;

public class Notifications {

	private static final String DEFAULT_TICKER = "New daily mission!";
	private static final String TITLE_PREFIX = "Daily mission: ";
	public static final String ENABLE_NOTIFICATIONS_KEY = "enable_daily_mission_notifications";
	private static Preference preference;
	private Context ctx;
	private Json json;

	public Notifications(Context ctx) {
		this.ctx = ctx;
		Notifications.preference = new Preference(this.ctx);
		this.json = new Json(this.ctx, Notifications.preference);
	}

	public void pop(int icon) {
		try {
			// Notifications are on by default; if reading the flag throws, the notification is
			// still posted.
			boolean enableNotifications = preference.getBoolean(ENABLE_NOTIFICATIONS_KEY, true);
			if (!enableNotifications) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<List<Game>> gamesList = getGamesList();
		if (gamesList != null) {
			List<Game> list = null;
			try {
				// Index 1 holds the non-featured games from Json.parse.
				list = gamesList.get(1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (list != null) {
				Game game = getRandomGame(list);
				if (game != null) {
					buildNotification(game, icon);
				}
			}
		}
	}

	private void buildNotification(Game game, int icon) {
		// A random level from 1 to 7 for the text.
		int levels = new Random().nextInt(7) + 1;
		Intent intent = new Intent(ctx, OfferWallActivity.class);
		intent.putExtra("notification_url_link", game.getUrl());
		// The request code comes from the URL hash, so taps for the same game share one
		// PendingIntent and FLAG_UPDATE_CURRENT refreshes its extras.
		PendingIntent pIntent = PendingIntent.getActivity(ctx, game.getUrl().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String content = "Reach level " + levels + " and Earn XP!";

		try {
			// Notification.Builder needs API 11, so older devices go through NotificationCompat.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				popNewApi(pIntent, DEFAULT_TICKER, TITLE_PREFIX + game.getName(), content, icon);
			} else {
				popOldApi(pIntent, DEFAULT_TICKER, TITLE_PREFIX + game.getName(), content, icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null for an empty list and the only game for a one-game list; otherwise index 0 is
	 * never chosen: for four games, nextInt(3) gives 0 to 2 and adding 1 gives indexes 1 to 3. Up
	 * to five tries are made, stopping at the first that does not throw.
	 */
	private Game getRandomGame(List<Game> gamesList) {
		int totalGames = gamesList.size() - 1;
		Game game = null;

		if (totalGames < 0) {
			game = null;
		} else if (totalGames == 0) {
			try {
				game = gamesList.get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Random rand = new Random();
			for (int i = 0; i < 5; i++) {
				try {
					game = gamesList.get(rand.nextInt(totalGames) + 1);
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return game;
	}

	private List<List<Game>> getGamesList() {
		List<List<Game>> gamesListCache = null;
		if (SDKConfig.gamesListCache != null) {
			gamesListCache = SDKConfig.gamesListCache;
		} else {
			try {
				gamesListCache = json.parse(json.get());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gamesListCache;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void popNewApi(PendingIntent pIntent, String ticker, String title, String content, int icon) throws Exception {

		Random rand = new Random();
		Notification.Builder builder = new Notification.Builder(ctx).setTicker(ticker).setContentTitle(title).setContentText(content).setSmallIcon(icon).setContentIntent(pIntent)
				.setAutoCancel(true);
		Notification notification;
		// build() exists only from API 16, so earlier versions use getNotification.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			notification = builder.getNotification();
		} else {
			notification = builder.build();
		}
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is random from 1 to 200, so a new notification usually sits beside earlier ones
		// and replaces one only when ids collide.
		notificationManager.notify(rand.nextInt(200) + 1, notification);
	}

	public void popOldApi(PendingIntent pIntent, String ticker, String title, String content, int icon) throws Exception {

		Random rand = new Random();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);

		// The second setDefaults replaces the first, leaving only the sound and lights defaults.
		builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(icon).setTicker(ticker)
				.setContentTitle(title).setContentText(content).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				.setContentIntent(pIntent);

		Notification notification = builder.getNotification();
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(rand.nextInt(200) + 1, notification);
	}

}

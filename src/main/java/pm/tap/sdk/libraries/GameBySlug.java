/*
 * Opens one game by slug in OfferWallActivity. openGame creates shared Preference and Json helpers
 * when absent, loads the game lists into SDKConfig.gamesListCache, finds the first game with a
 * matching slug and starts the activity with its URL in the notification_url_link extra. Each
 * failure logs and returns.
 */
package pm.tap.sdk.libraries;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import pm.tap.sdk.libraries.offerswall.OfferWallActivity;
import pm.tap.sdk.libraries.os.Preference;
import pm.tap.sdk.libraries.parse.Json;

public class GameBySlug {

	private Context ctx;
	/**
	 * Created from the first context passed to openGame; later calls reuse it.
	 */
	private static Preference preference;
	private static Json json;
	
	private static final String TAG = "TapSDK_GameBySlug";
	
	public GameBySlug(Context ctx) {
		this.ctx = ctx;
	}
	
	public static void openGame(Context ctx, String gameSlug) {
		if (preference == null) {
			preference = new Preference(ctx);
		}
		
		if (json == null) {
			json = new Json(ctx, preference);
		}
		
		getGamesList();
		
		if (SDKConfig.gamesListCache == null) {
			Log.e(TAG, "Failed to parse the games list.");
			return;
		}

		Game game = findGameBySlug(gameSlug);
		
		if (game == null) {
			Log.e(TAG, "Unable to find the requested game");
			return;
		}
		
		try {
			String gameUrl = game.getUrl();
			
			if (gameUrl == null) {
				Log.e(TAG, gameSlug + ", game url is null[Json error]");
				return;
			}
			
			Intent gameIntent = new Intent(ctx, OfferWallActivity.class);
			gameIntent.putExtra("notification_url_link", gameUrl);
			ctx.startActivity(gameIntent);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static Game findGameBySlug(String gameSlug) {
		try {
			for (List<Game> gList : SDKConfig.gamesListCache) {
				try {
					for (Game game : gList) {
						// A game with a null slug throws here; the inner catch skips the rest of
						// that list and the search moves on.
						if (game.getSlug().equals(gameSlug)) {
							return game;
						}
					}	
				} catch (Exception e) { e.printStackTrace(); }
			}
		} catch (Exception e) { e.printStackTrace(); }
		
		return null;
	}
	
	private static void getGamesList() {
		// Parses only while the cache is null, so a failed parse is retried on the next call.
		if (SDKConfig.gamesListCache != null) {
			return;
		}
		
		try {
			SDKConfig.gamesListCache = json.parse(json.get());
		} catch (Exception e) { e.printStackTrace(); }
	}
}

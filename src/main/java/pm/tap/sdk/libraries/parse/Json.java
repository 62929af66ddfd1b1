/*
 * Supplies the games JSON, preferring the copy cached under "json_cache" and falling back to
 * RawJson, and parses it into two lists of Game. parse starts one thread per array entry, each
 * thread adding its game to the shared result under a lock, and then polls until every thread has
 * finished before returning.
 */
package pm.tap.sdk.libraries.parse;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pm.tap.sdk.libraries.Game;
import pm.tap.sdk.libraries.os.Preference;

public class Json {

	private Context ctx;
	private Preference preference;

	public Json(Context ctx, Preference preference) {
		this.ctx = ctx;
		this.preference = preference;
	}

	private String getRawJson() {
		String json = null;
		try {
			json = RawJson.getRawJson();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Returns the cached JSON written by Update after a pack is installed, or the RawJson text
	 * when no cache is stored or reading it fails.
	 */
	public String get() {
		String json = null;
		try {
			json = preference.getString("json_cache", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (json == null) {
			json = getRawJson();
		}

		return json;
	}

	/**
	 * The result holds featured games at index 0 and the rest at index 1; order within each list
	 * follows thread completion, not array order. Null input returns null.
	 */
	public List<List<Game>> parse(String json) throws Exception {
		if (json != null) {
			List<Thread> threads = new ArrayList<Thread>();
			final JSONArray jsonArray = new JSONArray(json);
			final int l = jsonArray.length();
			final List<List<Game>> games = new ArrayList<List<Game>>();
			games.add(new ArrayList<Game>());
			games.add(new ArrayList<Game>());

			for (int x = 0; x < l; x++) {
				final int currentPosition = x;
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject item = (JSONObject) jsonArray.get(currentPosition);
							boolean isHidden = false;
							try {
								// A missing "hidden" key leaves the game visible.
								isHidden = item.getBoolean("hidden");
							} catch (Exception e) {
							}

							if (!isHidden) {
								Game game = new Game();
								boolean featured = false;
								// game_url and slug are required: a missing one throws to the
								// outer catch and the entry is dropped.
								game.setUrl(item.getString("game_url"));
								game.setSlug(item.getString("slug"));

								try {
									game.setName(item.getString("title"));
								} catch (Exception e) {
								}
								try {
									game.setDescription(item.getString("description"));
								} catch (Exception e) {
								}
								try {
									game.setWhiteLabel(item.getBoolean("white_label"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									String featuredValue = item.getString("featured");
									// Any featured value other than the string "false" is stored
									// and marks the game featured; a missing key leaves it
									// unfeatured.
									if (!featuredValue.equals("false")) {
										game.setFeatured(featuredValue);
										featured = true;
									}
								} catch (Exception e) {
								}

								try {
									JSONArray screenshots = item.getJSONArray("screenshots");

									for (int i2 = 0; i2 < screenshots.length(); i2++) {
										try {
											game.addToScreenshotsList(screenshots.getString(i2));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

								// The lists are shared by all parser threads
								synchronized (games) {
									if (featured) {
										games.get(0).add(game);
									} else {
										games.get(1).add(game);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				threads.add(thread);
				thread.start();
			}

			// Dead threads are removed as they are found and the index steps back so the next
			// thread is not skipped; with three threads and one finished, two are counted and the
			// loop sleeps 10 ms before checking again.
			while (true) {
				int liveThreads = 0;
				try {
					for (int i = 0; i < threads.size(); i++) {
						Thread thread = threads.get(i);
						boolean isAlive = thread.isAlive();
						if (isAlive) {
							liveThreads++;
						} else {
							threads.remove(i);
							i--;
						}
					}

					if (liveThreads > 0) {
						Thread.sleep(10);
					} else {
						return games;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			return null;
		}
	}

}

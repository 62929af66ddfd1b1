/*
 * Holds a fixed JSON array of game records and hands it out unchanged through getRawJson. The
 * string is parsed elsewhere.
 */
package pm.tap.sdk.libraries.parse;

/**
 * The games list bundled with the SDK, used until an update stores a newer one. Each game's image
 * is the <slug>.png of the bundled pack (res/raw/imgpack).
 */
public class RawJson {

	/**
	 * Nine games, each with a slug, title, description, game_url, featured, white_label and an
	 * empty screenshots array. Only the first record, space-run, has featured set to true, so
	 * splitting by that flag gives one featured game and eight normal ones. Because the array is
	 * built by concatenation, every record except the last must end with a comma, and the quotes
	 * inside it are escaped for Java.
	 */
	private static final String GAMES = "["
			+ "{\"slug\": \"space-run\", \"title\": \"Space Run\", \"description\": \"Fly through the asteroid field.\", "
			+ "\"game_url\": \"http://tap.example/play/?g=space-run\", \"featured\": true, \"white_label\": false, \"screenshots\": []},"
			+ "{\"slug\": \"bubble-pop\", \"title\": \"Bubble Pop\", \"description\": \"Pop the bubbles before they reach the top.\", "
			+ "\"game_url\": \"http://tap.example/play/?g=bubble-pop\", \"featured\": false, \"white_label\": false, \"screenshots\": []},"
			+ "{\"slug\": \"block-drop\", \"title\": \"Block Drop\", \"description\": \"Drop the blocks and clear the lines.\", "
			+ "\"game_url\": \"http://tap.example/play/?g=block-drop\", \"featured\": false, \"white_label\": false, \"screenshots\": []},"
			+ "{\"slug\": \"color-match\", \"title\": \"Color Match\", \"description\": \"Match three tiles of one colour.\", "
			+ "\"game_url\": \"http://tap.example/play/?g=color-match\", \"featured\": false, \"white_label\": false, \"screenshots\": []},"
			+ "{\"slug\": \"jelly-jump\", \"title\": \"Jelly Jump\", \"description\": \"Bounce the jelly up the tower.\", "
			+ "\"game_url\": \"http://tap.example/play/?g=jelly-jump\", \"featured\": false, \"white_label\": false, \"screenshots\": []},"
			+ "{\"slug\": \"maze-mouse\", \"title\": \"Maze Mouse\", \"description\": \"Lead the mouse out of the maze.\", "
			+ "\"game_url\": \"http://tap.example/play/?g=maze-mouse\", \"featured\": false, \"white_label\": false, \"screenshots\": []},"
			+ "{\"slug\": \"pixel-golf\", \"title\": \"Pixel Golf\", \"description\": \"Sink the ball in as few shots as you can.\", "
			+ "\"game_url\": \"http://tap.example/play/?g=pixel-golf\", \"featured\": false, \"white_label\": false, \"screenshots\": []},"
			+ "{\"slug\": \"snake-trail\", \"title\": \"Snake Trail\", \"description\": \"Grow the snake without biting its tail.\", "
			+ "\"game_url\": \"http://tap.example/play/?g=snake-trail\", \"featured\": false, \"white_label\": false, \"screenshots\": []},"
			+ "{\"slug\": \"tower-stack\", \"title\": \"Tower Stack\", \"description\": \"Stack the floors as high as you can.\", "
			+ "\"game_url\": \"http://tap.example/play/?g=tower-stack\", \"featured\": false, \"white_label\": false, \"screenshots\": []}"
			+ "]";

	/**
	 * Each call returns the same String instance.
	 */
	public static String getRawJson() {
		return GAMES;
	}
}

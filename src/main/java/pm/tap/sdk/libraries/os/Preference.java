/*
 * Wraps the private SharedPreferences file "tap_sdk" with a single editor made in the constructor.
 * Getters read the stored file and do not see puts that have not been committed. Put calls pile up
 * on that editor until commit writes them all at once, synchronously.
 */
package pm.tap.sdk.libraries.os;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file. Puts are kept until commit.
 */
public class Preference {

	private static final String NAME = "tap_sdk";

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public Preference(Context ctx) {
		preferences = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Each instance has its own editor, so two Preference objects on the same file each commit
		// only their own puts.
		editor = preferences.edit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
	}

	public void commit() {
		editor.commit();
	}
}

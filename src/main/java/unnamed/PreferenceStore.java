/*
 * Holds the default shared preferences in a static field so any code can read and write int and
 * long values by key. init must run before any other call; the put methods then write each value
 * at once with commit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the default shared preferences.
 */
public class PreferenceStore {

	protected static SharedPreferences preferences;

	public static void init(Context ctx) {
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static SharedPreferences getPreferences() {
		return preferences;
	}

	public static void putInt(String key, int value) {
		if (preferences == null) {
			throw new NullPointerException("Preferences not initialised");
		} else {
			preferences.edit().putInt(key, value).commit();
		}
	}

	/**
	 * Returns defValue when the key has no stored value.
	 */
	public static int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public static void putLong(String key, long value) {
		if (preferences == null) {
			throw new NullPointerException("Preferences not initialised");
		} else {
			preferences.edit().putLong(key, value).commit();
		}
	}

	public static long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}
}

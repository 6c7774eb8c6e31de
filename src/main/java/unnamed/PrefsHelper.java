/*
 * Thin string-only wrapper over the private SharedPreferences file "AppSettings"; one instance per
 * caller, all sharing that file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (language, subscription), kept apart from the "MyPref" file. A key that
 * was never stored reads as "", so callers can compare or build a Locale from it directly.
 */
public class PrefsHelper {
    public final SharedPreferences preferences;

    public PrefsHelper(Context context) {
        preferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so a
        // getString right after already returns it.
        preferences.edit().putString(key, value).apply();
    }
}

/*
 * Adds int reads and writes over the preferences inherited from EditorSettings. putInt uses apply,
 * so it returns before the value reaches storage, while getInt already sees the new value.
 */
package unnamed;

import android.content.Context;

/**
 * Numbers kept in the card editors' settings file ("CardEditor"), e.g. the one-time hint flags.
 */
public class AppPreferences extends EditorSettings {

    public AppPreferences(Context context) {
        super(context);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}

/*
 * Opens the private preferences file named "CardEditor" once per instance and exposes it as a
 * public field, so callers read and write its keys themselves.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The card editor's own settings file ("CardEditor"); the editor keeps one while it is open.
 */
public class EditorSettings {
    public final SharedPreferences preferences;

    public EditorSettings(Context context) {
        preferences = context.getSharedPreferences("CardEditor", Context.MODE_PRIVATE);
    }
}

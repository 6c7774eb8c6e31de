/*
 * Collects preference writes across several SharedPreferences files and commits them together.
 * putValue maps a string to a file name and key through PreferenceKeyResolver, then writes into
 * one cached editor per file. applyAll then applies every cached editor. Editors stay cached after
 * applyAll, so later puts and another applyAll reuse them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PreferenceEditorCache {
    public final Context context;
    /**
     * Maps a preferences file name to its open editor, with one editor per name.
     */
    public final Map editors;

    public PreferenceEditorCache(Context context) {
        this.context = context;
        this.editors = new HashMap();
    }

    public static SharedPreferences.Editor getEditor(PreferenceEditorCache preferenceEditorCache, String str) {
        return preferenceEditorCache.getOrCreateEditor(str);
    }

    public final void applyAll() {
        Iterator<?> it = this.editors.values().iterator();
        while (it.hasNext()) {
            ((SharedPreferences.Editor) it.next()).apply();
        }
    }

    public final boolean putValue(String str, Object obj) {
        PreferenceKeyTarget resolve = PreferenceKeyResolver.resolve(context, str);
        // A name the resolver cannot map is rejected before any editor is created.
        if (resolve == null) {
            return false;
        }
        SharedPreferences.Editor editor = getOrCreateEditor(resolve.prefsName);
        if (obj instanceof Integer) {
            editor.putInt(resolve.key, (Integer) obj);
        } else if (obj instanceof Long) {
            editor.putLong(resolve.key, (Long) obj);
        } else if (obj instanceof Double) {
            // Doubles are narrowed to float because SharedPreferences has no double type; for
            // example, 0.1d is stored as 0.1f.
            editor.putFloat(resolve.key, ((Double) obj).floatValue());
        } else if (obj instanceof Float) {
            editor.putFloat(resolve.key, ((Float) obj).floatValue());
        } else if (obj instanceof Boolean) {
            editor.putBoolean(resolve.key, (Boolean) obj);
        } else if (obj instanceof String) {
            editor.putString(resolve.key, (String) obj);
        } else {
            // Null and unsupported types return false with nothing written, though the file's
            // editor has already been created and cached by then.
            return false;
        }
        return true;
    }

    public final SharedPreferences.Editor getOrCreateEditor(String p) {
        if (!editors.containsKey(p)) {
            // Mode 0 is Context.MODE_PRIVATE.
            editors.put(p, context.getSharedPreferences(p, 0).edit());
        }
        return (SharedPreferences.Editor) editors.get(p);
    }
}

/*
 * Scans the fonts asset folder once, in the constructor. It maps each file's name without its
 * extension to the file and keeps the names in listing order. getTypeface then builds each
 * typeface on its first request and caches it by name.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The wish editor's fonts (the MotionViews sample's FontProvider): each font file of assets/fonts
 * by its name without the extension; the default is the first of them. Typefaces are made once.
 */
public class FontProvider {

    private static final String FONTS_FOLDER = "fonts";

    private final Resources resources;
    private final Map<String, String> fontNameToTypefaceFile = new HashMap<>();
    private final Map<String, Typeface> typefaces = new HashMap<>();
    private final List<String> fontNames = new ArrayList<>();

    public FontProvider(Resources resources) {
        this.resources = resources;
        try {
            String[] files = resources.getAssets().list(FONTS_FOLDER);
            for (String file : files == null ? new String[0] : files) {
                // Cuts at the last dot, so "Lobster.Two.ttf" becomes "Lobster.Two" and a name with
                // no dot is kept whole. Two files with one base name, such as A.ttf and A.otf,
                // overwrite each other in the map while both names stay in the list.
                String name = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
                fontNameToTypefaceFile.put(name, file);
                fontNames.add(name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The font of this name; the platform's default for an unknown or empty name. */
    public Typeface getTypeface(String typefaceName) {
        String file = typefaceName == null ? null : fontNameToTypefaceFile.get(typefaceName);
        if (file == null) {
            return Typeface.DEFAULT;
        }
        // The cache is a plain HashMap, so calls that fill it must come from one thread.
        Typeface typeface = typefaces.get(typefaceName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(resources.getAssets(), FONTS_FOLDER + "/" + file);
            typefaces.put(typefaceName, typeface);
        }
        return typeface;
    }

    public List<String> getFontNames() {
        // Returns the live list, so a caller that changes it changes the provider's own names.
        return fontNames;
    }

    public String getDefaultFontName() {
        return fontNames.isEmpty() ? "" : fontNames.get(0);
    }
}

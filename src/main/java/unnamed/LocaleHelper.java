/*
 * Sets the process default locale and the language of a context's resources. Copying the
 * configuration keeps every other setting, such as density and orientation.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import java.util.Locale;

/**
 * Applies the chosen app language: it becomes the default locale, and the returned context
 * carries it for the screens that attach to it.
 */
public class LocaleHelper {

    public static Context setLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        // A copy, so the context's own configuration object is left unchanged before
        // updateConfiguration.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Callers that ignore the returned context still see the language in their own resources.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}

/*
 * Holds one shared builder; each create call still makes a new LoadingDialog for the given
 * activity.
 */
package unnamed;

import android.app.Activity;

/**
 * Makes the card editor's loading dialogs.
 */
public class DialogBuilder {
    private static final DialogBuilder instance = new DialogBuilder();

    public static DialogBuilder getInstance() {
        return instance;
    }

    public LoadingDialog create(Activity activity) {
        return new LoadingDialog(activity);
    }
}

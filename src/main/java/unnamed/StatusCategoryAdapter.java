/*
 * Adds nothing to ImageMessageAdapter except the screen its rows open; the titles and icon ids are
 * passed to the superclass unchanged.
 */
package unnamed;

import android.app.Activity;

import com.evmelia.birthdaywishes.birthdayStatus.BdayStatusListActivity;

import java.util.ArrayList;

/**
 * Rows of the birthday-status categories: ImageMessageAdapter's rows, opening BdayStatusListActivity.
 */
public class StatusCategoryAdapter extends ImageMessageAdapter {

    public StatusCategoryAdapter(Activity activity, ArrayList<String> titles, ArrayList<Integer> iconIds) {
        super(activity, titles, iconIds, BdayStatusListActivity.class);
    }
}

/*
 * Passes BdayPoemsListActivity up to ImageMessageAdapter, which builds every row from the caller's
 * titles and iconIds; nothing is added here.
 */
package unnamed;

import android.app.Activity;

import com.evmelia.birthdaywishes.birthdayPoems.BdayPoemsListActivity;

import java.util.ArrayList;

/**
 * Rows of the birthday-poem categories: ImageMessageAdapter's rows, opening BdayPoemsListActivity.
 */
public class PoemImageAdapter extends ImageMessageAdapter {

    public PoemImageAdapter(Activity activity, ArrayList<String> titles, ArrayList<Integer> iconIds) {
        super(activity, titles, iconIds, BdayPoemsListActivity.class);
    }
}

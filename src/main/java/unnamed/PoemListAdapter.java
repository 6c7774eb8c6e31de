/*
 * Adds nothing to SongMessageAdapter; it takes the same four arguments and forwards them
 * unchanged.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Rows of a birthday-poems list: the same rows as SongMessageAdapter's, opening the pager.
 */
public class PoemListAdapter extends SongMessageAdapter {

    public PoemListAdapter(Activity activity, ArrayList<String> texts, String tableName, String titleName) {
        super(activity, texts, tableName, titleName);
    }
}

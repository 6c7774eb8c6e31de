/*
 * A plain subclass that passes the row texts, table name and title name straight to
 * SongMessageAdapter, which does all the binding and opening.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Rows of a birthday-statuses list: the same rows as SongMessageAdapter's, opening the pager.
 */
public class StatusListAdapter extends SongMessageAdapter {

    public StatusListAdapter(Activity activity, ArrayList<String> texts, String tableName, String titleName) {
        super(activity, texts, tableName, titleName);
    }
}

/*
 * Lazy singleton that forwards Volley requests to the queue MyApplication returns from
 * getImageLoader(). It holds no queue of its own.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.belvaria.birthdaysongwithname.other.MyApplication;

/**
 * Hands requests to the app's one Volley queue, which MyApplication creates on first use.
 */
public class RequestQueueHelper {
    public static RequestQueueHelper instance;

    /**
     * synchronized, so concurrent first calls still create only one helper.
     */
    public static synchronized RequestQueueHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueHelper();
        }
        return instance;
    }

    public void addToRequestQueue(Request request) {
        // Every request goes to MyApplication's single queue, which therefore carries all of the
        // app's requests.
        MyApplication.getInstance().getImageLoader().add(request);
    }
}

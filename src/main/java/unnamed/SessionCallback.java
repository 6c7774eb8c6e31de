/*
 * Binder interface that delivers either a bundle together with two strings, or a single error
 * string.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public abstract interface SessionCallback extends IInterface {

    abstract void onBundleReceived(String str, String str2, Bundle extras);
    abstract void onError(String str);

}

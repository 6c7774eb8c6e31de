// Plain stand-in for the app's consent helper over Google's User Messaging Platform (UMP, the
// GoogleMobileAdsConsentManager pattern; the decompiler named it BillingManager). Consent is a
// service that is not rebuilt here: no consent form is ever required, so a status request answers
// with no form error, posted on the main looper as the SDK answers later; from then on ads may be
// requested (isReady), as UMP's canRequestAds says once the consent status is known.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingManager {

    /** Called once the consent status is known; the error is null when there was none. */
    public interface StatusListener {
        void onStatus(BillingStatus error);
    }

    private static BillingManager instance;
    private boolean statusKnown;

    private BillingManager() {
    }

    public static synchronized BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /** Updates the consent status and shows the form if one is required (never, here). */
    public void requestStatus(Activity activity, StatusListener listener) {
        // The activity is ignored and no form is ever shown; statusKnown also starts false at each
        // launch, while UMP keeps the consent status between sessions.
        new Handler(Looper.getMainLooper()).post(() -> {
            statusKnown = true;
            listener.onStatus(null);
        });
    }

    /** Whether ads may be requested under the consent given. */
    public boolean isReady() {
        return statusKnown;
    }
}

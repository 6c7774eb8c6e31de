/*
 * Receives a billing result together with an untyped list of details.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetailsResponse(BillingResult result, List skuDetails);
}

// Plain stand-in for UMP's FormError (com.google.android.ump), the consent helper's error: a code
// and a message. The consent stand-in (BillingManager) never reports one.
package unnamed;

public class BillingStatus {
    private final int code;
    private final String message;

    public BillingStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Writes two booleans into an Android Bundle tagged with type 3, and reads them back from one. An
 * instance is either the no-argument form, with both flags false, or the enabled form carrying a
 * secondary flag. fromBundle picks between these two forms from the enabled key.
 */
package unnamed;

import android.os.Bundle;

public final class FlagBundle extends Bundleable {
    public static final String SECONDARY_KEY = BundleKeys.key(2);
    public static final String ENABLED_KEY = BundleKeys.key(1);
    /**
     * CREATOR hands off to fromBundle so the shared codec can rebuild instances.
     */
    public static final BundleCodec.Creator CREATOR = bundle -> fromBundle(bundle);
    public final boolean enabledFlag;
    public final boolean secondaryFlag;

    public FlagBundle() {
        enabledFlag = false;
        secondaryFlag = false;
    }

    public FlagBundle(boolean secondaryFlag) {
        enabledFlag = true;
        this.secondaryFlag = secondaryFlag;
    }

    public static FlagBundle fromBundle(Bundle bundle) {
        boolean typeMatches;
        // A missing type key reads as -1 and fails the check, as does any tag other than 3.
        if (bundle.getInt(Bundleable.TYPE_KEY, -1) == 3) {
            typeMatches = true;
        } else {
            typeMatches = false;
        }
        Checks.checkArgument(typeMatches);
        // When enabled is false, the stored secondary value is ignored. A bundle with enabled
        // false and secondary true restores as the both-false default.
        return bundle.getBoolean(ENABLED_KEY, false) ? new FlagBundle(bundle.getBoolean(SECONDARY_KEY, false)) : new FlagBundle();
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(Bundleable.TYPE_KEY, 3);
        bundle.putBoolean(ENABLED_KEY, this.enabledFlag);
        bundle.putBoolean(SECONDARY_KEY, this.secondaryFlag);
        return bundle;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FlagBundle)) {
            return false;
        }
        FlagBundle flagBundle = (FlagBundle) obj;
        return this.secondaryFlag == flagBundle.secondaryFlag && this.enabledFlag == flagBundle.enabledFlag;
    }

    /**
     * Hashes the same two fields that equals compares, so the two methods stay consistent.
     */
    @Override
    public int hashCode() {
        return HashCodes.of(Boolean.valueOf(this.enabledFlag), Boolean.valueOf(this.secondaryFlag));
    }
}

/*
 * A signal source that reports whether an intent stored with it can be resolved to an activity.
 * produce checks the HSDP_MIGRATION_SIGNAL flag first. When the flag is off it returns a completed
 * future of MigrationSupport(null); when it is on, it returns a completed future of
 * MigrationSupport holding the result of the resolve check. getType identifies this source with
 * the fixed value 60.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class HsdpMigrationSignal implements SignalSource {
    public final Context context;
    public final Intent intent;

    public HsdpMigrationSignal(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override // unnamed.SignalSource
    public final FutureResult produce() {
        TraceLog.log("HsdpMigrationSignal.produce");
        // Both branches return futures that are already complete, so callers never wait; the null
        // value is how "flag off" is told apart from a false resolve check.
        return !((Boolean) FlagStore.getInstance().read(ConfigFlags.HSDP_MIGRATION_SIGNAL)).booleanValue() ? FutureUtil.immediate (new MigrationSupport (null)) : FutureUtil.immediate (new MigrationSupport (Boolean.valueOf(isHsdpMigrationSupported())));
    }

    @Override // unnamed.SignalSource
    public final int getType() {
        return 60;
    }

    private boolean isHsdpMigrationSupported() {
        try {
            PackageManager packageManager = this.context.getPackageManager();
            Intent intent = this.intent;
            // resolveActivity returns null when no installed activity matches the intent, which is
            // reported as not supported.
            if (intent.resolveActivity (packageManager) == null) {
                return false;
            }
            TraceLog.log ("HSDP intent is supported");
            return true;
        } catch (Exception e) {
            ErrorReporter.getInstance ().report (e, "HsdpMigrationSignal.isHsdpMigrationSupported");
            return false;
        }
    }
}

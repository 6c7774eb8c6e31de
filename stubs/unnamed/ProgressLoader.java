// Stand-in for the in-app update helper the app uses under this name (an UpdateManager library
// over Play's in-app updates, JitPack only, not served here). It does the library's work through
// Play's own app-update library: it asks Play for update information, reports the available version
// code and the staleness days to the listener, starts the update of the chosen mode (1 immediate,
// 0 flexible, Play's AppUpdateType values) when one is available and allowed, and reports a
// flexible download's progress to the callback, installing the update once it is downloaded.
// Without a Play Store (as here) the request fails and nothing follows.
package unnamed;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class ProgressLoader {

    /** Update information: the available version code, then the days the installed one is stale. */
    public interface Listener {
        void onStart(int task);

        void onEnd(int task);
    }

    /** A flexible update's download: bytes so far and in all. */
    public interface Callback {
        void onProgress(long progress, long all);
    }

    public static final int REQUEST_CODE = 781;

    private final Activity activity;
    private final AppUpdateManager manager;
    private int mode = AppUpdateType.IMMEDIATE;
    private Listener listener;
    private Callback callback;

    private ProgressLoader(Activity activity) {
        this.activity = activity;
        manager = AppUpdateManagerFactory.create(activity);
    }

    public static ProgressLoader from(Activity activity) {
        return new ProgressLoader(activity);
    }

    public ProgressLoader setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        if (mode == AppUpdateType.FLEXIBLE) {
            manager.registerListener(this::onInstallState);
        }
        manager.getAppUpdateInfo().addOnSuccessListener(this::onUpdateInfo);
    }

    private void onInstallState(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADING && callback != null) {
            callback.onProgress(state.bytesDownloaded(), state.totalBytesToDownload());
        } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            manager.completeUpdate();
        }
    }

    private void onUpdateInfo(AppUpdateInfo info) {
        if (listener != null) {
            listener.onStart(info.availableVersionCode());
            Integer stale = info.clientVersionStalenessDays();
            listener.onEnd(stale == null ? -1 : stale);
        }
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(mode)) {
            try {
                manager.startUpdateFlowForResult(info, mode, activity, REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

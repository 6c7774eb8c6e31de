/*
 * Stand-in for PRDownloader's ComponentHolder (not served here): keeps the settings given to
 * unnamed.ActionHelper.initialize. The library also opened its database with the context; here
 * nothing is kept on disk but the partial file, so the context is not needed.
 */
package unnamed;

import android.content.Context;

public class ComponentHolder {
    private static final ComponentHolder INSTANCE = new ComponentHolder();
    private TaskConfig config = new TaskConfig();

    public static ComponentHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TaskConfig config) {
        // Only the resume flag is kept, while PRDownloader also keeps timeouts and a user agent.
        this.config = config;
    }

    public boolean resumeEnabled() {
        return config.resume;
    }
}

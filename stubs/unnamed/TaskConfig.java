/*
 * Stand-in for PRDownloader's PRDownloaderConfig (com.mindorks.android:prdownloader, not served
 * here), under the name unnamed.ActionHelper gives it. setEnabled is the library's
 * setDatabaseEnabled: a download cut short resumes from its partial file the next time.
 */
package unnamed;

public class TaskConfig {
    public boolean resume;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final TaskConfig config = new TaskConfig();

        public Builder setEnabled(boolean resume) {
            config.resume = resume;
            return this;
        }

        public TaskConfig build() {
            return config;
        }
    }
}

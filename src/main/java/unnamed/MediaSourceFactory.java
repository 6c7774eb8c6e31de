/*
 * Provides a session manager for a media entry. It builds one from the entry's config and reuses
 * it for later entries whose config is equal. Entries without a config, and platforms below level
 * 18, get the UNSUPPORTED manager. The cached config and manager are read and replaced under one
 * lock, so concurrent callers always see a matching pair.
 */
package unnamed;

import android.net.Uri;

import java.util.Iterator;
import java.util.Map;

public final class MediaSourceFactory implements MediaSourceProvider {
    public final Object lock;
    public String userAgent;
    public DataReader.Factory dataSourceFactory;
    public MediaEntry.Config lastConfig;
    public MediaSessionManager cachedSource;

    public MediaSourceFactory() {
        lock = new Object();
    }

    @Override
    public MediaSessionManager getMediaSource(MediaEntry mediaEntry) {
        Checks.checkNotNull(mediaEntry.properties);
        MediaEntry.Config config = mediaEntry.properties.config;
        if (config == null || PlatformInfo.sdkInt < 18) {
            return MediaSessionManager.UNSUPPORTED;
        }
        MediaSessionManager manager;
        synchronized (lock) {
            // Rebuild the manager only when the configuration changed.
            if (!PlatformInfo.areEqual(config, this.lastConfig)) {
                this.lastConfig = config;
                this.cachedSource = createMediaSource(config);
            }
            manager = (MediaSessionManager) Checks.checkNotNull(this.cachedSource);
        }
        return manager;
    }

    /**
     * Uses the supplied data reader factory if one is set; otherwise it creates an HTTP factory
     * with the current userAgent. Every request header in the config is copied onto the callback
     * before the manager is built.
     */
    public final MediaSessionManager createMediaSource(MediaEntry.Config config) {
        DataReader.Factory factory;
        if (dataSourceFactory == null) {
            factory = new HttpDataReader.Factory().setUserAgent(userAgent);
        } else {
            factory = this.dataSourceFactory;
        }

        Uri uri = config.uri;
        // A missing uri is passed on as null.
        HttpSessionCallback callback = new HttpSessionCallback(uri == null ? null : uri.toString(), config.forceDefaultUri, factory);
        Iterator it = config.requestHeaders.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            callback.setHeader((String) entry.getKey(), (String) entry.getValue());
        }
        DefaultMediaSessionManager manager = new DefaultMediaSessionManager.Builder()
                .setScheme(config.schemeUuid, MediaDrmProviders.DEFAULT)
                .setMultiSession(config.multiSession)
                .setPlayClearSamples(config.playClearSamples)
                .setTrackTypes(IntArrays.toArray(config.trackTypes))
                .build(callback);
        manager.setMode(0, config.getKeySetId());
        return manager;
    }
}

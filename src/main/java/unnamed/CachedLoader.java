/*
 * Loads a ContextInfo for one Context as a Callable and keeps it in the registry's per-context
 * cache as a timestamped entry. When the entry is still fresh, its info is handed to the loader as
 * a starting point; a missing or expired entry means loading from the context alone. Either way,
 * the new result is written back and replaces the old entry.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

public final class CachedLoader implements Callable {

    public final Context context;
    public final CacheRegistry registry;

    public CachedLoader(CacheRegistry registry, Context context) {
        this.context = context;
        this.registry = registry;
    }

    @Override
    public final Object call() {
        ContextInfo info;
        CacheEntry entry = (CacheEntry) CacheRegistry.getCache(this.registry).get(context);
        // A cached entry is reused only while it is younger than the configured lifetime.
        if (entry == null || ((Long) CacheFlags.cacheLifetime.get()).longValue() + entry.timestamp < Clocks.getDefault().currentTimeMillis()) {
            info = new ContextLoader(context).load();
        } else {
            info = new ContextLoader(context, entry.info).load();
        }

        CacheRegistry.getCache(this.registry).put(context, new CacheEntry(this.registry, info));
        return info;
    }
}

/*
 * Builds a new SessionSignal on every provide call from nine injected providers plus the shared
 * background executor from ExecutorPool. Each provider is asked for a fresh value on each call,
 * and the results are cast to the types SessionSignal takes. The module provider is the exception:
 * it is cast to SessionParamsModule and its getParams is called instead of provide. The first
 * constructor argument is accepted but never stored.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

public final class SessionProvider implements InstanceFactory {
    public final InstanceProvider executorProvider;
    public final InstanceProvider textProvider;
    public final InstanceProvider configProvider;
    public final InstanceProvider contextProvider;
    public final InstanceProvider moduleProvider;
    public final InstanceProvider settingsProvider;
    public final InstanceProvider cacheProvider;
    public final InstanceProvider reporterProvider;
    public final InstanceProvider valueProvider;

    public SessionProvider(InstanceProvider unusedProvider, InstanceProvider executorProvider, InstanceProvider textProvider, InstanceProvider configProvider, InstanceProvider contextProvider, InstanceProvider moduleProvider, InstanceProvider settingsProvider, InstanceProvider cacheProvider, InstanceProvider reporterProvider, InstanceProvider valueProvider) {
        this.executorProvider = executorProvider;
        this.textProvider = textProvider;
        this.configProvider = configProvider;
        this.contextProvider = contextProvider;
        this.moduleProvider = moduleProvider;
        this.settingsProvider = settingsProvider;
        this.cacheProvider = cacheProvider;
        this.reporterProvider = reporterProvider;
        this.valueProvider = valueProvider;
    }

    @Override // unnamed.InstanceProvider
    public final Object provide() {
        // The argument order here must match SessionSignal's constructor; the last value comes
        // unboxed from an Integer, so a null from valueProvider throws NullPointerException.
        return new SessionSignal (ExecutorPool.background (), (ScheduledExecutorService) this.executorProvider.provide (),
                (String) this.textProvider.provide (), (SessionConfig) this.configProvider.provide (), (Context) this.contextProvider.provide (),
                ((SessionParamsModule) this.moduleProvider).getParams(), (SessionSettings) this.settingsProvider.provide (), (SessionCache) this.cacheProvider.provide (),
                (SessionReporter) this.reporterProvider.provide (), ((Integer) this.valueProvider.provide ()).intValue());
    }
}

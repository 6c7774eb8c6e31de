/*
 * Chooses a signal source and wraps it in a TimedSource that uses the SIGNAL_TIMEOUT flag value
 * and the injected scheduled executor. All four providers are asked for a value on every provide
 * call. When the provided list contains the string "10" the alternate source is wrapped; otherwise
 * the default source is.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public final class TripleProvider implements InstanceFactory {
    public final InstanceProvider defaultSourceProvider;
    public final InstanceProvider alternateSourceProvider;
    public final InstanceProvider listProvider;
    public final InstanceProvider executorProvider;

    public TripleProvider(InstanceProvider defaultSourceProvider, InstanceProvider alternateSourceProvider, InstanceProvider listProvider, InstanceProvider executorProvider) {
        this.defaultSourceProvider = defaultSourceProvider;
        this.alternateSourceProvider = alternateSourceProvider;
        this.listProvider = listProvider;
        this.executorProvider = executorProvider;
    }

    @Override // unnamed.InstanceProvider
    public final Object provide() {
        TimedSource performAdjust;
        // The default source provider is cast to DefaultSourceProvider and its typed provide is
        // called, so it must be that class.
        DefaultSource defaultSource = ((DefaultSourceProvider) this.defaultSourceProvider).provide();
        AlternateSource alternateSource = (AlternateSource) this.alternateSourceProvider.provide();
        List list = (List) this.listProvider.provide();
        ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) this.executorProvider.provide();
        // Matched as a String by equals, so an Integer 10 in the list does not select the
        // alternate source.
        if (list.contains("10")) {
            // The flag is read as an Integer and widened to long; it is read again on each
            // provide, so a changed flag applies to the next wrapper built.
            long timeout = ((Integer) FlagStore.getInstance().read(ConfigFlags.SIGNAL_TIMEOUT)).intValue();
            performAdjust = new TimedSource (alternateSource, timeout, scheduledExecutorService);
        } else {
            long timeout = ((Integer) FlagStore.getInstance().read(ConfigFlags.SIGNAL_TIMEOUT)).intValue();
            performAdjust = new TimedSource (defaultSource, timeout, scheduledExecutorService);
        }
        return performAdjust;
    }
}

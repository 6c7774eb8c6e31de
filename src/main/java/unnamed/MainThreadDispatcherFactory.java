package unnamed;

import android.os.Looper;

/**
 * Creates posters bound to the main looper and checks for the main thread.
 */
public class MainThreadDispatcherFactory implements MainThreadProvider {
    @Override
    public EventPoster createMainPoster(EventHub eventBus) {
        return new LooperEventPoster(eventBus, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean isOnMainThread() {
        // Threads without a looper get null from myLooper, so they report false.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}

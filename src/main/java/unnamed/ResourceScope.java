/*
 * Closeable base type whose factory returns a new ScopeImpl on every call.
 */
package unnamed;

import java.io.Closeable;

public abstract class ResourceScope implements Closeable {

    public static ScopeImpl createScope() {
        return new ScopeImpl();
    }
}

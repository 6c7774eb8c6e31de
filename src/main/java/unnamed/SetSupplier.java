/*
 * Each c() call casts source to SetSource, which throws ClassCastException for any other provider,
 * and wraps its Set in a new SetWrapper.
 */
package unnamed;

import java.util.Set;

public final class SetSupplier implements Supplier {

    public final SourceProvider source;

    public SetSupplier(SourceProvider source) {
        this.source = source;
    }

    @Override
    public final Object c() {
        final Set setProvider = ((SetSource) source).getSet();
        return new SetWrapper(setProvider);
    }
}

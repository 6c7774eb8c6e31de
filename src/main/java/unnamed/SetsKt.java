/*
 * Set helpers. createSetBuilder returns a new MutableSetBuilder. build finishes one, and any other
 * Set passed to it fails the cast. setOf wraps a single element in an immutable singleton set.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public abstract class SetsKt {

    public static final Set build(Set builder) {
        NullChecks.checkParameterNotNull(builder, "builder");
        return ((MutableSetBuilder) builder).build();
    }

    public static final Set createSetBuilder() {
        return new MutableSetBuilder();
    }

    public static final Set setOf(Object element) {
        Set set = Collections.singleton(element);
        NullChecks.checkExpressionNotNull(set, "singleton(element)");
        return set;
    }
}

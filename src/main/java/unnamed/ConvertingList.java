/*
 * Presents a list through a ValueConverter. Element access goes through a ConvertingListIterator
 * that wraps the delegate's own iterator, while size, emptiness and range removal go straight to
 * the delegate, so the view always reflects the backing list.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;

public final class ConvertingList extends AbstractSequentialList implements Serializable {

    public final List delegate;
    public final ValueConverter converter;

    public ConvertingList(List list, ValueConverter converter) {
        // A null list fails here with NullPointerException before anything is stored.
        list.getClass();
        delegate=(List) list;
        this.converter = converter;
    }

    @Override
    public final boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public final ListIterator listIterator(int i) {
        List list = delegate;
        return new ConvertingListIterator(this, list.listIterator(i));
    }

    @Override
    public final void removeRange(int i, int i2) {
        delegate.subList(i, i2).clear();
    }

    @Override
    public final int size() {
        return delegate.size();
    }
}

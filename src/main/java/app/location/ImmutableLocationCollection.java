/*
 * Base of the package's immutable collections. It makes every mutating method throw
 * UnsupportedOperationException and builds toArray on copyIntoArray, so a subclass supplies its
 * size, its elements and their place in a backing array.
 */
package app.location;

import java.util.AbstractCollection;
import java.util.Collection;

/**
 * Base of the immutable collections: every mutation throws, and the elements are read through the
 * backing array that the subclasses hand out.
 */
public abstract class ImmutableLocationCollection extends AbstractCollection {
    /**
     * The constructor is package-private, so only classes in app.location can extend this one.
     */
    ImmutableLocationCollection() {
    }

    public abstract ImmutableLocationList asList();

    /**
     * True when the collection is a view over part of a larger backing array.
     */
    abstract boolean isPartialView();

    /**
     * Copies the elements into array from the given offset and returns the offset after the last one.
     */
    abstract int copyIntoArray(Object[] array, int offset);

    abstract Object[] internalArray();

    abstract int internalArrayStart();

    abstract int internalArrayEnd();

    @Override
    public final Object[] toArray() {
        // copyIntoArray must fill exactly size() slots from offset 0; a shorter copy leaves nulls
        // at the end of the result.
        Object[] result = new Object[size()];
        copyIntoArray(result, 0);
        return result;
    }

    @Override
    public final boolean add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }
}

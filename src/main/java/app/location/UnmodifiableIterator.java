/*
 * Base for read-only iterators: remove always throws UnsupportedOperationException, and subclasses
 * supply hasNext and next.
 */
package app.location;

import java.util.Iterator;

public abstract class UnmodifiableIterator implements Iterator {
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    protected UnmodifiableIterator() {
    }
}

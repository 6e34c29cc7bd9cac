/*
 * Adds the list-iterator mutators to the read-only base: add and set always throw
 * UnsupportedOperationException, and because they are final, subclasses cannot override them.
 */
package app.location;

import java.util.ListIterator;

public abstract class UnmodifiableListIterator extends UnmodifiableIterator implements ListIterator {
    @Override
    public final void add(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object o) {
        throw new UnsupportedOperationException();
    }

    protected UnmodifiableListIterator() {
    }
}

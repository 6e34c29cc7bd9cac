/*
 * Stores elements in an array of which only the first length slots count. get, size and
 * copyIntoArray all stop at length, so extra slots are never exposed.
 */
package app.location;

import java.util.Objects;

/**
 * Array-backed {@link ImmutableLocationList}.
 */
final class RegularImmutableList extends ImmutableLocationList {

    static final ImmutableLocationList EMPTY = new RegularImmutableList(new Object[0], 0);

    final transient Object[] array;
    private final transient int length;

    RegularImmutableList(Object[] array, int length) {
        this.array = array;
        this.length = length;
    }

    @Override
    final int copyIntoArray(Object[] other, int offset) {
        // Copies the first length slots in one System.arraycopy and returns the next free offset.
        System.arraycopy(array, 0, other, offset, length);
        return offset + length;
    }

    @Override
    public final Object get(int index) {
        IndexChecks.checkElementIndex(index, length, "index");
        // A null slot inside the range throws NullPointerException instead of being returned.
        return Objects.requireNonNull(array[index]);
    }

    @Override
    final int internalArrayEnd() {
        return length;
    }

    @Override
    final int internalArrayStart() {
        return 0;
    }

    @Override
    final boolean isPartialView() {
        return false;
    }

    @Override
    public final int size() {
        return length;
    }

    @Override
    final Object[] internalArray() {
        return array;
    }
}

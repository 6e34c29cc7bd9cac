/*
 * Read-only view of a range of a parent list. Indexes are shifted by offset, and internalArray
 * returns the parent's array rather than a copy.
 */
package app.location;

final class ImmutableSubList extends ImmutableLocationList {
    final ImmutableLocationList list;
    final transient int offset;
    final transient int length;

    ImmutableSubList(ImmutableLocationList list, int offset, int length) {
        this.list = list;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int index) {
        // Checks the index against length, not against the parent's size, then shifts it: with
        // offset 2, get(0) reads parent index 2.
        IndexChecks.checkElementIndex(index, length, "index");
        return list.get(index + offset);
    }

    @Override
    final int internalArrayEnd() {
        return offset + list.internalArrayStart() + length;
    }

    @Override
    final int internalArrayStart() {
        return offset + list.internalArrayStart();
    }

    @Override
    final boolean isPartialView() {
        return true;
    }

    @Override
    public final int size() {
        return length;
    }

    @Override
    final Object[] internalArray() {
        return list.internalArray();
    }

    @Override
    public final ImmutableLocationList subList(int fromIndex, int toIndex) {
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, length);
        // Maps back to the parent so views never nest: with offset 2, subList(1, 3) becomes
        // parent.subList(3, 5).
        return list.subList(fromIndex + offset, toIndex + offset);
    }
}

/*
 * Iterator over an ImmutableLocationList that fixes the size when it is created and reads each
 * element back by index through list.get.
 */
package app.location;

final class ImmutableListIterator extends IndexedListIterator {
    private final ImmutableLocationList list;

    ImmutableListIterator(ImmutableLocationList list, int index) {
        super(list.size(), index);
        this.list = list;
    }

    @Override
    protected final Object getElement(int index) {
        return list.get(index);
    }
}

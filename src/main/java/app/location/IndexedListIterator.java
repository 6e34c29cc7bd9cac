package app.location;

import java.util.NoSuchElementException;

/**
 * This class provides a skeletal implementation of the {@link java.util.ListIterator} interface
 * across a fixed number of elements that may be retrieved by position. It does not support {@link
 * #remove()}, {@link #set} or {@link #add}.
 */
abstract class IndexedListIterator extends UnmodifiableListIterator {
    /**
     * index is the cursor position, kept within 0..size. Each position lies between two elements.
     */
    private final int size;
    private int index;

    protected IndexedListIterator(int size, int position) {
        // The start position may equal size, which places the cursor after the last element.
        IndexChecks.checkPositionIndex(position, size, "index");
        this.size = size;
        this.index = position;
    }

    protected abstract Object getElement(int index);

    @Override
    public final boolean hasNext() {
        return index < size;
    }

    @Override
    public final boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Reads and then advances, so a following previous() returns this same element.
        return getElement(index++);
    }

    @Override
    public final int nextIndex() {
        return index;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Steps back and then reads, so next() and previous() mirror each other.
        return getElement(--index);
    }

    @Override
    public final int previousIndex() {
        // Gives -1 when the cursor is at the start.
        return index - 1;
    }
}

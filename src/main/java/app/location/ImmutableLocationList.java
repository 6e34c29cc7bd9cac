/*
 * Immutable, null-free, random-access lists. RegularImmutableList holds its elements in an array,
 * ImmutableSubList is a view over a parent's range, and this base builds all read operations on
 * size() and get(int). The of and copyOf factories return the shared EMPTY list whenever the
 * length is zero. The index-based mutators throw UnsupportedOperationException, and iteration goes
 * through ImmutableListIterator.
 */
package app.location;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Immutable random-access list that does not hold {@code null} elements.
 * {@link ImmutableLocationList#copyOf} makes such a list from a collection.
 */
public abstract class ImmutableLocationList extends ImmutableLocationCollection implements List, RandomAccess {
    /**
     * Shared by every empty list: at size 0 hasNext and hasPrevious stay false, so its index never
     * moves and one instance serves all callers.
     */
    private static final UnmodifiableListIterator EMPTY_ITERATOR = new ImmutableListIterator(
            RegularImmutableList.EMPTY, 0);

    ImmutableLocationList() {
    }

    /**
     * Uses only the first length slots of the array; for example, an array of 4 with length 2
     * exposes two elements.
     */
    static ImmutableLocationList of(Object[] array, int length) {
        return (length == 0)
                ? RegularImmutableList.EMPTY
                : new RegularImmutableList(array, length);
    }

    public static ImmutableLocationList copyOf(Collection collection) {
        if (collection instanceof ImmutableLocationCollection) {
            ImmutableLocationList impl = ((ImmutableLocationCollection)collection).asList();
            // A partial view such as ImmutableSubList is copied into a new array of just its
            // elements, so the result no longer refers to the larger parent list.
            if (impl.isPartialView()) {
                Object[] newArray = impl.toArray();
                impl = of(newArray, newArray.length);
            }
            return impl;
        } else {
            Object[] array = collection.toArray();
            int length = array.length;
            // Rejects the first null found: [a, null, c] throws NullPointerException with the
            // message "at index 1" before any list is built.
            for (int i = 0; i < length; i++) {
                if (array[i] == null) {
                    throw new NullPointerException("at index " + i);
                }
            }
            return of(array, length);
        }
    }

    public static ImmutableLocationList of() {
        return RegularImmutableList.EMPTY;
    }

    @Override
    public final UnmodifiableListIterator listIterator(int index) {
        // Accepts 0 through size inclusive, so for size 3, index 3 gives an iterator that starts
        // at the end.
        IndexChecks.checkPositionIndex(index, this.size(), "index");
        return this.isEmpty() ? EMPTY_ITERATOR : new ImmutableListIterator(this, index);
    }

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int index, Collection newElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(Object object) {
        return this.indexOf(object) >= 0;
    }

    @Override
    public final boolean equals(Object object) {
        if(object == this) {
            return true;
        }
        if(object instanceof List) {
            List list = (List)object;
            int size = this.size();
            if(size == list.size()) {
                // The sizes already match, so random-access lists are compared index by index;
                // other lists are walked with two iterators that must run out together.
                if(list instanceof RandomAccess) {
                    for(int i = 0; i < size; i++) {
                        if(!EqualityUtil.equal(this.get(i), list.get(i))) {
                            return false;
                        }
                    }
                    return true;
                }
                Iterator iterator = this.iterator();
                Iterator otherIterator = list.iterator();
                do {
                    if(!iterator.hasNext()) {
                        if(!otherIterator.hasNext()) {
                            return true;
                        }
                        break;
                    }
                    if(!otherIterator.hasNext() || !EqualityUtil.equal(iterator.next(), otherIterator.next())) {
                        break;
                    }
                } while(true);
            }
        }
        return false;
    }

    @Override
    int copyIntoArray(Object[] array, int offset) {
        // Writes the elements from offset onward and returns the next free slot: offset 2 with
        // size 3 fills slots 2 to 4 and returns 5. The array must have room for them.
        int size = this.size();
        for(int i = 0; i < size; i++) {
            array[offset + i] = this.get(i);
        }
        return offset + size;
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-based formula as List.hashCode, so equal lists hash alike; for example,
        // element hashes 5 and 7 give 31*(31+5)+7 = 1123.
        int hashCode = 1;
        int size = this.size();
        for(int i = 0; i < size; i++) {
            hashCode = 31 * hashCode + this.get(i).hashCode();
        }

        return hashCode;
    }

    @Override
    public final int indexOf(Object object) {
        // No element is null, so null is never found, and contains(null) is false for the same
        // reason.
        if(object == null) {
            return -1;
        }
        int size = this.size();
        for(int i = 0; i < size; i++) {
            if(object.equals(this.get(i))) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final Iterator iterator() {
        return this.listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object object) {
        if(object == null) {
            return -1;
        }
        for(int i = this.size() - 1; i >= 0; i--) {
            if(object.equals(this.get(i))) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return this.listIterator(0);
    }

    @Override
    public final ImmutableLocationList asList() {
        return this;
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ImmutableLocationList subList(int fromIndex, int toIndex) {
        // The full range returns this list and an empty range returns EMPTY; otherwise a view is
        // made, so for size 5, subList(1, 4) gives offset 1 and length 3.
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, this.size());
        int length = toIndex - fromIndex;
        return length == this.size() ? this : (length == 0 ? RegularImmutableList.EMPTY : new ImmutableSubList(this, fromIndex, length));
    }
}

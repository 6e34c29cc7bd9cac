/*
 * Static checks that return a valid index unchanged and otherwise throw IndexOutOfBoundsException,
 * with a message naming the bound that failed.
 */
package app.location;

/**
 * Index checks of the immutable lists; the messages are built with LenientFormat.
 */
final class IndexChecks {
    private IndexChecks() {
    }

    /**
     * An element index lies in 0 until size.
     */
    static int checkElementIndex(int index, int size, String desc) {
        // Example: size 3 accepts 0 to 2. Index 3 fails here with the size message, though
        // checkPositionIndex accepts it.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index < 0
                    ? LenientFormat.lenientFormat("%s (%s) must not be negative", desc, index)
                    : LenientFormat.lenientFormat("%s (%s) must be less than size (%s)", desc, index, size));
        }
        return index;
    }

    /**
     * A position lies between two elements, so it may equal size.
     */
    static int checkPositionIndex(int index, int size, String desc) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badPositionIndex(index, size, desc));
        }
        return index;
    }

    static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            // A bad start is reported first, then a bad end; the order of the two is blamed only
            // when both lie in range. Example: start 2, end 1, size 5 gets the third message, and
            // start 6, end 7, size 5 names the start.
            throw new IndexOutOfBoundsException(start < 0 || start > size
                    ? badPositionIndex(start, size, "start index")
                    : end < 0 || end > size
                    ? badPositionIndex(end, size, "end index")
                    : LenientFormat.lenientFormat("end index (%s) must not be less than start index (%s)", end, start));
        }
    }

    /**
     * A negative index gets its own message, which never mentions the size.
     */
    private static String badPositionIndex(int index, int size, String desc) {
        return index < 0
                ? LenientFormat.lenientFormat("%s (%s) must not be negative", desc, index)
                : LenientFormat.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
    }
}

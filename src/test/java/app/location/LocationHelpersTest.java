/*
 * Pins the exact behaviour of the location package's helper classes, including exception messages
 * and the identity of returned objects. ImmutableLocationList is a read-only list with copies and
 * sub-list views. DurationFormatter, LenientFormat, DirectExecutors and EqualityUtil are small
 * utilities. RemoteBinderStub is a Binder base that checks the interface token before handing a
 * transaction to dispatchTransaction.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.Parcel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationHelpersTest {

    @Test
    public void immutableListCopiesViewsComparesAndRefusesMutation() {
        List<String> source = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "b"));
        ImmutableLocationList list = ImmutableLocationList.copyOf(source);
        // Changing the source after copyOf leaves the list unchanged.
        source.set(0, "z");

        assertEquals(Arrays.asList("a", "b", "c", "d", "b"), list);
        // Equality and hashCode agree with other List types holding the same elements.
        assertEquals(list, new LinkedList<>(Arrays.asList("a", "b", "c", "d", "b")));
        assertNotEquals(list, Arrays.asList("a", "b", "c", "d", "x"));
        assertEquals(Arrays.asList("a", "b", "c", "d", "b").hashCode(), list.hashCode());
        assertEquals(1, list.indexOf("b"));
        assertEquals(4, list.lastIndexOf("b"));
        // Looking up null gives -1 and false instead of throwing.
        assertEquals(-1, list.indexOf(null));
        assertFalse(list.contains(null));

        ImmutableLocationList sub = list.subList(1, 4);
        assertEquals(Arrays.asList("b", "c", "d"), sub);
        // A view of a view counts indexes from its own start, so index 1 of b,c,d is c.
        assertEquals(Collections.singletonList("c"), sub.subList(1, 2));
        // A full-range sub-list returns the list itself, and an empty range returns the shared
        // empty list.
        assertSame(list, list.subList(0, 5));
        assertSame(ImmutableLocationList.of(), list.subList(2, 2));
        // A copy of a view no longer shares the larger array.
        ImmutableLocationList copy = ImmutableLocationList.copyOf(sub);
        assertEquals(sub, copy);
        assertEquals(3, copy.internalArray().length);
        assertSame(list, ImmutableLocationList.copyOf(list));
        // Copies into one shared array go after what is already there.
        Object[] shared = {"x", null, null, null, null, null, null, null, null};
        // copyIntoArray writes from the given offset and returns the next free index. The view
        // fills slots 1 to 3 and returns 4; the list then fills 4 to 8 and returns 9.
        assertEquals(4, sub.copyIntoArray(shared, 1));
        assertEquals(9, list.copyIntoArray(shared, 4));
        assertEquals(Arrays.asList("x", "b", "c", "d", "a", "b", "c", "d", "b"), Arrays.asList(shared));

        // Starting at 3 on a three-element view puts the cursor at the end. previous and next both
        // return d, and previousIndex is 2, counted within the view.
        ListIterator iterator = sub.listIterator(3);
        assertFalse(iterator.hasNext());
        assertEquals("d", iterator.previous());
        assertEquals("d", iterator.next());
        assertEquals(2, iterator.previousIndex());
        assertThrows(UnsupportedOperationException.class, () -> iterator.set("x"));
        assertThrows(UnsupportedOperationException.class, iterator::remove);

        NullPointerException nullElement = assertThrows(NullPointerException.class,
                () -> ImmutableLocationList.copyOf(Arrays.asList("a", null, null)));
        // The message names the first null, index 1, even though index 2 is also null.
        assertEquals("at index 1", nullElement.getMessage());

        // Every mutator throws, including clear on a view.
        for (Runnable mutation : new Runnable[] {
                () -> list.add("x"), () -> list.add(0, "x"), () -> list.addAll(Arrays.asList("x")),
                () -> list.addAll(0, Arrays.asList("x")), () -> list.remove("a"), () -> list.remove(0),
                () -> list.removeAll(Arrays.asList("q")), () -> list.retainAll(Arrays.asList("a")),
                () -> list.set(0, "x"), () -> list.clear(), () -> sub.clear() }) {
            assertThrows(UnsupportedOperationException.class, mutation::run);
        }
    }

    @Test
    public void emptyListsAndIndexChecks() {
        ImmutableLocationList empty = ImmutableLocationList.copyOf(new ArrayList<>());
        // An empty copy is the shared empty instance.
        assertSame(ImmutableLocationList.of(), empty);
        assertFalse(empty.iterator().hasNext());
        // The empty list hands out the same iterator object each time.
        assertSame(empty.listIterator(), empty.listIterator(0));
        assertThrows(java.util.NoSuchElementException.class, () -> empty.iterator().next());

        ImmutableLocationList list = ImmutableLocationList.copyOf(Arrays.asList("a", "b"));
        assertEquals("index (2) must be less than size (2)",
                assertThrows(IndexOutOfBoundsException.class, () -> list.get(2)).getMessage());
        assertEquals("index (-1) must not be negative",
                assertThrows(IndexOutOfBoundsException.class, () -> list.subList(0, 1).get(-1)).getMessage());
        assertEquals("index (3) must not be greater than size (2)",
                assertThrows(IndexOutOfBoundsException.class, () -> list.listIterator(3)).getMessage());
        assertEquals("end index (0) must not be less than start index (1)",
                assertThrows(IndexOutOfBoundsException.class, () -> list.subList(1, 0)).getMessage());
        assertEquals("start index (-1) must not be negative",
                assertThrows(IndexOutOfBoundsException.class, () -> list.subList(-1, 1)).getMessage());
        assertEquals("end index (3) must not be greater than size (2)",
                assertThrows(IndexOutOfBoundsException.class, () -> list.subList(0, 3)).getMessage());
    }

    @Test
    public void formatsDurations() {
        // 90061001 ms is 86_400_000 + 3_600_000 + 60_000 + 1_000 + 1, one of each unit. Units that
        // are zero are left out, and zero itself prints as 0s.
        assertEquals("1d1h1m1s1ms", DurationFormatter.format(90061001));
        assertEquals("0s", DurationFormatter.format(0));
        assertEquals("1h", DurationFormatter.format(3600000));
        // The sign is printed once, then the magnitude: 60500 gives 1m500ms, with zero seconds
        // omitted.
        assertEquals("-1m500ms", DurationFormatter.format(-60500));
        // Long.MIN_VALUE's magnitude is one more than MAX_VALUE's, ending in 808 rather than 807,
        // and it is printed without overflow.
        assertEquals("-106751991167d7h12m55s808ms", DurationFormatter.format(Long.MIN_VALUE));
        assertEquals("106751991167d7h12m55s807ms", DurationFormatter.format(Long.MAX_VALUE));
    }

    @Test
    public void formatsLeniently() {
        // Placeholders without an argument stay as %s. Extra arguments are appended in brackets,
        // with null printed as null.
        assertEquals("a 1 b %s", LenientFormat.lenientFormat("a %s b %s", 1));
        assertEquals("x 1 [2, null]", LenientFormat.lenientFormat("x %s", 1, 2, null));
        Object broken = new Object() {
            @Override
            public String toString() {
                throw new IllegalStateException();
            }
        };
        Object[] args = {broken};
        // A toString that throws is replaced by a marker naming the object and the exception. The
        // marker is also written back into the args array.
        String formatted = LenientFormat.lenientFormat("%s", args);
        assertTrue(formatted, formatted.startsWith("<" + broken.getClass().getName() + "@"));
        assertTrue(formatted, formatted.endsWith(" threw java.lang.IllegalStateException>"));
        assertEquals(formatted, args[0]);
    }

    @Test
    public void directExecutorRunsOnCallerAndEqualityHandlesNull() {
        Executor executor = DirectExecutors.directExecutor();
        assertSame(executor, DirectExecutors.directExecutor());
        Thread[] ranOn = new Thread[1];
        // The task runs at once on the calling thread.
        executor.execute(() -> ranOn[0] = Thread.currentThread());
        assertSame(Thread.currentThread(), ranOn[0]);

        assertTrue(EqualityUtil.equal(null, null));
        // Equality uses equals, not identity, and treats two nulls as equal.
        assertTrue(EqualityUtil.equal("a", new String("a")));
        assertFalse(EqualityUtil.equal(null, "a"));
        assertFalse(EqualityUtil.equal("a", null));
    }

    private static final class EchoBinder extends RemoteBinderStub {
        EchoBinder() {
            super("app.location.IEcho");
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            // Replies with the transaction code plus the int read from data.
            reply.writeInt(code + data.readInt());
            return true;
        }
    }

    @Test
    public void remoteBinderStubEnforcesDescriptorAndDispatches() throws Exception {
        EchoBinder binder = new EchoBinder();
        // Asking for its own descriptor returns the binder itself.
        assertSame(binder, binder.queryLocalInterface("app.location.IEcho"));
        assertSame(binder, binder.asBinder());

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The interface token must come first. onTransact checks it, then dispatches with code 2
        // and value 40, giving 42.
        data.writeInterfaceToken("app.location.IEcho");
        data.writeInt(40);
        data.setDataPosition(0);
        assertTrue(binder.onTransact(2, data, reply, 0));
        reply.setDataPosition(0);
        assertEquals(42, reply.readInt());

        Parcel wrong = Parcel.obtain();
        wrong.writeInterfaceToken("other.Descriptor");
        wrong.writeInt(1);
        wrong.setDataPosition(0);
        // A different token is refused with SecurityException before dispatch.
        assertThrows(SecurityException.class, () -> binder.onTransact(2, wrong, Parcel.obtain(), 0));

        // Platform codes go to Binder, which answers an interface query with the descriptor.
        Parcel descriptor = Parcel.obtain();
        assertTrue(binder.onTransact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), descriptor, 0));
        descriptor.setDataPosition(0);
        assertEquals("app.location.IEcho", descriptor.readString());
    }
}

/*
 * Holds a listener holder and a task source for a registration made elsewhere; flush completes the
 * source with null, and registering again through this object is refused.
 */
package app.location;

import com.google.android.gms.common.api.internal.d_2;

import tasks.TaskCompletionSource;

final class ListenerRegistration implements LocationCallbackHolder {
    final d_2 listenerHolder;
    final TaskCompletionSource source;

    ListenerRegistration(LocationClient locationClient, d_2 listenerHolder, TaskCompletionSource taskCompletionSource) {
        this.listenerHolder = listenerHolder;
        source = taskCompletionSource;
    }

    @Override
    public final void register(d_2 listenerHolder) {
        // Always throws, so this object can only report its holder and complete its source.
        throw new IllegalStateException();
    }

    @Override
    public final d_2 getListenerHolder() {
        return listenerHolder;
    }

    @Override
    public final void flush() {
        source.setResult(null);
    }
}

package app.location;

import com.google.android.gms.common.api.internal.ListenerHolder;

import tasks.TaskCompletionSource;

/**
 * Holder for an already registered listener. flush completes the task with a null result.
 */
final class ListenerRegistration implements LocationCallbackHolder {
    final ListenerHolder listenerHolder;
    final TaskCompletionSource source;

    ListenerRegistration(LocationClient locationClient, ListenerHolder listenerHolder, TaskCompletionSource taskCompletionSource) {
        this.listenerHolder = listenerHolder;
        source = taskCompletionSource;
    }

    @Override
    public final void register(ListenerHolder listenerHolder) {
        // Registering again through this object always throws IllegalStateException.
        throw new IllegalStateException();
    }

    @Override
    public final ListenerHolder getListenerHolder() {
        return listenerHolder;
    }

    @Override
    public final void flush() {
        source.setResult(null);
    }
}

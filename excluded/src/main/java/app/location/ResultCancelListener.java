/*
 * When the task is cancelled, asks the client to remove the listener registered under the stored
 * key. It passes true as the flag and a new task source whose outcome nothing waits on.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;

import tasks.OnCanceledListener;
import tasks.TaskCompletionSource;

public final class ResultCancelListener implements OnCanceledListener {
    public final LocationClient client;
    public final ListenerHolder.ListenerKey listenerKey;

    public ResultCancelListener(LocationClient locationClient, ListenerHolder.ListenerKey listenerKey) {
        client = locationClient;
        this.listenerKey = listenerKey;
    }

    @Override
    public final void onCanceled() {
        LocationClient client2 = client;
        ListenerHolder.ListenerKey listenerKey = this.listenerKey;
        try {
            // A RemoteException from the removal is caught, so onCanceled does not throw.
            client2.removeListener(listenerKey, true, new TaskCompletionSource());
        } catch (RemoteException e) {

        }
    }
}

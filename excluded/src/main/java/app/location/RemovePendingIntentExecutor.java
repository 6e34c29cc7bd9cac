/*
 * Removes the location updates tied to a PendingIntent as a remote call. accept casts its
 * arguments to the client and the task source, then wraps the source in a TaskResultCallback and
 * that in a StatusCallback. It passes this callback with the PendingIntent to the service's
 * removeLocationUpdates, so the status the service reports can reach the task.
 */
package app.location;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Preconditions;

import remote.RemoteCall;
import remote.StatusCallback;
import tasks.TaskCompletionSource;

public final class RemovePendingIntentExecutor implements RemoteCall {
    public final PendingIntent pendingIntent;

    public RemovePendingIntentExecutor(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void accept(Object client, Object resultSource) throws RemoteException {
        PendingIntent pendingIntent = this.pendingIntent;
        // Arguments of the wrong type fail here with ClassCastException, before any remote call is
        // made.
        PendingIntentClient pendingIntentClient = (PendingIntentClient) client;
        TaskCompletionSource source = (TaskCompletionSource) resultSource;

        Api api = LocationApis.API;

        TaskResultCallback taskResultCallback = new TaskResultCallback(source);
        Preconditions.checkNotNull(taskResultCallback, "ResultHolder not provided.");
        StatusCallback statusCallback = new StatusCallback(taskResultCallback);

        ((ILocationService) pendingIntentClient.getService())
                .removeLocationUpdates(pendingIntent, statusCallback);
    }
}

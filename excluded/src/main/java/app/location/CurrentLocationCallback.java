/*
 * Completes a pending single-location request from the first location result and then unregisters
 * itself. The task source receives the last location in the result, and the callback then asks the
 * client to remove the listener under a key built from itself.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import tasks.TaskCompletionSource;

final class CurrentLocationCallback extends LocationCallback {
        final LocationClient client;
        final TaskCompletionSource source;

        CurrentLocationCallback(LocationClient locationClient, TaskCompletionSource taskCompletionSource) {
            client = locationClient;
            source = taskCompletionSource;
        }

        @Override
        public final void onLocationResult(LocationResult locationResult) {
            source.setResult(locationResult.getLastLocation());

            LocationClient client2 = client;
            // The key pairs this callback object with the tag GetCurrentLocation, and removal is
            // requested under that key.
            ListenerHolder.ListenerKey key = ListenerHolders.createListenerKey(this, "GetCurrentLocation");
            try {
                // A fresh source is passed, so the outcome of the removal does not reach the
                // caller's task; a RemoteException is caught and dropped.
                client2.removeListener(key, false, new TaskCompletionSource());
            } catch (RemoteException e) {

            }
        }
    }

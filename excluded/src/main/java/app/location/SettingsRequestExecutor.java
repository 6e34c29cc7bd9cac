/*
 * Runs a location-settings check as a remote call. accept rejects a null request and wraps the
 * task source in a LocationResponseCallback. It then passes the request and the callback to the
 * service's checkLocationSettings, through which the settings result can complete the task.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.LocationSettingsRequest;

import remote.RemoteCall;
import tasks.TaskCompletionSource;

public final class SettingsRequestExecutor implements RemoteCall {
    public final LocationSettingsRequest request;

    public SettingsRequestExecutor(LocationSettingsRequest request) {
        this.request = request;
    }

    @Override
    public final void accept(Object client, Object resultSource) throws RemoteException {
        LocationSettingsRequest request = this.request;
        LocationClient locationClient = (LocationClient) client;
        TaskCompletionSource source = (TaskCompletionSource) resultSource;

        // A null request throws IllegalArgumentException before the service is contacted.
        Preconditions.checkArgument(request != null, "locationSettingsRequest can't be null");

        LocationResponseCallback responseCallback = new LocationResponseCallback(source);
        String packageName = null;
        ((ILocationService) locationClient.getService())
                .checkLocationSettings(request, responseCallback, packageName);
    }
}

/*
 * Adapts a location-update request with a listener holder to the remote-call shape. accept casts
 * its two arguments to the LocationClient and the task source. It then delegates to the client's
 * requestLocationUpdates with the stored holder and request, leaving registration and completion
 * of the source to the client.
 */
package app.location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationRequest;

import remote.RemoteCall;
import tasks.TaskCompletionSource;

public final class RequestLocationUpdatesExecutor implements RemoteCall {
    public final LocationListenerHolder listenerHolder;
    public final LocationRequest locationRequest;

    public RequestLocationUpdatesExecutor(LocationListenerHolder locationListenerHolder, LocationRequest locationRequest) {
        listenerHolder = locationListenerHolder;
        this.locationRequest = locationRequest;
    }

    @Override
    public final void accept(Object client, Object resultSource) {
        LocationListenerHolder locationListenerTaskKey = listenerHolder;
        LocationRequest locationCallbackTask = locationRequest;
        LocationClient locationClient = (LocationClient) client;
        TaskCompletionSource source = (TaskCompletionSource) resultSource;
        Api api = LocationServiceApis.API;
        locationClient.requestLocationUpdates(locationListenerTaskKey, locationCallbackTask, source);
    }
}

/*
 * Adapts a PendingIntent-based update request to the remote-call shape. accept casts its arguments
 * to the LocationClient and the task source and delegates to requestPendingIntentUpdates, which
 * then owns completing the source.
 */
package app.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationRequest;

import remote.RemoteCall;
import tasks.TaskCompletionSource;

public final class RequestPendingIntentExecutor implements RemoteCall {
    public final PendingIntent pendingIntent;
    public final LocationRequest locationRequest;

    public RequestPendingIntentExecutor(PendingIntent pendingIntent, LocationRequest locationRequest) {
        this.pendingIntent = pendingIntent;
        this.locationRequest = locationRequest;
    }

    @Override
    public final void accept(Object client, Object resultSource) {
        PendingIntent pendingIntent = this.pendingIntent;
        LocationRequest locationRequest = this.locationRequest;
        // A client or source of any other type fails here with ClassCastException.
        LocationClient locationClient = (LocationClient) client;
        TaskCompletionSource source = (TaskCompletionSource) resultSource;
        Api api = LocationServiceApis.API;
        locationClient.requestPendingIntentUpdates(pendingIntent, locationRequest, source);
    }
}

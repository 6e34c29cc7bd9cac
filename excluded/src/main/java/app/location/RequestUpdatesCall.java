/*
 * Remote call that pairs a LocationListenerHandle with a LocationRequest and hands both, plus the
 * ResultSource, to requestLocationUpdates on the FusedLocationClientImpl given as first argument.
 * The field named client holds the listener handle, while the API client arrives only through
 * accept.
 */
package app.location;

import com.google.android.gms.location.LocationRequest;

import app.api.RemoteCall;
import app.tasks.ResultSource;

public final class RequestUpdatesCall implements RemoteCall {
    public final LocationListenerHandle client;
    public final LocationRequest request;

    public RequestUpdatesCall(LocationListenerHandle client, LocationRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public final void accept(Object obj1, Object obj2) {
        LocationListenerHandle client = this.client;
        LocationRequest request = this.request;
        FusedLocationClientImpl apiClient = (FusedLocationClientImpl) obj1;
        ResultSource domainCompletionCallback = (ResultSource) obj2;
        com.google.android.gms.common.api.a_2 apiKey = FusedLocationApis.API;
        apiClient.requestLocationUpdates(client, request, domainCompletionCallback);
    }
}

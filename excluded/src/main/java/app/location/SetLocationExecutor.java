/*
 * Wraps a single mock location as a remote call: accept casts its arguments to the LocationClient
 * and the task source, then delegates to setMockLocation with the stored location so the client
 * completes the source.
 */
package app.location;

import android.location.Location;

import com.google.android.gms.common.api.Api;

import remote.RemoteCall;
import tasks.TaskCompletionSource;

public final class SetLocationExecutor implements RemoteCall {
    public final Location location;

    public SetLocationExecutor(Location location) {
        this.location = location;
    }

    @Override
    public final void accept(Object client, Object resultSource) {
        Location location = this.location;
        LocationClient locationClient = (LocationClient) client;
        TaskCompletionSource source = (TaskCompletionSource) resultSource;
        Api api = LocationServiceApis.API;
        locationClient.setMockLocation(location, source);
    }
}

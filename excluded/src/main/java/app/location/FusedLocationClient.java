/*
 * Exposes a location-settings check as a Task. The GoogleApi base is bound to
 * LocationServiceApis.API with no options and default settings. checkLocationSettings wraps the
 * request in a SettingsRequestExecutor and packages it as a TaskApiCall. It hands that call to
 * doRead, which runs it against the connected client and returns the Task the executor completes.
 */
package app.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import remote.RemoteCall;

public final class FusedLocationClient extends GoogleApi implements SettingsClient {
    public FusedLocationClient(Context context) {
        super(context, LocationServiceApis.API, Api.ApiOptions.NO_OPTIONS, Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task checkLocationSettings(LocationSettingsRequest locationSettingsRequest) {
        RemoteCall remoteCall = new SettingsRequestExecutor(locationSettingsRequest);

        TaskApiCall.Builder builder = TaskApiCall.builder();

        builder.run(remoteCall);

        int methodKey = 2426;
        builder.setMethodKey(methodKey);

        TaskApiCall build = builder.build();

        return doRead(build);
    }
}

/*
 * Singleton remote call that casts its first argument to FusedLocationClientImpl and its second to
 * ResultSource, then completes the source at once with client.getLastLocation(); arguments of
 * other types throw ClassCastException.
 */
package app.location;

import app.api.RemoteCall;
import app.tasks.ResultSource;

public final class GetLastLocationCall implements RemoteCall {
    public static final GetLastLocationCall INSTANCE = new GetLastLocationCall();

    private GetLastLocationCall() {
    }

    @Override
    public final void accept(Object obj1, Object obj2) {
        FusedLocationClientImpl client = (FusedLocationClientImpl) obj1;
        ResultSource domainCompletionCallback = (ResultSource) obj2;
        com.google.android.gms.common.api.a_2 apiKey = FusedLocationApis.API;
        domainCompletionCallback.setResult(client.getLastLocation());
    }
}

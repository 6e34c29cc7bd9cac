/*
 * Remote call that hands the stored j_2 and the ResultSource to
 * FusedLocationClientImpl.submitRequest. It never sets a result itself, so completing the source
 * is left to that method.
 */
package app.location;

import com.google.android.gms.location.j_2;

import app.api.RemoteCall;
import app.tasks.ResultSource;

public final class RemoveLocationRequestCall implements RemoteCall {
    public final j_2 request;

    public RemoveLocationRequestCall(j_2 request) {
        this.request = request;
    }

    @Override
    public final void accept(Object obj1, Object obj2) {
        j_2 request = this.request;
        FusedLocationClientImpl client = (FusedLocationClientImpl) obj1;
        ResultSource domainCompletionCallback = (ResultSource) obj2;
        com.google.android.gms.common.api.a_2 apiKey = FusedLocationApis.API;
        client.submitRequest(request, domainCompletionCallback);
    }
}

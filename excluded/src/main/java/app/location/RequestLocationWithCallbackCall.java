/*
 * Remote call that forwards the stored f_2 request and CancelToken, together with the ResultSource
 * given as second argument, to requestLocation on the FusedLocationClientImpl given as first
 * argument. A wrong argument type throws ClassCastException, and completing the source is left to
 * requestLocation.
 */
package app.location;

import com.google.android.gms.location.f_2;

import app.api.RemoteCall;
import app.tasks.CancelToken;
import app.tasks.ResultSource;

public final class RequestLocationWithCallbackCall implements RemoteCall {
    public final f_2 request;
    public final CancelToken callback;

    public RequestLocationWithCallbackCall(f_2 request, CancelToken callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj1, Object obj2) {
        f_2 request = this.request;
        CancelToken callback = this.callback;
        FusedLocationClientImpl client = (FusedLocationClientImpl) obj1;
        ResultSource domainCompletionCallback = (ResultSource) obj2;
        com.google.android.gms.common.api.a_2 apiKey = FusedLocationApis.API;
        client.requestLocation(request, callback, domainCompletionCallback);
    }
}

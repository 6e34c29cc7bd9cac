/*
 * Singleton remote call that builds a fresh j_2 with new j_2.a_2().a() on each accept. It submits
 * that j_2, together with the ResultSource, through FusedLocationClientImpl.submitRequest.
 */
package app.location;

import com.google.android.gms.location.j_2;

import app.api.RemoteCall;
import app.tasks.ResultSource;

public final class RequestDefaultUpdatesCall implements RemoteCall {
    public static final RequestDefaultUpdatesCall INSTANCE = new RequestDefaultUpdatesCall();

    private RequestDefaultUpdatesCall() {
    }

    @Override
    public final void accept(Object obj1, Object obj2) {
        FusedLocationClientImpl client = (FusedLocationClientImpl) obj1;
        ResultSource domainCompletionCallback = (ResultSource) obj2;
        client.submitRequest(new j_2.a_2().a(), domainCompletionCallback);
    }
}

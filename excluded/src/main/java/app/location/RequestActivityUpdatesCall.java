/*
 * Remote call that registers activity updates. It wraps the ResultSource in a TaskResultHolder and
 * passes the request, the PendingIntent and that holder to s_2.m with their messages. It then
 * wraps the holder in a ResultHolderCallback and sends the request, the intent and the callback to
 * the client's service, cast to ILocationService. accept itself never completes the source.
 */
package app.location;

import android.app.PendingIntent;

import com.google.android.gms.common.internal.s_2;
import com.google.android.gms.location.e0_2;

import app.api.RemoteCall;
import app.api.ResultHolderCallback;
import app.tasks.ResultSource;

public final class RequestActivityUpdatesCall implements RemoteCall {
    public final e0_2 request;
    public final PendingIntent pendingIntent;

    public RequestActivityUpdatesCall(e0_2 request, PendingIntent pendingIntent) {
        this.request = request;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void accept(Object obj1, Object obj2) {
        e0_2 request = this.request;
        PendingIntent pendingIntent = this.pendingIntent;
        ActivityRecognitionClientImpl client = (ActivityRecognitionClientImpl) obj1;
        ResultSource domainCompletionCallback = (ResultSource) obj2;
        com.google.android.gms.common.api.a_2 apiKey = ActivityRecognitionApis.API;
        TaskResultHolder baseImplementationResultHolder = new TaskResultHolder(domainCompletionCallback);
        s_2.m(request, "ActivityRecognitionRequest can't be null.");
        s_2.m(pendingIntent, "PendingIntent must be specified.");
        s_2.m(baseImplementationResultHolder, "ResultHolder not provided.");
        // The service receives only this proxy, so the outcome can reach domainCompletionCallback
        // only through the ResultHolderCallback and TaskResultHolder chain.
        ResultHolderCallback callbackProxy = new ResultHolderCallback(baseImplementationResultHolder);
        ((ILocationService) client.getService()).requestActivityUpdates(request, pendingIntent, callbackProxy);
    }
}

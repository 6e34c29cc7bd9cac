/*
 * Remote call that asks the FusedLocationClientImpl given as first argument for updates delivered
 * to the stored PendingIntent. It passes the ResultSource, and null as the third argument, to
 * requestUpdatesByIntent, which is left to complete the source.
 */
package app.location;

import android.app.PendingIntent;

import app.api.RemoteCall;
import app.tasks.ResultSource;

public final class RequestUpdatesByIntentCall implements RemoteCall {
    public final PendingIntent pendingIntent;

    public RequestUpdatesByIntentCall(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void accept(Object obj1, Object obj2) {
        PendingIntent pendingIntent = this.pendingIntent;
        FusedLocationClientImpl client = (FusedLocationClientImpl) obj1;
        ResultSource domainCompletionCallback = (ResultSource) obj2;
        com.google.android.gms.common.api.a_2 apiKey = FusedLocationApis.API;
        client.requestUpdatesByIntent(pendingIntent, domainCompletionCallback, null);
    }
}

/*
 * Remote call that casts its first argument to ActivityRecognitionClientImpl, removes activity
 * updates for the stored PendingIntent, then completes the ResultSource with null. Because
 * setResult runs last, an exception from removeActivityUpdates leaves the source uncompleted here.
 */
package app.location;

import android.app.PendingIntent;

import app.api.RemoteCall;
import app.tasks.ResultSource;

public final class RemoveLocationByIntentCall implements RemoteCall {
    public final PendingIntent pendingIntent;

    public RemoveLocationByIntentCall(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void accept(Object obj1, Object obj2) {
        PendingIntent pendingIntent = this.pendingIntent;
        ActivityRecognitionClientImpl client = (ActivityRecognitionClientImpl) obj1;
        ResultSource domainCompletionCallback = (ResultSource) obj2;
        com.google.android.gms.common.api.a_2 apiKey = ActivityRecognitionApis.API;
        client.removeActivityUpdates(pendingIntent);
        domainCompletionCallback.setResult(null);
    }
}

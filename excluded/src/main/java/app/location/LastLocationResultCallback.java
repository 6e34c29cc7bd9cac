/*
 * Completes a ResultSource with a status and a location through TaskResults.completeWithResult.
 * The client passed to the constructor is not stored, so onResult uses only the source.
 */
package app.location;

import android.location.Location;

import com.google.android.gms.common.api.Status;

import app.api.TaskResults;
import app.tasks.ResultSource;

final class LastLocationResultCallback extends LocationStatusCallback {
    final ResultSource domainCompletionCallback;

    LastLocationResultCallback(FusedLocationClientImpl client, ResultSource domainCompletionCallback) {
        this.domainCompletionCallback = domainCompletionCallback;
    }

    @Override
    public final void onResult(Status status, Location location) {
        TaskResults.completeWithResult(status, location, this.domainCompletionCallback);
    }
}

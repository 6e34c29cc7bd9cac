/*
 * Completes a ResultSource from a settings result: the p_2's status decides the outcome, and a new
 * o built from the same p_2 is the value; both go to TaskResults.completeWithResult.
 */
package app.location;

import com.google.android.gms.location.p_2;

import app.api.TaskResults;
import app.tasks.ResultSource;

final class LocationResponseCallback extends SettingsResultCallback {
    final ResultSource domainCompletionCallback;

    LocationResponseCallback(ResultSource completionCallback) {
        this.domainCompletionCallback = completionCallback;
    }

    @Override
    public final void onSettingsResult(p_2 locationResult) {
        TaskResults.completeWithResult(locationResult.getStatus(), new com.google.android.gms.location.o(locationResult), this.domainCompletionCallback);
    }
}

/*
 * Completes a ResultSource from a status result. onResult passes the result's status to
 * TaskResults.completeWithStatus, and onCompleted calls c() on the w0_2 stored at construction;
 * neither method reads the other's field.
 */
package app.location;

import com.google.android.gms.location.w0_2;

import app.api.TaskResults;
import app.tasks.ResultSource;

final class ClearCallback extends StatusResultCallback {
    final ResultSource domainCompletionCallback;
    final w0_2 previousCallback;

    ClearCallback(ResultSource completionCallback, w0_2 flushCallback) {
        this.domainCompletionCallback = completionCallback;
        this.previousCallback = flushCallback;
    }

    @Override
    public final void onCompleted() {
        this.previousCallback.c();
    }

    @Override
    public final void onResult(StatusResult r) {
        TaskResults.completeWithStatus(r.getStatus(), this.domainCompletionCallback);
    }
}

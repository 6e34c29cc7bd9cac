/*
 * Completes a ResultSource through TaskResults.completeWithResult, using the incoming
 * StatusResult's status and the value r given at construction; onCompleted does nothing.
 */
package app.location;

import app.api.TaskResults;
import app.tasks.ResultSource;

final class StatusCallback extends StatusResultCallback {
    final Object r;
    final ResultSource domainCompletionCallback;

    StatusCallback(Object r, ResultSource domainCompletionCallback) {
        this.r = r;
        this.domainCompletionCallback = domainCompletionCallback;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onResult(StatusResult r) {
        TaskResults.completeWithResult(r.getStatus(), this.r, this.domainCompletionCallback);
    }
}

/*
 * Completes a ResultSource from a status result. onResult passes the result's status to
 * TaskResults.completeWithStatus, while onCompleted calls zzf() on the stored t0_2; both fields
 * are set once in the constructor.
 */
package app.location;

import com.google.android.gms.location.t0_2;

import app.api.TaskResults;
import app.tasks.ResultSource;

final class FlushCallback extends StatusResultCallback {
    final ResultSource domainCompletionCallback;
    final t0_2 flushCallback;

    FlushCallback(ResultSource completionCallback, t0_2 flushCallback) {
        this.domainCompletionCallback = completionCallback;
        this.flushCallback = flushCallback;
    }

    @Override
    public final void onCompleted() {
        this.flushCallback.zzf();
    }

    @Override
    public final void onResult(StatusResult r) {
        TaskResults.completeWithStatus(r.getStatus(), this.domainCompletionCallback);
    }
}

/*
 * Receives a Status from a remote call and passes it, with the stored key and the task source, to
 * ResultUtils.setResult, which decides how the source completes.
 */
package app.location;

import com.google.android.gms.common.api.Status;

import remote.IStatusCallback;
import remote.ResultUtils;
import tasks.TaskCompletionSource;

final class StatusResultCallback extends IStatusCallback.Stub {
        final Object key;
        final TaskCompletionSource source;

        StatusResultCallback(LocationClient locationClient, Object obj, TaskCompletionSource taskCompletionSource) {
            key = obj;
            source = taskCompletionSource;
        }

        @Override
        public final void onResult(Status result) {
            ResultUtils.setResult(result, key, source);
        }
    }

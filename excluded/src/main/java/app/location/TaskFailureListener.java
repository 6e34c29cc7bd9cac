/*
 * Copies only a failure from one task into another task source; a successful task leaves the
 * source untouched.
 */
package app.location;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import tasks.TaskCompletionSource;

public final class TaskFailureListener implements OnCompleteListener {
    public final TaskCompletionSource completionSource;

    public TaskFailureListener(TaskCompletionSource taskCompletionSource) {
        completionSource = taskCompletionSource;
    }

    @Override
    public final void onComplete(Task task) {
        TaskCompletionSource taskCompletionSource = completionSource;
        int version = LocationClient.VERSION;
        if (!task.isSuccessful()) {
            Exception taskException = task.getException();
            // getClass throws NullPointerException when a failed task carries no exception, so
            // null is never passed to setException.
            taskException.getClass();
            taskCompletionSource.setException(taskException);
        }
    }
}

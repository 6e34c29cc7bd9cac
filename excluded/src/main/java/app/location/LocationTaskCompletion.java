/*
 * Continuation that copies a finished Task's outcome into a ResultSource. A successful task's
 * result is cast to Location and offered with trySetResult; otherwise its exception goes to
 * trySetException. Either way it returns null.
 */
package app.location;

import android.location.Location;

import com.google.android.gms.tasks.Task;

import app.tasks.ResultSource;
import app.tasks.TaskContinuation;

public final class LocationTaskCompletion implements TaskContinuation {
    public final ResultSource domainCompletionCallback;

    public LocationTaskCompletion(ResultSource domainCompletionCallback) {
        this.domainCompletionCallback = domainCompletionCallback;
    }

    @Override
    public final Object then(Task task) {
        ResultSource domainCompletionCallback = this.domainCompletionCallback;
        com.google.android.gms.common.api.a_2 apiKey = FusedLocationApis.API;
        if (task.isSuccessful()) {
            domainCompletionCallback.trySetResult((Location) task.getResult());
        } else {
            // A failed task without an exception makes the next line throw NullPointerException
            // instead of completing the source.
            Exception exception = task.getException();
            // null check
            exception.getClass();
            domainCompletionCallback.trySetException(exception);
        }
        return null;
    }
}

/*
 * Shared continuation, reached through INSTANCE because the constructor is private; its then
 * ignores the task and always returns null.
 */
package app.location;

import com.google.android.gms.tasks.Task;

import app.tasks.TaskContinuation;

public final class NoOpTaskContinuation implements TaskContinuation {
    public static final NoOpTaskContinuation INSTANCE = new NoOpTaskContinuation();

    @Override
    public final Object then(Task task) {
        com.google.android.gms.common.api.a_2 apiKey = FusedLocationApis.API;
        return null;
    }

    private NoOpTaskContinuation() {
    }
}

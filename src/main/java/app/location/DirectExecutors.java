/*
 * Returns the one shared DirectExecutor.INSTANCE on every call, never a new executor.
 */
package app.location;

import java.util.concurrent.Executor;

public abstract class DirectExecutors {

    public static Executor directExecutor() {
        return DirectExecutor.INSTANCE;
    }

}

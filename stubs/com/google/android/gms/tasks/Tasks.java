// Stand-in for Google Play services' Tasks: completed tasks and blocking waits.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        Task<TResult> task = new Task<>();
        task.complete(result, null);
        return task;
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        Task<TResult> task = new Task<>();
        task.complete(null, e);
        return task;
    }

    /** Blocks until the task completes; a failure is thrown wrapped in an ExecutionException. */
    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        // Unlike Play services, no IllegalStateException when called on the main thread.
        if (!task.await(unit.toMillis(timeout))) throw new TimeoutException("Timed out waiting for Task");
        if (!task.isSuccessful()) throw new ExecutionException(task.getException());
        return task.getResult();
    }
}

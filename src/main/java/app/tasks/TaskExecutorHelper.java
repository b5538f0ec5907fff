/*
 * Runs a Runnable on a TaskExecutor's serial executor.
 */
package app.tasks;

public final class TaskExecutorHelper {

    public static void executeOnSerialExecutor(TaskExecutor task, Runnable runnable) {
        task.getSerialExecutor().execute(runnable);
    }
}

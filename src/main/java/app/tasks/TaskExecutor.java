/*
 * Supplies a background executor, a serial executor and a way to run work on the main thread.
 */
package app.tasks;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

public interface TaskExecutor {
    Executor getBackgroundExecutor();

    SerialExecutor getSerialExecutor();

    void executeOnMainThread(Runnable runnable);
}

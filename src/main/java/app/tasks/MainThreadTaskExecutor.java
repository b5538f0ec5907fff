/*
 * Runs tasks on the main thread by posting them to a Handler on the main Looper, and wraps the
 * given background executor in one SerialExecutor.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

public class MainThreadTaskExecutor implements TaskExecutor {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };
    /**
     * Returned by both getBackgroundExecutor and getSerialExecutor, so background tasks run one at
     * a time in submission order.
     */
    private final SerialExecutor serialExecutor;

    public MainThreadTaskExecutor(Executor backgroundExecutor) {
        serialExecutor = new SerialExecutor(backgroundExecutor);
    }

    @Override
    public Executor getBackgroundExecutor() {
        return serialExecutor;
    }

    @Override
    public SerialExecutor getSerialExecutor() {
        return serialExecutor;
    }

    @Override
    public void executeOnMainThread(Runnable task) {
        mainThreadExecutor.execute(task);
    }
}

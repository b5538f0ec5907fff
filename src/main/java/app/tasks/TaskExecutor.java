package app.tasks;

import androidx.work.impl.utils.m_2;

import java.util.concurrent.Executor;

/**
 * Implementations choose which executor each of these three entry points uses.
 */
public interface TaskExecutor {
    Executor getBackgroundExecutor();

    m_2 getSerialExecutor();

    void executeOnMainThread(Runnable runnable);
}

package com.minonix.video.internal.call;

import com.minonix.video.internal.util.SerialExecutor;

/**
 * Runs the state machine's timers and the TURN fetch on the call's task queue, so they stay in
 * order with every other PeerConnection task.
 */
class CallScheduler {

    private final SerialExecutor executor;

    CallScheduler(SerialExecutor executor) {
        this.executor = executor;
    }

    void execute(Runnable task) {
        executor.execute(task);
    }

    void schedule(Runnable task, int delayMillis) {
        executor.schedule(task, delayMillis);
    }

    /**
     * Removes the task through the same executor that schedule put it on.
     */
    void cancel(Runnable task) {
        executor.remove(task);
    }
}

// Stand-in for the Paper type io.papermc.paper.threadedregions.scheduler.ScheduledTask (only the members the plug-in and the stand-in use).
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.plugin.Plugin;

/** A task handed to one of Paper's threaded-regions schedulers. */
public interface ScheduledTask {

    /** The plug-in that scheduled the task. */
    Plugin getOwningPlugin();

    /** Whether the task runs more than once. */
    boolean isRepeatingTask();

    /** Cancels the task; says how that went. */
    CancelledState cancel();

    /** Where the task is in its life. */
    ExecutionState getExecutionState();

    /** Whether the task was cancelled. */
    default boolean isCancelled() {
        ExecutionState state = getExecutionState();
        return state == ExecutionState.CANCELLED || state == ExecutionState.CANCELLED_RUNNING;
    }

    /** The outcome of {@link #cancel()}. */
    enum CancelledState {
        CANCELLED_BY_CALLER,
        CANCELLED_ALREADY,
        RUNNING,
        ALREADY_EXECUTED,
        NEXT_RUNS_CANCELLED,
        NEXT_RUNS_CANCELLED_ALREADY
    }

    /** The life of a task. */
    enum ExecutionState {
        IDLE,
        RUNNING,
        FINISHED,
        CANCELLED,
        CANCELLED_RUNNING
    }
}

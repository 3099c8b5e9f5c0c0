// The stand-in's BukkitScheduler: tasks run on the console thread (the primary thread) when the server ticks.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class StandinScheduler implements BukkitScheduler {

    private static final long ASYNC_WAIT_MILLIS = 5000;

    private final AtomicInteger ids = new AtomicInteger();
    private final List<Task> pending = new ArrayList<>();
    private final List<Thread> running = new ArrayList<>();
    private long currentTick;

    private final class Task implements BukkitTask {
        private final int id = ids.incrementAndGet();
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private long dueTick;
        private volatile boolean cancelled;

        Task(Plugin owner, Runnable runnable, long dueTick, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.dueTick = dueTick;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        void run() {
            try {
                runnable.run();
            } catch (Throwable exception) {
                Out.log("Server", "WARNING", "Task #" + id + " for " + owner.getDescription().getFullName()
                        + " generated an exception", exception);
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) throws IllegalArgumentException {
        return runTaskLater(plugin, task, 0);
    }

    @Override
    public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay)
            throws IllegalArgumentException {
        check(plugin, task);
        Task scheduled = new Task(plugin, task, currentTick + Math.max(1, delay), 0);
        pending.add(scheduled);
        return scheduled;
    }

    @Override
    public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period)
            throws IllegalArgumentException {
        check(plugin, task);
        // A negative period is raised to 1 here, so the task repeats every tick; CraftBukkit runs
        // a task with a negative period only once. A period of 0 becomes 1 in both.
        Task scheduled = new Task(plugin, task, currentTick + Math.max(1, delay), Math.max(1, period));
        pending.add(scheduled);
        return scheduled;
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        pending.removeIf(task -> {
            if (task.getOwner() == plugin) {
                task.cancel();
                return true;
            }
            return false;
        });
    }

    private static void check(Plugin plugin, Runnable task) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (task == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
    }

    public void awaitAsync() {
        long deadline = System.currentTimeMillis() + ASYNC_WAIT_MILLIS;
        while (true) {
            Thread thread;
            synchronized (this) {
                running.removeIf(candidate -> !candidate.isAlive());
                if (running.isEmpty()) {
                    return;
                }
                thread = running.get(0);
            }
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return;
            }
            try {
                thread.join(left);
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void tick() {
        awaitAsync();
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            pending.removeIf(task -> {
                if (task.dueTick <= currentTick) {
                    due.add(task);
                    return true;
                }
                return false;
            });
        }
        due.sort(Comparator.comparingLong((Task task) -> task.dueTick).thenComparingInt(Task::getTaskId));
        for (Task task : due) {
            if (!task.isCancelled()) {
                task.run();
            }
            if (task.period > 0 && !task.isCancelled()) {
                synchronized (this) {
                    task.dueTick = currentTick + task.period;
                    pending.add(task);
                }
            }
        }
    }
}

// Stand-in implementations of Paper's EntityScheduler and RegionScheduler on top of the StandinScheduler.
package standin;

import java.util.function.Consumer;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public final class PaperSchedulers {

    private static final RegionScheduler REGION = new Region();

    private PaperSchedulers() {
    }

    public static EntityScheduler entity(Entity entity) {
        return new EntityTasks(entity);
    }

    public static RegionScheduler region() {
        return REGION;
    }

    private static final class Task implements ScheduledTask {

        private final Plugin plugin;
        private final Consumer<ScheduledTask> body;
        private final boolean repeating;
        private final Entity entity;
        private final Runnable retired;
        private volatile ExecutionState state = ExecutionState.IDLE;
        private BukkitTask handle;

        Task(Plugin plugin, Consumer<ScheduledTask> body, boolean repeating, Entity entity, Runnable retired) {
            this.plugin = plugin;
            this.body = body;
            this.repeating = repeating;
            this.entity = entity;
            this.retired = retired;
        }

        Task schedule(long delay, long period) {
            Runnable step = this::runOnce;
            long ticks = Math.max(1, delay);
            if (repeating) {
                handle = Bukkit.getScheduler().runTaskTimer(plugin, step, ticks, Math.max(1, period));
            } else if (ticks == 1) {
                handle = Bukkit.getScheduler().runTask(plugin, step);
            } else {
                handle = Bukkit.getScheduler().runTaskLater(plugin, step, ticks);
            }
            return this;
        }

        private void runOnce() {
            if (state == ExecutionState.CANCELLED || state == ExecutionState.FINISHED) {
                return;
            }
            // Validity is checked only when the task's tick comes round, so retired runs then,
            // rather than at the moment the entity is removed as on Paper's entity scheduler.
            if (entity != null && !entity.isValid()) {
                // The entity is gone (a player who quit): the retired callback runs instead, once.
                state = ExecutionState.CANCELLED;
                stopHandle();
                if (retired != null) {
                    retired.run();
                }
                return;
            }
            state = ExecutionState.RUNNING;
            try {
                body.accept(this);
            } finally {
                if (state == ExecutionState.CANCELLED_RUNNING) {
                    state = ExecutionState.CANCELLED;
                } else if (state == ExecutionState.RUNNING) {
                    state = repeating ? ExecutionState.IDLE : ExecutionState.FINISHED;
                }
            }
        }

        private void stopHandle() {
            if (handle != null) {
                handle.cancel();
            }
        }

        @Override
        public CancelledState cancel() {
            switch (state) {
                case CANCELLED, CANCELLED_RUNNING:
                    return repeating ? CancelledState.NEXT_RUNS_CANCELLED_ALREADY : CancelledState.CANCELLED_ALREADY;
                case FINISHED:
                    return CancelledState.ALREADY_EXECUTED;
                case RUNNING:
                    stopHandle();
                    state = ExecutionState.CANCELLED_RUNNING;
                    return repeating ? CancelledState.NEXT_RUNS_CANCELLED : CancelledState.RUNNING;
                default:
                    stopHandle();
                    state = ExecutionState.CANCELLED;
                    return CancelledState.CANCELLED_BY_CALLER;
            }
        }

        @Override
        public ExecutionState getExecutionState() {
            return state;
        }
    }

    private static final class EntityTasks implements EntityScheduler {

        private final Entity entity;

        EntityTasks(Entity entity) {
            this.entity = entity;
        }

        @Override
        public boolean execute(Plugin plugin, Runnable run, Runnable retired, long delay) {
            if (!entity.isValid()) {
                return false;
            }
            new Task(plugin, task -> run.run(), false, entity, retired).schedule(delay, 0);
            return true;
        }

        @Override
        public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
            return runDelayed(plugin, task, retired, 1);
        }

        @Override
        public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired,
                long delayTicks) {
            if (!entity.isValid()) {
                return null;
            }
            return new Task(plugin, task, false, entity, retired).schedule(delayTicks, 0);
        }

    }

    private static final class Region implements RegionScheduler {

        @Override
        public void execute(Plugin plugin, World world, int chunkX, int chunkZ, Runnable run) {
            new Task(plugin, task -> run.run(), false, null, null).schedule(1, 0);
        }

        @Override
        public ScheduledTask run(Plugin plugin, World world, int chunkX, int chunkZ, Consumer<ScheduledTask> task) {
            return new Task(plugin, task, false, null, null).schedule(1, 0);
        }

        @Override
        public ScheduledTask runDelayed(Plugin plugin, World world, int chunkX, int chunkZ,
                Consumer<ScheduledTask> task, long delayTicks) {
            return new Task(plugin, task, false, null, null).schedule(delayTicks, 0);
        }

    }
}

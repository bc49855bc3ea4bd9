// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks by server tick. A delay of n runs the task n ticks after the current one (at least
 * the next tick); a timer then runs every period ticks until cancelled. "Asynchronous" tasks run
 * on the same tick loop here.
 */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private int nextId = 1;
    private long currentTick;

    private final class Task implements BukkitTask {
        private final int id = nextId++;
        private final Plugin owner;
        private final Runnable body;
        private final long period;
        private long due;
        private boolean cancelled;

        private Task(Plugin owner, Runnable body, long delay, long period) {
            this.owner = owner;
            this.body = body;
            this.due = currentTick + Math.max(1, delay);
            this.period = period;
        }

        @Override
        public int getTaskId() { return id; }

        @Override
        public boolean isCancelled() { return cancelled; }

        @Override
        public void cancel() { cancelled = true; }
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(new Task(plugin, task, delay, 0));
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(new Task(plugin, task, delay, Math.max(1, period)));
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.forEach(task -> {
            if (task.owner == plugin) task.cancel();
        });
    }

    /** Runs every task due at this tick, in the order they were scheduled. */
    public void tick(long tick) {
        currentTick = tick;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.due > tick) continue;
            if (task.period > 0) {
                task.due += task.period;
            } else {
                task.cancel();
            }
            task.body.run();
        }
        tasks.removeIf(task -> task.cancelled);
    }

    private BukkitTask add(Task task) {
        tasks.add(task);
        return task;
    }
}

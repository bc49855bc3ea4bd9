// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();

    boolean isCancelled();

    void cancel();
}

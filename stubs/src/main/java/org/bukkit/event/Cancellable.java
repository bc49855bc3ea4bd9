// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}

// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.event;

/** The stand-in's shared base for events that can be cancelled. */
public abstract class CancellableEvent extends Event implements Cancellable {
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}

package com.syrinix.events;

import com.syrinix.SyriNixPlugin;

import org.bukkit.World;

/**
 * Base class for all apocalypse events. Each event manages its own lifecycle.
 */
public abstract class ApocalypseEvent {

    protected final SyriNixPlugin plugin;
    protected boolean active = false;
    protected int secondsRemaining;
    protected World activeWorld;

    public ApocalypseEvent(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────
    public void start(World world) {
        // Marked active before onStart so that tick() and delayed callbacks which check active see
        // the event as running from the start.
        this.active = true;
        this.activeWorld = world;
        onStart(world);
    }

    /**
     * onStop runs only if start() supplied a world. Clearing activeWorld afterwards means a second
     * stop() call skips onStop.
     */
    public void stop() {
        this.active = false;
        if (activeWorld != null) {
            onStop(activeWorld);
        }
        activeWorld = null;
    }

    /** Called every second while active */
    public abstract void tick();

    /** Called when the event starts */
    protected abstract void onStart(World world);

    /** Called when the event ends */
    protected abstract void onStop(World world);

    // ─── Accessors ────────────────────────────────────────────────────────
    public abstract String getId();
    public abstract String getDisplayName();

    public boolean isActive() { return active; }
    public World getActiveWorld() { return activeWorld; }
    /**
     * Subclasses decrement it once per tick() call, and tick() runs once a second.
     */
    public int getSecondsRemaining() { return secondsRemaining; }
    public void setSecondsRemaining(int seconds) { this.secondsRemaining = seconds; }

    /**
     * Negative time is shown as "0s". For example, 125 seconds becomes "2m 5s" and 45 becomes
     * "45s".
     */
    public String formatTimeRemaining() {
        int minutes = Math.max(0, secondsRemaining) / 60;
        int secs = Math.max(0, secondsRemaining) % 60;
        return minutes > 0 ? minutes + "m " + secs + "s" : secs + "s";
    }
}

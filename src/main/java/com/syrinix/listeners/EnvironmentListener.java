/*
 * Sends each explosion that is not cancelled to HordeManager.handleSoundAttraction at the blast
 * location, with loudness 1.0.
 */
package com.syrinix.listeners;

import com.syrinix.SyriNixPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Explosions draw the zombies around them, at full loudness.
 */
public class EnvironmentListener implements Listener {

    private final SyriNixPlugin plugin;

    /**
     * Keeps the plugin only so it can reach HordeManager when an explosion fires.
     */
    public EnvironmentListener(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancelled explosions draw nothing.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onExplode(EntityExplodeEvent event) {
        // The event location is the centre of the blast, so zombies are drawn toward that point.
        plugin.getHordeManager().handleSoundAttraction(event.getLocation(), 1.0);
    }
}

package com.syrinix.events;

import com.syrinix.SyriNixPlugin;
import com.syrinix.api.event.EventType;
import com.syrinix.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.World;
import org.bukkit.scheduler.BukkitTask;

/**
 * Central manager for all apocalypse events.
 * Handles scheduling, execution, and stopping of events.
 */
public class EventManager {

    private final SyriNixPlugin plugin;
    private final Random random = new Random();

    private ApocalypseEvent currentEvent;
    private BukkitTask tickTask;       // Runs every second, ticking the active event
    private BukkitTask autoTriggerTask; // Scheduled random event trigger

    private final List<ApocalypseEvent> availableEvents = new ArrayList<>();

    public EventManager(SyriNixPlugin plugin) {
        this.plugin = plugin;
        registerEvents();
        startTickTask();
    }

    private void registerEvents() {
        availableEvents.add(new BloodMoonEvent(plugin));
        availableEvents.add(new ToxicRainEvent(plugin));
        availableEvents.add(new ZombieHordeEvent(plugin));
        availableEvents.add(new SupplyDropEvent(plugin));
    }

    private void startTickTask() {
        // Runs for the manager's lifetime, whether or not an event is active. 20 ticks is one
        // second.
        tickTask = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            if (currentEvent != null && currentEvent.isActive()) {
                currentEvent.tick();
            }
        }, 20L, 20L); // Every second
    }

    /** Start auto-trigger scheduling */
    public void startAutoTriggerTask() {
        // With auto-trigger off, no chain is ever started.
        if (!plugin.getConfig().getBoolean("events.auto-trigger", true)) return;
        scheduleNextEvent();
    }

    private void scheduleNextEvent() {
        int minMinutes = plugin.getConfig().getInt("events.min-interval", 30);
        int maxMinutes = plugin.getConfig().getInt("events.max-interval", 90);
        int minPlayers = plugin.getConfig().getInt("events.min-players", 1);
        // Bounds are normalized so swapped settings still work. min 90 and max 30 give 30..90
        // minutes, and the lower bound is at least 1.
        int lowerMinutes = Math.max(1, Math.min(minMinutes, maxMinutes));
        int upperMinutes = Math.max(lowerMinutes, Math.max(minMinutes, maxMinutes));

        // Inclusive of both bounds.
        int delayMinutes = lowerMinutes + random.nextInt(upperMinutes - lowerMinutes + 1);
        // For example, 30 minutes * 60 * 20 = 36000 ticks.
        long delayTicks = delayMinutes * 60L * 20L;

        autoTriggerTask = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Counts players on the whole server, not just the event world. A skipped trigger
            // still reschedules.
            if (plugin.getServer().getOnlinePlayers().size() >= minPlayers && currentEvent == null) {
                triggerRandomEvent();
            }
            // Each run schedules the next, so autoTriggerTask always holds the newest pending
            // task.
            scheduleNextEvent();
        }, delayTicks);

        Logger.debug("Next automatic event in " + delayMinutes + " minutes.");
    }

    /** Trigger a random enabled event, weighted by config */
    public void triggerRandomEvent() {
        if (currentEvent != null) {
            Logger.debug("Cannot trigger event: one is already active.");
            return;
        }

        // Weighted random selection
        List<ApocalypseEvent> weightedList = new ArrayList<>();
        for (ApocalypseEvent event : availableEvents) {
            if (!plugin.getConfig().getBoolean("events." + event.getId() + ".enabled", true)) continue;
            // Each weight point adds one list entry, so the chance is the weight over the sum of
            // weights. A weight of 0 or less excludes the event.
            int weight = plugin.getConfig().getInt("events." + event.getId() + ".weight", 10);
            for (int i = 0; i < weight; i++) {
                weightedList.add(event);
            }
        }

        if (weightedList.isEmpty()) return;

        ApocalypseEvent chosen = weightedList.get(random.nextInt(weightedList.size()));
        triggerEvent(chosen.getId());
    }

    /** Force-start a specific event by ID */
    public boolean triggerEvent(String eventId) {
        if (currentEvent != null) {
            Logger.debug("Cannot start " + eventId + ": event already active.");
            return false;
        }

        // Registered instances are used only to validate the ID and to read IDs. Each run gets its
        // own instance below.
        ApocalypseEvent event = getEventById(eventId);
        if (event == null) {
            Logger.warn("Unknown event ID: " + eventId);
            return false;
        }

        // Get the world from config
        String worldName = plugin.getConfig().getStringList("general.active-worlds")
                .stream().findFirst().orElse("world");
        World world = plugin.getServer().getWorld(worldName);
        if (world == null) {
            Logger.warn("Could not find world for event: " + worldName);
            return false;
        }

        // Need to create a fresh instance for re-runs
        ApocalypseEvent freshEvent = createFreshEvent(eventId);
        if (freshEvent == null) return false;

        // The event holds the slot from here, so no other event starts during the blood moon
        // intro. If it is stopped before the intro ends, it never starts.
        currentEvent = freshEvent;
        Runnable startEvent = () -> {
            if (currentEvent != freshEvent) return;
            currentEvent.start(world);
            Logger.info("Event started: " + eventId);
        };

        // The blood moon starts only when the intro calls back. Until then currentEvent holds it
        // but it is not active, and true has already been returned.
        if ("blood-moon".equals(eventId)) {
            plugin.getCinematicManager().playEventIntro(world, EventType.BLOOD_MOON, startEvent);
        } else {
            startEvent.run();
        }

        return true;
    }

    /** Stop the currently active event */
    public void stopCurrentEvent() {
        if (currentEvent == null) return;
        currentEvent.stop();
        Logger.info("Event stopped: " + currentEvent.getId());
        // Cleared last so getId above still has the instance, and so a new event can be triggered
        // afterwards.
        currentEvent = null;
    }

    /** Stop all events and cancel tasks */
    public void stopAllEvents() {
        stopCurrentEvent();
        if (tickTask != null) tickTask.cancel();
        if (autoTriggerTask != null) autoTriggerTask.cancel();
    }

    private ApocalypseEvent createFreshEvent(String id) {
        return switch (id) {
            case "blood-moon" -> new BloodMoonEvent(plugin);
            case "toxic-rain" -> new ToxicRainEvent(plugin);
            case "zombie-horde" -> new ZombieHordeEvent(plugin);
            case "supply-drop" -> new SupplyDropEvent(plugin);
            default -> null;
        };
    }

    private ApocalypseEvent getEventById(String id) {
        return availableEvents.stream()
            .filter(e -> e.getId().equals(id))
            .findFirst().orElse(null);
    }

    public ApocalypseEvent getCurrentEvent() { return currentEvent; }
    public boolean isEventActive() { return currentEvent != null && currentEvent.isActive(); }
    public List<ApocalypseEvent> getAvailableEvents() { return availableEvents; }
}

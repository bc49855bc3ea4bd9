/*
 * Handles one command whose subcommands read or change the plugin's EventManager. "status" reports
 * the running event and its time left, "start" triggers an event by ID and "stop" ends the running
 * one. Event IDs are fetched from getAvailableEvents each time they are needed, so the check in
 * onCommand and the suggestions in onTabComplete come from the same list. onCommand returns true
 * on every path, so mistakes are answered with this class's own usage line and not by returning
 * false.
 */
package com.syrinix.commands;

import com.syrinix.SyriNixPlugin;
import com.syrinix.events.ApocalypseEvent;
import com.syrinix.events.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Status is open to everyone. Starting and stopping events needs syrinix.admin.events.
 */
public class ApocalypseCommand extends AbstractPluginCommand {

    public ApocalypseCommand(SyriNixPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        EventManager events = plugin.getEventManager();

        // No argument or "status" shows the running event.
        if (args.length == 0 || args[0].equalsIgnoreCase("status")) {
            // Checked first so that the status line below is built only while an event is active.
            if (!events.isEventActive()) {
                send(sender, "&7No apocalypse event is running.");
                return true;
            }
            ApocalypseEvent current = events.getCurrentEvent();
            send(sender, "&8[&cApocalypse&8] &f" + current.getDisplayName() + " &7— &e" + current.formatTimeRemaining() + " &7left");
            return true;
        }

        // The subcommand is matched in any case, so "START" works. Any other word, including one
        // with a typo, gets the usage line.
        switch (args[0].toLowerCase()) {
            case "start" -> {
                if (!sender.hasPermission("syrinix.admin.events")) {
                    send(sender, "&cYou don't have permission to do that.");
                    return true;
                }
                // "start" with no event ID gets the usage line, not an error about an unknown
                // event.
                if (args.length < 2) {
                    send(sender, usage(label));
                    return true;
                }
                // Matched case-insensitively, as the registered IDs are lower case.
                String eventId = args[1].toLowerCase();
                // The ID list is rebuilt from the manager on every call, so events available at
                // the moment are the ones accepted.
                List<String> ids = eventIds();
                if (!ids.contains(eventId)) {
                    // The reply echoes the argument as typed, not lower-cased, and lists every ID
                    // that would have been accepted.
                    send(sender, "&cUnknown event: &f" + args[1] + "&c. Available: &f" + String.join(", ", ids));
                    return true;
                }
                // triggerEvent refuses while another event is running or when the event world is
                // missing.
                send(sender, events.triggerEvent(eventId) ? "&aEvent started: &f" + eventId : "&cCould not start &f" + eventId + "&c.");
            }
            case "stop" -> {
                if (!sender.hasPermission("syrinix.admin.events")) {
                    send(sender, "&cYou don't have permission to do that.");
                    return true;
                }
                if (!events.isEventActive()) {
                    send(sender, "&7No apocalypse event is running.");
                    return true;
                }
                // The name is read before stopCurrentEvent so the reply can name the event that
                // was running.
                String name = events.getCurrentEvent().getDisplayName();
                events.stopCurrentEvent();
                send(sender, "&aEvent stopped: &f" + name);
            }
            default -> send(sender, usage(label));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Everyone sees "status". start and stop are suggested only with the events
        // permission.
        if (args.length == 1) {
            List<String> options = new ArrayList<>(List.of("status"));
            if (sender.hasPermission("syrinix.admin.events")) {
                options.addAll(List.of("start", "stop"));
            }
            return filter(options, args[0]);
        }
        // Event IDs are suggested only for the second argument after "start", in any case. Every
        // other position gets an empty list.
        if (args.length == 2 && args[0].equalsIgnoreCase("start")) {
            return filter(eventIds(), args[1]);
        }
        return List.of();
    }

    /**
     * The label is the alias the sender typed, so the usage line repeats the command name they
     * used.
     */
    private String usage(String label) {
        return "&cUsage: /" + label + " <status|start <event>|stop>";
    }

    /**
     * Maps each available event to its ID, in the order the manager returns them.
     */
    private List<String> eventIds() {
        return plugin.getEventManager().getAvailableEvents().stream().map(ApocalypseEvent::getId).toList();
    }
}

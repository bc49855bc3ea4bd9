/*
 * Runs the root plugin command. With no argument or 'info' it prints the version and command help;
 * otherwise it picks a subcommand by the first argument, ignoring case. Each subcommand checks its
 * permission first and requires a player sender where it acts on the sender as a player. It parses
 * optional arguments with lenient fallbacks and hands the work to a manager obtained from the
 * plugin. Tab completion offers the subcommands to admins, and value names for the second argument
 * of base-mark, vehicle and faction-rep.
 */
package com.syrinix.commands;

import com.syrinix.SyriNixPlugin;
import com.syrinix.api.base.StructureTier;
import com.syrinix.api.event.EventType;
import com.syrinix.api.faction.FactionType;
import com.syrinix.api.vehicle.VehicleType;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MainCommand extends AbstractPluginCommand {

    public MainCommand(SyriNixPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // An empty argument list takes this branch before args[0] is read, so the switch below
        // never sees a missing first argument.
        if (args.length == 0 || args[0].equalsIgnoreCase("info")) {
            send(sender, "&8[&cSyriNix&8] &7Version &f" + plugin.getPluginMeta().getVersion());
            send(sender, "&7Systems: &aSkills&7, &aSmart Zombies&7, &aCinematics&7, &aBlood Moon V3&7, &aHordes&7, &aSurvival Injuries&7, &aParties");
            send(sender, "&7Commands: &e/skills &7| &e/stats &7| &e/party &7| &e/apocalypse &7| &e/survivalstatus");
            // Only holders of syrinix.admin see the admin line; other senders see just the three
            // general lines.
            if (sender.hasPermission("syrinix.admin")) {
                send(sender, "&7Admin: &e/" + label + " admin &7| &e/" + label + " reload &7| &e/" + label + " debug");
            }
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "reload" -> {
                if (!sender.hasPermission("syrinix.admin.reload")) {
                    send(sender, "&cYou don't have permission to do that.");
                    return true;
                }
                // There is no player check, so reload also works from the console.
                plugin.reloadPluginConfiguration();
                send(sender, "&aSyriNix has been reloaded successfully.");
            }
            case "admin", "panel" -> {
                if (!sender.hasPermission("syrinix.admin")) {
                    send(sender, "&cYou don't have permission to do that.");
                    return true;
                }
                // The cast on the next line relies on this check having passed.
                if (!requirePlayer(sender)) return true;
                plugin.getAdminGui().open((Player) sender);
            }
            case "debug" -> {
                if (!sender.hasPermission("syrinix.admin")) {
                    send(sender, "&cYou don't have permission to do that.");
                    return true;
                }
                // A missing key reads as false, so the first toggle turns debug on; the reply
                // shows the new value, not the old one.
                boolean current = plugin.getConfig().getBoolean("general.debug", false);
                plugin.getConfig().set("general.debug", !current);
                send(sender, "&aDebug mode: " + (!current ? "&aENABLED" : "&cDISABLED"));
            }
            case "blood-moon" -> {
                if (!sender.hasPermission("syrinix.admin.events")) {
                    send(sender, "&cYou don't have permission to do that.");
                    return true;
                }
                // Passes the same key as EventType.BLOOD_MOON's configKey; the manager's boolean
                // result picks the reply.
                send(sender, plugin.getEventManager().triggerEvent("blood-moon") ? "&cBlood Moon V3 sequence started." : "&cCould not start Blood Moon.");
            }
            case "cinematic" -> {
                if (!sender.hasPermission("syrinix.admin.events")) {
                    send(sender, "&cYou don't have permission to do that.");
                    return true;
                }
                if (!requirePlayer(sender)) return true;
                Player player = (Player) sender;
                // The preview is fixed to BLOOD_MOON, and any extra arguments are ignored.
                plugin.getCinematicManager().playPreview(player, EventType.BLOOD_MOON);
                send(sender, "&aPlaying Blood Moon cinematic preview.");
            }
            case "base-mark" -> {
                if (!sender.hasPermission("syrinix.admin")) {
                    send(sender, "&cYou don't have permission to do that.");
                    return true;
                }
                if (!requirePlayer(sender)) return true;
                Player player = (Player) sender;
                // The tier is optional; missing or unrecognised text, such as 'brick', falls back
                // to WOOD.
                StructureTier tier = parseTier(args.length > 1 ? args[1] : "wood");
                // getTargetBlockExact returns null when no block lies within 6 blocks along the
                // player's line of sight, hence the null check below.
                Block target = player.getTargetBlockExact(6);
                if (target == null || target.getType().isAir()) {
                    send(sender, "&cLook at a wall/foundation block within 6 blocks.");
                    return true;
                }
                plugin.getBaseManager().registerStructure(player, target, tier);
            }
            case "base-repair" -> {
                // There is no permission check here, so any player may use it; a false result from
                // repairNearest is reported as nothing in range.
                if (!requirePlayer(sender)) return true;
                if (!plugin.getBaseManager().repairNearest((Player) sender)) {
                    send(sender, "&cNo registered structure within 5 blocks.");
                }
            }
            case "vehicle" -> {
                if (!sender.hasPermission("syrinix.admin")) {
                    send(sender, "&cYou don't have permission to do that.");
                    return true;
                }
                if (!requirePlayer(sender)) return true;
                // Missing or unknown vehicle names spawn a CART; for example, 'boat' gives CART.
                VehicleType type = parseVehicle(args.length > 1 ? args[1] : "cart");
                plugin.getVehicleManager().spawnVehicle((Player) sender, type);
            }
            case "faction-rep" -> {
                if (!sender.hasPermission("syrinix.admin")) {
                    send(sender, "&cYou don't have permission to do that.");
                    return true;
                }
                if (!requirePlayer(sender)) return true;
                FactionType faction = parseFaction(args.length > 1 ? args[1] : "survivors");
                // The amount defaults to 25 both when it is absent and when it cannot be parsed,
                // so 'faction-rep military abc' adds 25; negative numbers parse and pass through
                // unchanged.
                int amount = args.length > 2 ? parseInt(args[2], 25) : 25;
                plugin.getFactionManager().addReputation((Player) sender, faction, amount);
            }
            // Unknown subcommands print usage but still reach the return true below, so Bukkit
            // adds no usage message of its own.
            default -> send(sender, "&cUsage: /" + label + " <reload|info|admin|debug|blood-moon|cinematic|base-mark|base-repair|vehicle|faction-rep>");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Everyone is offered 'info', and holders of syrinix.admin also get the other subcommands;
        // the list is copied into an ArrayList so it can grow.
        if (args.length == 1) {
            List<String> options = new ArrayList<>(List.of("info"));
            if (sender.hasPermission("syrinix.admin")) {
                options.addAll(List.of("reload", "admin", "debug", "blood-moon", "cinematic", "base-mark", "base-repair", "vehicle", "faction-rep"));
            }
            return filter(options, args[0]);
        }
        // These second-argument lists mirror the names accepted by parseTier, parseVehicle and
        // parseFaction.
        if (args.length == 2 && args[0].equalsIgnoreCase("base-mark")) {
            return filter(List.of("wood", "stone", "metal"), args[1]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("vehicle")) {
            return filter(List.of("cart", "motorcycle", "truck"), args[1]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("faction-rep")) {
            return filter(List.of("survivors", "military", "scientists"), args[1]);
        }
        return List.of();
    }

    /**
     * This parser and the two below lowercase their input, so 'STONE' works. Any other text maps
     * to the enum's first constant instead of failing.
     */
    private StructureTier parseTier(String raw) {
        return switch (raw.toLowerCase()) {
            case "stone" -> StructureTier.STONE;
            case "metal" -> StructureTier.METAL;
            default -> StructureTier.WOOD;
        };
    }

    private VehicleType parseVehicle(String raw) {
        return switch (raw.toLowerCase()) {
            case "motorcycle" -> VehicleType.MOTORCYCLE;
            case "truck" -> VehicleType.TRUCK;
            default -> VehicleType.CART;
        };
    }

    private FactionType parseFaction(String raw) {
        return switch (raw.toLowerCase()) {
            case "military" -> FactionType.MILITARY;
            case "scientists" -> FactionType.SCIENTISTS;
            default -> FactionType.SURVIVORS;
        };
    }

    /**
     * Returns the fallback for any text Integer.parseInt rejects, including empty strings and
     * values beyond int range.
     */
    private int parseInt(String raw, int fallback) {
        try {
            return Integer.parseInt(raw);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }
}

/*
 * Shows a player's zombie kills, events survived and days survived, as a GUI by default or as chat
 * lines with 'text'. Arguments are handled as in the skills command: only players may run it, and
 * holders of syrinix.admin may name another online player.
 */
package com.syrinix.commands;

import com.syrinix.SyriNixPlugin;
import com.syrinix.data.PlayerData;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StatsCommand extends AbstractPluginCommand {

    public StatsCommand(SyriNixPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!requirePlayer(sender)) return true;
        Player viewer = (Player) sender;

        if (args.length > 0 && args[0].equalsIgnoreCase("text")) {
            Player target = viewer;
            // Extra names from non-admins are ignored; an unknown name stops text mode with a
            // message.
            if (args.length > 1 && sender.hasPermission("syrinix.admin")) {
                target = Bukkit.getPlayerExact(args[1]);
                if (target == null) {
                    send(sender, "&cPlayer not found.");
                    return true;
                }
            }
            showTextStats(sender, target);
            return true;
        }

        Player target = viewer;
        // An unknown name here only warns, and then the viewer's own stats GUI opens.
        if (args.length > 0 && sender.hasPermission("syrinix.admin")) {
            Player found = Bukkit.getPlayerExact(args[0]);
            if (found != null) {
                target = found;
            } else {
                send(sender, "&cPlayer not found. Opening your stats instead.");
            }
        }
        plugin.getStatsGui().open(viewer, target);
        return true;
    }

    private void showTextStats(CommandSender sender, Player target) {
        // Reads the counters from PlayerData keyed by the target's UUID, so the target must be an
        // online Player object.
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(target.getUniqueId());
        send(sender, "&8&m=====&r &c&l" + target.getName() + "'s Survival Stats &r&8&m=====");
        send(sender, "&cZombie Kills: &f" + data.getZombieKills());
        send(sender, "&eEvents Survived: &f" + data.getEventsSurvived());
        send(sender, "&aDays Survived: &f" + data.getDaysSurvived());
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Completes only the 'text' keyword, not player names.
        if (args.length == 1) return filter(List.of("text"), args[0]);
        return List.of();
    }
}

/*
 * Shows a player's skill progress, either as a GUI or, with 'text', as chat lines. Only players
 * can run it. Holders of syrinix.admin may name another online player, whose data is then shown to
 * the sender.
 */
package com.syrinix.commands;

import com.syrinix.SyriNixPlugin;
import com.syrinix.data.PlayerData;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SkillsCommand extends AbstractPluginCommand {

    /**
     * Sets the display order for the text view; these keys are passed to PlayerData and
     * SkillManager as they are.
     */
    private static final List<String> SKILLS = List.of("mining", "farming", "combat", "survival", "woodcutting", "fishing");

    public SkillsCommand(SyriNixPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!requirePlayer(sender)) return true;
        Player viewer = (Player) sender;

        // The 'text' keyword is checked first, so it is never taken as a player name.
        if (args.length > 0 && args[0].equalsIgnoreCase("text")) {
            Player target = viewer;
            // A name given by a non-admin is ignored and their own skills are shown; an unknown
            // name ends the command.
            if (args.length > 1 && sender.hasPermission("syrinix.admin")) {
                target = Bukkit.getPlayerExact(args[1]);
                if (target == null) {
                    send(sender, "&cPlayer not found.");
                    return true;
                }
            }
            showTextSkills(sender, target);
            return true;
        }

        Player target = viewer;
        // Unlike text mode, an unknown name here does not stop the command; the viewer's own GUI
        // opens after the notice.
        if (args.length > 0 && sender.hasPermission("syrinix.admin")) {
            Player found = Bukkit.getPlayerExact(args[0]);
            if (found != null) {
                target = found;
            } else {
                send(sender, "&cPlayer not found. Opening your skills instead.");
            }
        }
        plugin.getSkillsGui().open(viewer, target);
        return true;
    }

    private void showTextSkills(CommandSender sender, Player target) {
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(target.getUniqueId());
        send(sender, "&8&m=====&r &c&l" + target.getName() + "'s Skills &r&8&m=====");
        for (String skill : SKILLS) {
            int level = data.getSkillLevel(skill);
            double xp = data.getSkillXp(skill);
            double needed = plugin.getSkillManager().xpForNextLevel(level);
            // XP values are rounded for display; for example, 12.6 of 100.0 shows as '13/100 XP'.
            send(sender, "&e" + plugin.getSkillManager().formatSkillName(skill) + "&7: &fLevel " + level + " &7(" + Math.round(xp) + "/" + Math.round(needed) + " XP)");
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) return filter(List.of("text"), args[0]);
        return List.of();
    }
}

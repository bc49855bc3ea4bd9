/*
 * Prints thirst, temperature, stamina and infection state for one player in chat.
 */
package com.syrinix.commands;

import com.syrinix.SyriNixPlugin;
import com.syrinix.data.PlayerData;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StatusCommand extends AbstractPluginCommand {

    public StatusCommand(SyriNixPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player target;
        // A name argument counts only for holders of syrinix.admin, and then the sender need not
        // be a player; otherwise the arguments are ignored and a player sender is required.
        if (args.length > 0 && sender.hasPermission("syrinix.admin")) {
            target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                send(sender, "&cPlayer not found.");
                return true;
            }
        } else {
            if (!requirePlayer(sender)) return true;
            target = (Player) sender;
        }

        PlayerData data = plugin.getPlayerDataManager().getPlayerData(target.getUniqueId());
        send(sender, "&8[&cSurvival Status&8] &f" + target.getName());
        // Temperature shows one decimal, so 21.46 becomes '21.5'; String.format uses the default
        // locale for the decimal separator.
        send(sender, "&b💧 Thirst: &f" + data.getThirst() + "/" + plugin.getThirstManager().getMaxThirst()
                + " &7| &6🌡 Temp: &f" + String.format("%.1f", data.getTemperature()) + "°C");
        // Stamina and its maximum are rounded to whole numbers, so 73.6 shows as 74; infection
        // progress appears with a percent sign only while the player is infected.
        send(sender, "&e⚡ Stamina: &f" + String.format("%.0f", data.getStamina()) + "/" + String.format("%.0f", plugin.getStaminaManager().getMaxStamina())
                + " &7| &c☣ Infected: &f" + (data.isInfected() ? data.getInfectionProgress() + "%" : "No"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return List.of();
    }
}

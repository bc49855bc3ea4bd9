/*
 * Shared base for the plugin's command handlers. It keeps the plugin reference, sends '&'-coded
 * messages through Logger.component, and turns away non-player senders with a message. It also
 * narrows tab-completion options by prefix.
 */
package com.syrinix.commands;

import com.syrinix.SyriNixPlugin;
import com.syrinix.utils.Logger;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

abstract class AbstractPluginCommand implements TabExecutor {

    protected final SyriNixPlugin plugin;

    protected AbstractPluginCommand(SyriNixPlugin plugin) {
        this.plugin = plugin;
    }

    protected void send(CommandSender sender, String message) {
        sender.sendMessage(Logger.component(message));
    }

    protected boolean requirePlayer(CommandSender sender) {
        if (sender instanceof Player) {
            return true;
        }
        send(sender, "&cOnly players can use this command.");
        return false;
    }

    protected List<String> filter(List<String> options, String token) {
        // Both sides are lowercased, so 'ST' matches 'stone'; an empty token matches every option.
        String lower = token.toLowerCase();
        return options.stream().filter(option -> option.toLowerCase().startsWith(lower)).toList();
    }
}

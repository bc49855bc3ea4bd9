// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

import net.kyori.adventure.text.Component;

/** A command declared in plugin.yml, run by the executor the plug-in sets. */
public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name, usage == null ? "/" + name : usage);
        this.owner = owner;
    }

    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /** Runs the executor; when it answers false the sender is shown the usage, as a server does. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null) return false;
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled) sender.sendMessage(Component.text(getUsage().replace("<command>", label)));
        return handled;
    }

    /** What the completer suggests for the last of the args; none without a completer. */
    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, label, args);
    }
}

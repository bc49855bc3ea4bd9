// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

import net.kyori.adventure.text.Component;

/** A command declared in plugin.yml, run by the executor the plug-in sets. */
public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name, usage == null ? "/" + name : usage);
        this.owner = owner;
    }

    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    /** The launcher has no tab key, so completions are never asked for. */
    public void setTabCompleter(TabCompleter completer) { }

    /** Runs the executor; when it answers false the sender is shown the usage, as a server does. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null) return false;
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled) sender.sendMessage(Component.text(getUsage().replace("<command>", label)));
        return handled;
    }
}

// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.command;

public interface TabExecutor extends CommandExecutor, TabCompleter { }

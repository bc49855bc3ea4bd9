// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.event;

/** Marks a class whose @EventHandler methods PluginManager.registerEvents registers. */
public interface Listener { }

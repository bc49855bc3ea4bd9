// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.event;

/** Something that happened on the server, handed to listeners by PluginManager.callEvent. */
public abstract class Event { }

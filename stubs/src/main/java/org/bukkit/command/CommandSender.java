// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** Who runs a command: a player or the console. Messages reach it as an Adventure audience. */
public interface CommandSender extends Audience {
    String getName();

    boolean isOp();

    boolean hasPermission(String permission);
}

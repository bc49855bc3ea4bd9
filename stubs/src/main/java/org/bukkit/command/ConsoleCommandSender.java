// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

/** The server console: an operator whose messages go to the server's output. */
public class ConsoleCommandSender implements CommandSender {
    private final Server server;
    private final List<String> shown = new ArrayList<>();

    public ConsoleCommandSender(Server server) { this.server = server; }

    @Override
    public String getName() { return "CONSOLE"; }

    @Override
    public boolean isOp() { return true; }

    @Override
    public boolean hasPermission(String permission) { return server.hasPermission(this, permission); }

    @Override
    public void sendMessage(Component message) {
        String line = Server.plain(message);
        shown.add(line);
        server.print("console | " + line);
    }

    /** Every line the console was sent, oldest first. */
    public List<String> shown() { return shown; }
}

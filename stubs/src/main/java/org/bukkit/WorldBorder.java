// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit;

/** A border made with Bukkit.createWorldBorder for single players; the stand-in draws no border. */
public class WorldBorder {
    public void setCenter(Location center) { }
    public void setSize(double size) { }
    public void setWarningDistance(int distance) { }
}

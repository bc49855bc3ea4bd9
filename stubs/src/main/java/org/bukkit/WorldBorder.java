// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit;

/** A border made with Bukkit.createWorldBorder and shown to single players. */
public class WorldBorder {
    private Location center;
    private double size = 6.0E7;
    private int warningDistance = 5;

    public void setCenter(Location center) { this.center = center.clone(); }
    public void setSize(double size) { this.size = size; }
    public void setWarningDistance(int distance) { this.warningDistance = distance; }
}

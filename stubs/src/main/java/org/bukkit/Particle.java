// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit;

/** Particles are not drawn by the stand-in; only the names the plug-in uses exist. */
public enum Particle {
    ASH, DUST, END_ROD, EXPLOSION, HAPPY_VILLAGER, ANGRY_VILLAGER;

    public static class DustOptions {
        public DustOptions(Color color, float size) { }
    }
}

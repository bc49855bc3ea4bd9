// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit;

/** Colours only tint particles, which the stand-in does not draw. */
public final class Color {
    private Color() { }

    public static Color fromRGB(int red, int green, int blue) {
        return new Color();
    }
}

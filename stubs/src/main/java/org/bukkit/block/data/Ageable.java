// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.block.data;

/** The growth stage of a crop, from 0 to its maximum, when it is ripe. */
public interface Ageable extends BlockData {
    int getAge();
    void setAge(int age);
    int getMaximumAge();
}

/*
 * The three factions; faction-rep treats unknown names as SURVIVORS.
 */
package com.syrinix.api.faction;

public enum FactionType {
    SURVIVORS,
    MILITARY,
    SCIENTISTS
}

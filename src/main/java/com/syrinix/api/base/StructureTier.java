/*
 * Structure tiers; the base-mark command turns unknown input into WOOD.
 */
package com.syrinix.api.base;

public enum StructureTier {
    WOOD,
    STONE,
    METAL
}

/*
 * Names the six survival meters, from THIRST through RADIATION.
 */
package com.syrinix.api.survival;

public enum SurvivalMeter {
    THIRST,
    TEMPERATURE,
    STAMINA,
    INFECTION,
    BLEEDING,
    RADIATION
}

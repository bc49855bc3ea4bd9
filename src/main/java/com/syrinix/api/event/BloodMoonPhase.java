package com.syrinix.api.event;

/**
 * Declared in the order BloodMoonEvent runs the phases. configKey is the segment read from
 * "blood-moon.phases.<key>", so HORDE_ASSAULT uses "assault".
 */
public enum BloodMoonPhase {
    WARNING("warning", "Warning"),
    RISING_FEAR("rising-fear", "Rising Fear"),
    HORDE_ASSAULT("assault", "Horde Assault"),
    ELITE_MUTATION("elite-mutation", "Elite Mutation"),
    DAWN_SURVIVAL("dawn-survival", "Dawn Survival");

    private final String configKey;
    private final String displayName;

    BloodMoonPhase(String configKey, String displayName) {
        this.configKey = configKey;
        this.displayName = displayName;
    }

    public String configKey() {
        return configKey;
    }

    public String displayName() {
        return displayName;
    }
}

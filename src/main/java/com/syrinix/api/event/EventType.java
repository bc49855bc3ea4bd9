/*
 * Timed world events, each with a lowercase hyphenated key; MainCommand triggers the blood moon
 * with the same string.
 */
package com.syrinix.api.event;

public enum EventType {
    BLOOD_MOON("blood-moon"),
    TOXIC_STORM("toxic-storm"),
    BREACH("breach"),
    SIEGE("siege");

    private final String configKey;

    EventType(String configKey) {
        this.configKey = configKey;
    }

    public String configKey() {
        return configKey;
    }
}

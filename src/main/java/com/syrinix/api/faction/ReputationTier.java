/*
 * Reputation standing levels, declared from NEUTRAL up to ALLIED.
 */
package com.syrinix.api.faction;

public enum ReputationTier {
    NEUTRAL,
    FRIENDLY,
    TRUSTED,
    ALLIED
}

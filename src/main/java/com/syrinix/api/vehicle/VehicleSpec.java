/*
 * Fixed stats for one vehicle kind, including fuel used per hundred blocks.
 */
package com.syrinix.api.vehicle;

public record VehicleSpec(
        VehicleType type,
        double speed,
        int passengers,
        int health,
        int cargoSlots,
        double fuelPerHundredBlocks
) {
}

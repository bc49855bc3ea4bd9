/*
 * Vehicle kinds; the vehicle command spawns a CART for unrecognised names.
 */
package com.syrinix.api.vehicle;

public enum VehicleType {
    CART,
    MOTORCYCLE,
    TRUCK
}

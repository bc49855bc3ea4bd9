// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.attribute;

public enum Attribute { MAX_HEALTH, ATTACK_DAMAGE, MOVEMENT_SPEED }

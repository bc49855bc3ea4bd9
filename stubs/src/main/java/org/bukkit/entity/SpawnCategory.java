// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.entity;

public enum SpawnCategory { MONSTER }

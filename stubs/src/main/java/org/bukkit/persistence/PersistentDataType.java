// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new Primitive<>(String.class);
    PersistentDataType<Byte, Byte> BYTE = new Primitive<>(Byte.class);

    Class<C> getComplexType();

    record Primitive<T>(Class<T> getComplexType) implements PersistentDataType<T, T> { }
}

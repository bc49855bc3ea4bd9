// Stand-in for the Paper server API, written for this project (see README.md).
package org.bukkit.attribute;

/** An attribute's base value; the stand-in has no modifiers, so the value is the base. */
public class AttributeInstance {
    private final Attribute attribute;
    private double base;

    public AttributeInstance(Attribute attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    public Attribute getAttribute() { return attribute; }
    public double getBaseValue() { return base; }
    public void setBaseValue(double value) { this.base = value; }
    public double getValue() { return base; }
}

package com.ibm.workplace.util;

/**
 * Base of type-safe enumerations: each constant has a name and belongs to one EnumClass.
 */
public abstract class Enum implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private final EnumClass _enumClass;
    private final String _name;

    protected Enum(EnumClass enumClass, String name) {
        _enumClass = enumClass;
        _name = name;
        enumClass.add(this);
    }

    public EnumClass getEnumClass() {
        return _enumClass;
    }

    public String getName() {
        return _name;
    }

    public String toString() {
        return _name;
    }
}

package com.ibm.workplace.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The class of a type-safe enumeration: its name and its constants in the order they were made.
 */
public class EnumClass implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private final String _name;
    private final List<Enum> _values = new ArrayList<Enum>();

    public EnumClass(String name) {
        _name = name;
    }

    synchronized void add(Enum value) {
        _values.add(value);
    }
}

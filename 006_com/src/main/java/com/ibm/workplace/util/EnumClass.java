package com.ibm.workplace.util;

import java.util.ArrayList;
import java.util.Collections;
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

    public String getName() {
        return _name;
    }

    public synchronized List<Enum> getValues() {
        return Collections.unmodifiableList(new ArrayList<Enum>(_values));
    }

    /**
     * @return the constant with the name, or null.
     */
    public synchronized Enum valueOf(String name) {
        for (Enum value : _values) {
            if (value.getName().equals(name))
                return value;
        }
        return null;
    }
}

/*
 * Represents one typed argument from configuration as a type name string and a value string.
 * getParameterClass maps the type name to the Class used for reflective constructor and method
 * lookup, and getValueObject converts the value string into a matching object to pass as the
 * argument. Type names match case-sensitively against the wrapper names, the primitive names and
 * "java.net.URL".
 */
package com.ibm.rcp.ws.objectfactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class BindingDataParameter {

    private static final String     TYPE_BOOLEAN = "Boolean"; //$NON-NLS-1$
    private static final String     TYPE_STRING  = "String";  //$NON-NLS-1$
    private static final String     TYPE_INTEGER = "Integer"; //$NON-NLS-1$
    private static final String     TYPE_SHORT   = "Short";  //$NON-NLS-1$
    private static final String     TYPE_LONG    = "Long";    //$NON-NLS-1$
    private static final String     TYPE_FLOAT   = "Float";    //$NON-NLS-1$
    private static final String     TYPE_DOUBLE  = "Double";  //$NON-NLS-1$
    private static final String     TYPE_PRIMITIVE_INTEGER = "int";    //$NON-NLS-1$
    private static final String     TYPE_PRIMITIVE_SHORT   = "short";  //$NON-NLS-1$
    private static final String     TYPE_PRIMITIVE_LONG    = "long";   //$NON-NLS-1$
    private static final String     TYPE_PRIMITIVE_FLOAT   = "float";    //$NON-NLS-1$
    private static final String     TYPE_PRIMITIVE_DOUBLE  = "double";  //$NON-NLS-1$
    private static final String     TYPE_PRIMITIVE_BOOLEAN = "boolean"; //$NON-NLS-1$
    private static final String     TYPE_URL     = "java.net.URL"; //$NON-NLS-1$

    /**
     * Both "Integer" and "int" are keys, mapping to Integer.class and int.class, so the configured
     * type decides whether a wrapper or a primitive signature is looked up; unlisted type names
     * get null.
     */
    static private final HashMap    typeMap;
    static {
        typeMap = new HashMap();
        typeMap.put(TYPE_BOOLEAN, Boolean.class);
        typeMap.put(TYPE_STRING,  String.class);
        typeMap.put(TYPE_INTEGER, Integer.class);
        typeMap.put(TYPE_SHORT, Short.class);
        typeMap.put(TYPE_LONG,    Long.class);
        typeMap.put(TYPE_FLOAT,   Float.class);
        typeMap.put(TYPE_DOUBLE,  Double.class);
        typeMap.put(TYPE_PRIMITIVE_BOOLEAN, boolean.class);
        typeMap.put(TYPE_PRIMITIVE_INTEGER, int.class);
        typeMap.put(TYPE_PRIMITIVE_SHORT, short.class);
        typeMap.put(TYPE_PRIMITIVE_LONG,    long.class);
        typeMap.put(TYPE_PRIMITIVE_FLOAT,   float.class);
        typeMap.put(TYPE_PRIMITIVE_DOUBLE,  double.class);
        typeMap.put(TYPE_URL,    URL.class);
    }
    
    private String  _type;
    private String  _value;
    
    public BindingDataParameter(String type, String value) {
        _type = type;
        _value = value;
    }

    public void setType(String type) {
        _type = type;
    }
    
    public String getType() {
        return _type;
    }
    
    public void setValue(String value) {
        _value = value;
    }
    
    public String getValue() {
        return _value;
    }
    
    public String toString() {
        return _type + ":" + _value;
    }
    
    /**
     * Primitive and wrapper names both produce wrapper objects, and reflection unboxes them for
     * primitive parameters; ("int", "42") gives Integer 42. Numeric parse failures throw
     * NumberFormatException, Boolean gives false for anything but "true" ignoring case, and any
     * type not tested here, "String" included, returns the raw string.
     */
    Object getValueObject() {
        if (_type.equals(TYPE_BOOLEAN) || _type.equals(TYPE_PRIMITIVE_BOOLEAN))
            return new Boolean(_value);
        else if (_type.equals(TYPE_DOUBLE) || _type.equals(TYPE_PRIMITIVE_DOUBLE))
            return new Double(_value);
        else if (_type.equals(TYPE_FLOAT) || _type.equals(TYPE_PRIMITIVE_FLOAT))
            return new Float(_value);
        else if (_type.equals(TYPE_INTEGER) || _type.equals(TYPE_PRIMITIVE_INTEGER))
            return new Integer(_value);
        else if (_type.equals(TYPE_LONG) || _type.equals(TYPE_PRIMITIVE_LONG))
            return new Long(_value);
        else if (_type.equals(TYPE_SHORT) || _type.equals(TYPE_PRIMITIVE_SHORT))
            return new Short(_value);
        else if (_type.equals(TYPE_URL)) {
            try {
                return new URL(_value);
            } catch (MalformedURLException e) {
                // A malformed URL is reported as IllegalArgumentException carrying the original
                // message.
                throw new IllegalArgumentException(e.getMessage());
            }
        }
            
        return _value;
    }

    Class getParameterClass() {
        return (Class) typeMap.get(_type);     
    }

    /**
     * Type and value both compare ignoring case, so "int"/"5" equals "INT"/"5".
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (!_type.equalsIgnoreCase(((BindingDataParameter)obj).getType()) ||
            !_value.equalsIgnoreCase(((BindingDataParameter)obj).getValue()))
            return false;

        return true;
    }

    /**
     * A constant hash keeps equal parameters in the same bucket despite the case-insensitive
     * equals.
     */
    public int hashCode() {
        return 0;
    }

}

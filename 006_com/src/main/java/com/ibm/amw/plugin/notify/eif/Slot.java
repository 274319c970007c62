/*
 * Formats one named event attribute as "name=value" text, with a single value or a bracketed,
 * comma-separated list. Static factories choose the list form and a type tag through private
 * constructors. Only the STRING tag changes formatting, because it quotes each value.
 */
package com.ibm.amw.plugin.notify.eif;

final class Slot {
    private String _slot;
    private String[] _value;
    private int _type;
    private boolean _islist;

    /**
     * REAL and INT32 share a value, and formatting tests only STRING, so REAL, INT32 and ENUM
     * values are all written unquoted.
     */
    private final static int REAL = 0;
    private final static int INT32 = 0;
    private final static int STRING = 1;
    private final static int ENUM = 2;

    public static Slot makeSlotString(String slot, String value) {
	return new Slot(slot, value, STRING);
    }

    public static Slot makeSlotReal(String slot, double value) {
	return new Slot(slot, String.valueOf(value).replace(',', '.'), REAL);
    }

    public static Slot makeSlotEnum(String slot, String value) {
	return new Slot(slot, value, ENUM);
    }

    /**
     * The array is stored by reference, so later changes to it appear in toString.
     */
    public static Slot makeSlotStringList(String slot, String[] values) {
	return new Slot(slot, values, STRING);
    }

    public static Slot makeSlotInt32List(String slot, int[] ivalues) {
	String[] values = new String[ivalues.length];
	for(int n = 0; n < ivalues.length; n++)
	    values[n] = String.valueOf(ivalues[n]);
	return new Slot(slot, values, INT32);
    }

    private Slot(String slot, String value, int type) {
	_slot = slot;
	_value = new String[1];
	_value[0] = value;
	_type = type;
	_islist = false;
    }

    private Slot(String slot, String[] values, int type) {
	_slot = slot;
	_value = values;
	_type = type;
	_islist = true;
    }

    // doubles every quote character
    private static String escapeQuotes(String s) {
	StringBuffer b = new StringBuffer();
	for(int n = 0; n < s.length(); n++) {
	    char ch = s.charAt(n);
	    if(ch == '"')
		b.append("\"");
	    b.append(ch);
	}
	return b.toString();
    }

    /**
     * For example, STRING values {"a","b"} give ["a","b"], ints {1,2} give [1,2], and an empty
     * array gives [].
     */
    private String formatList() {
	String s = "[";
	String val = null;
	for(int n = 0; n < _value.length; n++) {
	    // format 'val' depending on type;
	    if(_type == STRING)
		val = "\"" + escapeQuotes(_value[n]) + "\"";
	    else
		val = _value[n];
	    s += val;
	    if(n < _value.length - 1)
		s += ",";
	}
	return s + "]";
    }

    public String toString() {
	String s = _slot + "=";
	if(_islist)
	    s += formatList();
	else {
	    switch (_type) {
	    case STRING:
		// The value must be non-null, because escapeQuotes calls length() on it.
		s += "\"" + escapeQuotes(_value[0]) + "\"";
		break;
	    default:
		s += _value[0];
	    }
	}
        return s;
    }

}

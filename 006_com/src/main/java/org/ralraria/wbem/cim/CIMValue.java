package org.ralraria.wbem.cim;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Vector;

public class CIMValue implements Serializable {
	private CIMDataType dataType = null;
	private Object objValue = null;		// Holds the bits of the value.
	/**
	 * Shared instances, so every holder of TRUE or FALSE sees the same object.
	 */
	public static final CIMValue TRUE = new CIMValue(Boolean.TRUE, new CIMDataType(10));
	public static final CIMValue FALSE = new CIMValue(Boolean.FALSE, new CIMDataType(10));

	/**
	 * dt must not be null. A reference data type needs a CIMObjectPath value or an
	 * ExceptionInInitializerError is thrown.
	 */
	public CIMValue(Object o, CIMDataType dt) {
		objValue = o;
		this.dataType = dt;
		if( ((dataType.isReferenceType())==true) && ( (o instanceof CIMObjectPath)==false) )
			throw new ExceptionInInitializerError("A ref type must be represented with an object path");
	}

	/**
	 * Chosen at compile time when the argument's static type is Vector; a Vector typed as Object
	 * goes to the constructor above. dt must be an array type.
	 */
	public CIMValue(Vector v, CIMDataType dt) {
		if (!dt.isArrayType())
			throw new ExceptionInInitializerError(new StringBuffer().append("CIMValue created with non array type on wrong constructor (").append(v).append(")").toString());
		objValue = v;
		this.dataType = dt;
	}

	/**
	 * A null argument gives a value with no type, for which isNullValue is true.
	 */
	public CIMValue(Object o) {
		// Try to determine the data type. :)
		if (o == null) {
			objValue = null;
			dataType = null;
			return;
		}
        Class objClass = o.getClass();
        if (objClass.isArray()) {
        	String arrayClass = objClass.getComponentType().getName();

            try{
            CIMDataType cdt = CIMDataType.getDataType(arrayClass);
			dataType = new CIMDataType(CIMDataType.findArrayType(cdt.getType()));
			// The Java array itself is stored, not a Vector.
			objValue = o;
			return;
            } catch(CIMException ce) {throw new ExceptionInInitializerError(ce.toString());}

        }
		int type = CIMDataType.findType(o);
		// A type of 0 means no CIM type was found for the object's class.
		if (type == 0) {
			objValue = null;
			dataType = null;
			throw new ExceptionInInitializerError(new StringBuffer().append("Failed to determine CIMDataType of ").append(objClass.getName()).toString());
		}
		dataType = CIMDataType.getPredefinedType(type);
		objValue = o;
	}

	public boolean isArrayValue() {
		return dataType.isArrayType();
	}

	public boolean isNullValue() {
		return dataType == null;
	}

	/**
	 * Returns an empty string when there is no value. Elements of type 9 are quoted; for example,
	 * an array Vector of 1 and 2 of another type gives {1,2}.
	 */
	public String toMOF() {
		int i;
		if (objValue == null)
			return "";
		int type = dataType.getType();
		String ret;
		if (dataType.isArrayType() && (objValue instanceof Vector)) {
			Vector vect = (Vector)objValue;
			type = CIMDataType.findSimpleType(type);		// element type of the array
			ret = new String("{");
			for (i = 0; i < vect.size(); i++) {
				if (i>0)
					ret=ret.concat(",");
				if (type==9)
					ret=ret.concat("\"");
				ret=ret.concat(vect.elementAt(i).toString());
				if (type==9)
					ret=ret.concat("\"");
			}
			ret = ret.concat("}");
			return ret;
		} else {
			ret = new String();
			if (type==9)
				ret=ret.concat("\"");
			ret = ret.concat(objValue.toString());
			if (type==9)
				ret=ret.concat("\"");
			return ret;
		}
	}

	/**
	 * This may not work for sub array types of arrays not sure if these are allowed.
	 * The format returned should be appropriate for the data type.
	 * @return String form of the CIMValue
	 */
	public String toString() {
		// Returns null when there is no data type, for type 0, and for a reference whose value is
		// not a CIMObjectPath.
		if (dataType == null)
			return null;
		int inType = dataType.getType();
		if (inType == 29) {
			// Reference values are shown by their object path.
			if (objValue instanceof CIMObjectPath)
				return objValue.toString();
			return null;
		} else if (inType == 0) {
			return null;
		}
		if (dataType.isArrayType()) {
			Vector v;
			if (objValue instanceof Vector)
				v = (Vector)objValue;
			else {
				v = new Vector();
				for (int i = 0; i < Array.getLength(objValue); i++)
					v.addElement(Array.get(objValue, i));
			}
			String ret = "[";
			// Elements are joined with no separator, so 1 and 2 give [12].
			for (int i = 0; i < v.size(); i++)
				ret = ret.concat(v.elementAt(i).toString());
			ret = ret.concat("]");
			return ret;
		} else
			return objValue == null ? null : objValue.toString();
	}

	// Assumes that o is the same type as what is stored internally,
	// and performs an equals against the specified object.  This will
	// return false if equality fails, or the parameters are not the
	// same.
	public boolean contains(Object obj) {
		// Requires a stored value; a null value throws NullPointerException.
		return objValue.equals(obj);
	}

	public boolean isEmpty() {
		return dataType == null ? true : (objValue == null ? true : false);
	}

	/**
	* Get the size of the value, as given by its data type.
	* @return the size of the data type, 0 if there is no data type.
	*/
	public int size() {
		// The size comes from the data type, not from the number of stored elements.
		if (dataType == null)
			return 0;
		return dataType.getSize();	// array type size
	}

	/**
	* Get the internal object value.  For array types, this will
	* be a Vector of the values contained in the array.
	* @return the internal object value
	**/
	public Object getValue() {
		return objValue;
	}

	/**
	* Get the type that this value represents.
	* @return type of this value
	*/
	public CIMDataType getType() {
		return dataType;
	}

	/**
	 * The argument must have both a data type and a value, or a NullPointerException is thrown.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof CIMValue))
			return false;
		CIMValue cv = (CIMValue)obj;
		return (cv.dataType.equals(dataType)	&& cv.objValue.equals(objValue));
	}
}

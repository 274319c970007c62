package org.ralraria.wbem.cim;

import java.io.Serializable;

/**
 * This represents a CIM qualifier scope.  Exceptions should be made for
 * an invalid scope range.
 */
public class CIMScope implements Serializable {
	private static final int BAD        = 0;	// internal use only
	public static final int SCHEMA      = 1;
	public static final int CLASS       = 2;
	public static final int ASSOCIATION = 3;
	public static final int INDICATION  = 4;
	public static final int PROPERTY    = 5;
	public static final int REFERENCE   = 6;
	public static final int METHOD      = 7;
	public static final int PARAMETER   = 8;
	public static final int INSTANCE    = 9;
	public static final int ANY         = 10;

	/**
	 * Holds one shared instance for each valid scope number, in constant order.
	 */
	private static CIMScope[] predefined = new CIMScope[11];
	static {
		int cnt = 0;
		predefined[cnt++] = new CIMScope(SCHEMA);
		predefined[cnt++] = new CIMScope(CLASS);
		predefined[cnt++] = new CIMScope(ASSOCIATION);
		predefined[cnt++] = new CIMScope(INDICATION);
		predefined[cnt++] = new CIMScope(PROPERTY);
		predefined[cnt++] = new CIMScope(REFERENCE);
		predefined[cnt++] = new CIMScope(METHOD);
		predefined[cnt++] = new CIMScope(PARAMETER);
		predefined[cnt++] = new CIMScope(INSTANCE);
		predefined[cnt++] = new CIMScope(ANY);
	}

	private int scope = BAD;

	/**
	 * Only numbers from SCHEMA (1) to ANY (10) are accepted; 0 or 11 throw
	 * ExceptionInInitializerError.
	 */
	public CIMScope(int iscope) {
		if (validScope(iscope) == false)
			throw new ExceptionInInitializerError(new StringBuffer().append("Bad scope ").append(iscope).toString());
		scope = iscope;
	}

	private boolean validScope(int iscope) {
		return (iscope >= SCHEMA)&&(iscope <= ANY);
	}

	/**
	 * Get the CIMScope for the specified CIM scope number.  If the scope
	 * doesn't match one of the pre-defined values, then a null is returned.
	 * @param iscope this should be one of the pre-defined scope numbers.
	 * @return The appropriate CIMScope object, null if not found.
	 */
	public static CIMScope getScope(int iscope) {
		// A match returns the shared predefined instance, not a new object.
		for (int i = 0; i < predefined.length; i++) {
			if (predefined[i] != null && predefined[i].scope == iscope)
				return predefined[i];
		}
		return null;
	}

	/**
	 * Get the scope number for this object.  This will be the same int
	 * value that was passed into the constructor on construction.
	 * @return an integer corresponding to the internal CIM Qualifier scope.
	 */
	public int getScope() {
		return scope;
	}

	/**
	 * Two scopes are equal when their scope numbers match.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof CIMScope))
			return false;
		CIMScope cs = (CIMScope)o;
		return cs.scope == scope;
	}

	/**
	 * Get the name string of the scope.
	 */
	public String toString() {
		return toMOF();
	}

	/**
	 * Gives the upper-case scope name used inside scope(...) in qualifier type MOF.
	 */
	public String toMOF() {
		if(scope==SCHEMA)
		   return("SCHEMA");
		if(scope==CLASS)
		   return("CLASS");
		if(scope==ASSOCIATION)
		   return("ASSOCIATION");
		if(scope==INDICATION)
		   return("INDICATION");
		if(scope==PROPERTY)
		   return("PROPERTY");
		if(scope==REFERENCE)
		   return("REFERENCE");
		if(scope==METHOD)
		   return("METHOD");
		if(scope==PARAMETER)
		   return("PARAMETER");
		if(scope==INSTANCE)
		   return("INSTANCE");
		if(scope==ANY)
		   return("ANY");
		return("BAD SCOPE");
	}
}

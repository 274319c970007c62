/*
 * Error codes for semantic qualifier checks, raised through package-private constructors that pass
 * a code and up to three details, or an array of them, on to CIMException.
 */
package org.ralraria.wbem.cim;

public class CIMSemanticException extends CIMException {
	/**
	 * Each constant's value equals its own field name.
	 */
	static String INVALID_QUALIFIER_NAME  = "INVALID_QUALIFIER_NAME";
	static String NO_QUALIFIER_VALUE      = "NO_QUALIFIER_VALUE";
	static String NO_SUCH_QUALIFIER1      = "NO_SUCH_QUALIFIER1";
	static String NO_SUCH_QUALIFIER2      = "NO_SUCH_QUALIFIER2";
	static String QUALIFIER_UNOVERRIDABLE = "QUALIFIER_UNOVERRIDABLE";
	static String SCOPE_ERROR             = "SCOPE_ERROR";
	static String TYPE_ERROR              = "TYPE_ERROR";

	/**
	 * With no code given, the error is reported as CIM_ERR_NOT_SUPPORTED.
	 */
	CIMSemanticException() {
		super("CIM_ERR_NOT_SUPPORTED");
	}

	CIMSemanticException(String errorCode) {
		super(errorCode);
	}

	CIMSemanticException(String errorCode, Object detail) {
		super(errorCode, detail);
	}

	CIMSemanticException(String errorCode, Object detail1, Object detail2) {
		super(errorCode, detail1, detail2);
	}

	CIMSemanticException(String errorCode, Object detail1, Object detail2, Object detail3) {
		super(errorCode, detail1, detail2, detail3);
	}

	CIMSemanticException(String errorCode, Object[] details) {
		super(errorCode, details);
	}
}

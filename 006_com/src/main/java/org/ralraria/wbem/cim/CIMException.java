package org.ralraria.wbem.cim;

/**
 * A failure of a CIM operation: an error code (for example "CIM_ERR_FAILED") with the details
 * that go with it.
 */
public class CIMException extends Exception {
	private static final long serialVersionUID = 1L;

	private final Object[] details;

	public CIMException(String errorCode) {
		this(errorCode, new Object[0]);
	}

	public CIMException(String errorCode, Object detail) {
		this(errorCode, new Object[] { detail });
	}

	public CIMException(String errorCode, Object detail1, Object detail2) {
		this(errorCode, new Object[] { detail1, detail2 });
	}

	public CIMException(String errorCode, Object detail1, Object detail2, Object detail3) {
		this(errorCode, new Object[] { detail1, detail2, detail3 });
	}

	public CIMException(String errorCode, Object[] details) {
		super(errorCode);
		this.details = details == null ? new Object[0] : details;
		for (Object detail : this.details) {
			if (detail instanceof Throwable) {
				initCause((Throwable) detail);
				break;
			}
		}
	}

	/**
	 * @return the error code.
	 */
	public String getID() {
		return super.getMessage();
	}

	/**
	 * @return the details of the error.
	 */
	public Object[] getParams() {
		return details.clone();
	}

	public String getMessage() {
		StringBuilder sb = new StringBuilder(String.valueOf(getID()));
		for (Object detail : details) {
			if (!(detail instanceof Throwable))
				sb.append(": ").append(detail); //$NON-NLS-1$
		}
		return sb.toString();
	}
}

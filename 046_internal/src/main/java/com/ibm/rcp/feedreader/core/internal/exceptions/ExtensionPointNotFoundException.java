package com.ibm.rcp.feedreader.core.internal.exceptions;

/**
 * Exception thrown if the extension point is not found.
 */
public class ExtensionPointNotFoundException extends Exception
{
	/* (non-Javadoc)
	 * @see java.lang.Exception#Exception(String message)
	 */
	public ExtensionPointNotFoundException(String message)
	{
		super(message);
	}

	/* (non-Javadoc)
	 * @see java.lang.Exception#Exception(Throwable cause)
	 */
	public ExtensionPointNotFoundException(Throwable cause)
	{
		super(cause);
	}

	/* (non-Javadoc)
	 * @see java.lang.Exception#Exception(String message, Throwable cause)
	 */
	public ExtensionPointNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Exception is Serializable, so this value must stay fixed; changing it breaks reading
	 * instances serialized by another build.
	 */
	private static final long serialVersionUID = 2510589555351266101L;
}

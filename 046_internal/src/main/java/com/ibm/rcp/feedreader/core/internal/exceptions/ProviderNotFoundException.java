package com.ibm.rcp.feedreader.core.internal.exceptions;

/**
 * Exception if the provider is not found.
 * This would indicate that some expected provider contribution is being requested
 * through the contribution ID but cannot be found through the extension registry.
 */
public class ProviderNotFoundException extends Exception
{
	/**
	 * Fixed for serialization compatibility; changing it breaks reading previously serialized
	 * instances.
	 */
	private static final long serialVersionUID = -642689968771006108L;

	/* (non-Javadoc)
	 * @see java.lang.Exception#Exception(String message)
	 */
	public ProviderNotFoundException(String message)
	{
		super(message);
	}

	/* (non-Javadoc)
	 * @see java.lang.Exception#Exception(Throwable cause)
	 */
	public ProviderNotFoundException(Throwable cause)
	{
		// With only a cause, Throwable takes the message from cause.toString(), or null when cause
		// is null.
		super(cause);
	}

	/* (non-Javadoc)
	 * @see java.lang.Exception#Exception(String message, Throwable cause)
	 */
	public ProviderNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

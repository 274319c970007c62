package com.ibm.rcp.database.core.internal.schema;

import com.ibm.rcp.database.core.ScriptExceptionHandler;

/**
 * Migration script representation - URL, errorPolicy and delegate.
 *
 */
public class SchemaScript {
	// <schema><script> policies

	/**
	 * Script policy "error" (default)
	 */
	public static final String SCRIPT_POLICY_ERROR = "error"; //$NON-NLS-1$

	/**
	 * Script policy "warning"
	 */
	public static final String SCRIPT_POLICY_WARNING = "warning"; //$NON-NLS-1$

	/**
	 * Script policy "ignore"
	 */
	public static final String SCRIPT_POLICY_IGNORE = "ignore"; //$NON-NLS-1$

	/**
	 * Script policy that hands errors to a delegate object
	 */
	public static final String SCRIPT_POLICY_DELEGATE = "delegate"; //$NON-NLS-1$

	/**
	 * The onError attribute of a schema script wasn't specified so default is
	 * used.
	 */
	public static final String SCRIPT_POLICY_DEFAULT = SCRIPT_POLICY_ERROR;

	/**
	 * The full bundle entry URL string that SchemaRegistry resolved, not the raw attribute.
	 */
	private String url = null;

	/**
	 * When built by SchemaRegistry, this is one of the four policy constants in lowercase. It is
	 * "error" when onError is absent.
	 */
	private String errorPolicy = null;

	/**
	 * Set only when the policy is delegate. For the other policies it stays null.
	 */
	private ScriptExceptionHandler delegate = null;

	/**
	 * Instantiates a new schema script.
	 * 
	 * @param url
	 *            the url
	 * @param errorPolicy
	 *            the error policy
	 * @param delegate
	 *            the delegate
	 */
	public SchemaScript(String url, String errorPolicy, ScriptExceptionHandler delegate) {
		// Nothing is validated here, so every rule depends on the caller.
		this.url = url;
		this.errorPolicy = errorPolicy;
		this.delegate = delegate;
	}

	/**
	 * Gets the delegate.
	 * 
	 * @return the delegate
	 */
	public ScriptExceptionHandler getDelegate() {
		return delegate;
	}

	/**
	 * Gets the url.
	 * 
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Gets the error policy.
	 * 
	 * @return the error policy
	 */
	public String getErrorPolicy() {
		return errorPolicy;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(300);
		sb.append("[SchemaScript: ") //$NON-NLS-1$
				.append("URL=").append(url).append(" errorPolicy=").append(errorPolicy) //$NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
				.append(" delegate=").append(null == delegate ? "null" : delegate.getClass().getName()).append(']'); //$NON-NLS-1$ $NON-NLS-2$
		return sb.toString();
	}

}

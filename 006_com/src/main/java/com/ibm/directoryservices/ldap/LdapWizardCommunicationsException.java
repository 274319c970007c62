package com.ibm.directoryservices.ldap;

import java.io.PrintWriter;

/**
 * A problem with the client-server communication: for example, failure
 * to connect to the LDAP host or a broken connection.
 */
public class LdapWizardCommunicationsException extends LdapWizardException
{
	private static final long serialVersionUID = (long)1;

	private static final String msg = "Communications exception";

	public LdapWizardCommunicationsException(String objName, PrintWriter trace)
	{
		super(msg, objName, trace);
	}
	public LdapWizardCommunicationsException(String objName, Throwable rootCause, PrintWriter trace)
	{
		super(msg, objName, rootCause, trace);
	}

	/**
	 * This is true only when the cause's own cause is exactly SSLHandshakeException; subclasses do
	 * not match.
	 */
	public boolean isSSLException()
	{
		Throwable rootCause = getCause();
		if (rootCause != null)
		{
			// Determine enclosing exception so we know where in line the problem occurred
			Throwable cause = rootCause.getCause();
			if (cause != null && cause.getClass() == sslHandshakeExceptionClass)
				return true;
		}

		return false;
	}


	/** Determines whether cause of CommunicationsException is caused by a SSLHandshakeException
	 * nested with a "No trusted certificate found" cause, which occurs when the user does not have
	 * the appropriate site certificates installed in their client security subsystem.
	 * @return true if the site certificate is not trusted
	 */
	public boolean isSSLSiteCertException()
	{
		// This is gated on isSSLException(), so the handshake exception must be two levels down
		// and its cause three levels down.
		if (isSSLException())
		{
			Throwable rootCause = getCause();
			if (rootCause != null)
			{
				Throwable rootCause2 = rootCause.getCause();
				if (rootCause2 != null)
				{
					Throwable cause2 = rootCause2.getCause();
					if (cause2 != null)
					{
						// OpenJ9 (Eclipse OpenJ9 VM)
						if (System.getProperty("java.vm.vendor").regionMatches(true, 0, "Eclipse OpenJ9", 0, 14))
							return cause2.getMessage().equalsIgnoreCase("No trusted certificate found");

						// IBM JSSE2
						if (cause2.getClass().getName().equalsIgnoreCase("com.ibm.jsse2.util.g"))
							return cause2.getMessage().equalsIgnoreCase("No trusted certificate found");
					}
				}
			}
		}

		return false;
	}


	// Class looked up by name for the handshake check
	private static Class sslHandshakeExceptionClass;

	/**
	 * The class is resolved once, when this exception class is initialised.
	 */
	static
	{
		sslHandshakeExceptionClass =
			loadClass("javax.net.ssl.SSLHandshakeException");
	}

	static Class loadClass(String className)
	{
		try
		{
			// A missing class surfaces as NoClassDefFoundError during class initialisation instead
			// of a checked exception.
			return Class.forName(className);
		}
		catch (ClassNotFoundException exception)
		{
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(exception);
			throw error;
		}
	}
}

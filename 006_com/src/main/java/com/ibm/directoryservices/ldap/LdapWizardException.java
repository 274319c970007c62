package com.ibm.directoryservices.ldap;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.naming.NamingException;

/**
 * An exception that indicates an LDAP problem identified by LDAP Wizard processing.
 * This exception is the parent of more specific LDAP problems.
 */
public class LdapWizardException extends Exception
{
	public static String getSpecificationVersion()
	{
		return "1.0";
	}

	private static final long serialVersionUID = -8845709174270584097L;

	/**
	 * "Keys" used by LdapWizardException to identify the source of exceptions.
	 * A name/value pair can be placed into a hashtable for the purpose of associating
	 * the value with a defined key, and then the hashtable is passed into create().
	 */
	public static final String DOMAIN = "domain";

	/**
	 * "Key" used by LdapWizardException to associate the host:port with a value.
	 */
	public static final String HOSTPORT = "hostport";

	/**
	 * "Key" used by LdapWizardException to associate the user DN with a value.
	 */
	public static final String USERDN = "userdn";

	/**
	 * "Key" used by LdapWizardException to associate the base DN with a value.
	 */
	public static final String BASEDN = "basedn";

	/**
	 * "Key" used by LdapWizardException to associate the object DN with a value.
	 */
	public static final String OBJDN = "objdn";

	/**
	 * "Key" used by LdapWizardException to associate the attribute name with a value.
	 */
	public static final String ATTRNAME = "attrname";

    private PrintWriter m_trace = null;
    private String m_objName = null;


	/**
	 * Constructs a new Exception.
	 *
	 * @param msg        Exception message
	 * @param objName    Name of the Object associated with exception
	 * @param trace      PrintWriter to trace to (may be null)
	 */
	public LdapWizardException(String msg, String objName, PrintWriter trace)
	{
		super(msg);

        m_objName = objName;

        m_trace = trace;
        if (m_trace != null)
            m_trace.println("new " + this.getClass().getName() + "(" + objName + ")");
	}

	/**
	 * Constructs a new exception with a root exception.
	 *
	 * @param msg       Exception message
	 * @param objName   Name of the Object associated with exception
	 * @param rootCause Root Exception cause
	 * @param trace     PrintWriter to trace to (may be null)
	 */
	public LdapWizardException(String msg, String objName, Throwable rootCause, PrintWriter trace)
	{
		super(msg, rootCause);

        m_objName = objName;

        m_trace = trace;
        if (m_trace != null)
            m_trace.println("new " + this.getClass().getName() + "(" + objName + ")");
	}


	/**
	 * Creates an instance of this returned Exception, specialized if necessary for
	 * a class of root causes.
	 * Causes that match no known class are drilled into recursively.
	 *
	 * @param info  keys/values describing the operation that failed
	 * @param except the exception that was thrown
	 * @param trace PrintWriter to trace to (may be null)
	 * @return LdapWizardException
	 */
	public static LdapWizardException create(Hashtable info, Throwable except, PrintWriter trace)
	{
		// Operational LDAP errors carry this prefix in their message
		final String errorPrefix = "LdapErr: ";
		// errPos is only used for plain NamingException. The text after the prefix becomes the
		// operational message.
		int errPos = except.getLocalizedMessage() == null ? -1 : except.getLocalizedMessage().indexOf(errorPrefix);


		Class meClass = except.getClass();

		String objName = null;

        if (trace!=null) trace.println("LdapWizardException.create(" + meClass.getName() + ")");

		// Dispatch compares exact classes, so a subclass of any listed type falls through to the
		// root-cause drill-down below.
		if (meClass == unknownHostExceptionClass ||
		    meClass == communicationExceptionClass)
		{
			objName = (String) info.get(HOSTPORT);
			return new LdapWizardCommunicationsException(objName, except, trace);
		}
		else if (meClass == socketTimeoutExceptionClass ||
		    meClass == interruptedNamingExceptionClass)
		{
			objName = (String) info.get(HOSTPORT);
			return new LdapWizardTimeoutException(objName, except, trace);
		}
		else if (meClass == nameNotFoundExceptionClass)
		{
			// The name is chosen from object DN, then user DN, then base DN, and may end up null.
			objName = (String) info.get(OBJDN);
			if (objName == null)
			{
				objName = (String) info.get(USERDN);
				if (objName == null)
				{
					objName = (String) info.get(BASEDN);
				}
			}
			return new LdapWizardNameNotFoundException(objName, except, trace);
		}
		else if (meClass == invalidNameExceptionClass)
		{
			objName = (String) info.get(OBJDN);
			if (objName == null)
			{
				objName = (String) info.get(USERDN);
				if (objName == null)
				{
					objName = (String) info.get(BASEDN);
				}
			}
			return new LdapWizardInvalidNameException(objName, except, trace);
		}
		else if (meClass == partialResultExceptionClass)
		{
			// translate to more speaking LdapWizardNameNotFoundException..
			objName = (String) info.get(OBJDN);
			if (objName == null)
			{
				objName = (String) info.get(USERDN);
				if (objName == null)
				{
					objName = (String) info.get(BASEDN);
				}
			}
			return new LdapWizardNameNotFoundException(objName, except, trace);
		}
		else if (meClass == authenticationExceptionClass)
		{
			// Only the user DN is taken here, so this is null when no username was supplied.
			objName = (String) info.get(USERDN);
			return new LdapWizardInvalidCredentialsException(objName, except, trace);
		}
		else if (meClass == namingExceptionClass && errPos != -1)
		{
			String msg =
				except.getLocalizedMessage().substring(errPos + errorPrefix.length());
			return new LdapWizardOperationalException(msg, except, trace);
		}
		else
		{
			// drill down into naming exception root causes to see if they match anything
			Throwable rootCause = null;

			Class classtype = meClass;
// This walks the superclass chain, so any NamingException subclass takes its root cause from
// getRootCause().
drilldown:	while (classtype != null)
			{
				if (classtype == namingExceptionClass)
				{
					NamingException ne = (NamingException) except;
					rootCause = ne.getRootCause();
					break drilldown;
				}
				classtype = classtype.getSuperclass();
			}

			// Non-naming exceptions, or naming exceptions with no root cause, fall back to the
			// standard Throwable cause.
			if (rootCause == null)
				rootCause = except.getCause();

			if (rootCause != null)
			{
				// This recurses with the same info table until a cause matches a known class or
				// the chain ends.
				return create(info, rootCause, trace);
			}

			// At the end of the chain, only the innermost exception's toString() is kept.
			return new LdapWizardOtherException(except.toString(), trace);
		}
	}

	/**
	 * Gets the name of the object that is associated with the exception.
	 */
	public String getObjName()
	{
		return m_objName;
	}


	public static String getStackTraceString(Exception except)
	{
		StringWriter traceWriter = new StringWriter();
		PrintWriter printTraceWriter = new PrintWriter(traceWriter);
		except.printStackTrace(printTraceWriter);

		return traceWriter.toString();
	}
	public String getStackTraceString()
	{
		return getStackTraceString(this);
	}


	// Classes looked up by name for the exception dispatch in create()
	private static Class unknownHostExceptionClass;
	private static Class communicationExceptionClass;
	private static Class socketTimeoutExceptionClass;
	private static Class interruptedNamingExceptionClass;
	private static Class nameNotFoundExceptionClass;
	private static Class invalidNameExceptionClass;
	private static Class partialResultExceptionClass;
	private static Class authenticationExceptionClass;
	private static Class namingExceptionClass;

	/**
	 * All classes are resolved once when this class is initialised; a missing one makes
	 * initialisation fail with NoClassDefFoundError.
	 */
	static
	{
		unknownHostExceptionClass =
			loadClass("java.net.UnknownHostException");
		communicationExceptionClass =
			loadClass("javax.naming.CommunicationException");
		socketTimeoutExceptionClass =
			loadClass("java.net.SocketTimeoutException");
		interruptedNamingExceptionClass =
			loadClass("javax.naming.InterruptedNamingException");
		nameNotFoundExceptionClass =
			loadClass("javax.naming.NameNotFoundException");
		invalidNameExceptionClass =
			loadClass("javax.naming.InvalidNameException");
		partialResultExceptionClass =
			loadClass("javax.naming.PartialResultException");
		authenticationExceptionClass =
			loadClass("javax.naming.AuthenticationException");
		namingExceptionClass =
			loadClass("javax.naming.NamingException");
	}

	static Class loadClass(String className)
	{
		try
		{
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

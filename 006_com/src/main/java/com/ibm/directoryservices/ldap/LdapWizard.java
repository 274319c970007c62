package com.ibm.directoryservices.ldap;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

/**
 * The primary class in the LdapWizard library package. This class provides methods to help GUI
 * applications assist the user during LDAP data source setup.
 */
public class LdapWizard
{
	/**
	 * These constants are the LdapVendorInfo OIDs, so they can be compared directly with the value
	 * returned by suggestVendor().
	 */
	public static String VENDOR_IBM_DIRECTORY_SERVER = LdapVendorInfo.OID_IBM_DIRECTORY_SERVER;
	public static String VENDOR_IBM_DOMINO_LDAP = LdapVendorInfo.OID_IBM_DOMINO_LDAP;
	public static String VENDOR_MICROSOFT_ACTIVE_DIRECTORY = LdapVendorInfo.OID_MICROSOFT_ACTIVE_DIRECTORY;

	public static String getSpecificationVersion()
	{
		return "1.2";
	}


	/**
	 * This field is static, so setFactoryClassName() on any instance changes the factory used by
	 * every LdapWizard.
	 */
	private static String m_factoryClassName =
		"com.sun.jndi.ldap.LdapCtxFactory";

	public String getFactoryClassName()
	{
		return m_factoryClassName;
	}

	/**
	 * Sets Java class to use to obtain LDAP Context. The default is "com.sun.jndi.ldap.LdapCtxFactory".
	 * @param factoryClassname Class to use to obtain LDAP Context.
	 */
	public void setFactoryClassName(String factoryClassname)
	{
		// This assigns a static field and so affects all instances, including ones already
		// created.
		m_factoryClassName = factoryClassname;
	}


	/**
	 * This is passed to LdapOpen.open() on every connection; it is not checked anywhere else in
	 * this class.
	 */
	private boolean m_sslSiteCertificates = false;

	public boolean getAcceptSSLSiteCertificates()
	{
		return m_sslSiteCertificates;
	}

	/**
	 * Sets whether or not to accept site certificates in lieu of having certificates from trusted
	 * Certificate Authorities in the cacerts file.
	 *
	 * The value is passed on to LdapOpen when a connection is opened.
	 *
	 * @param trustSite True or False
	 */
	public void setAcceptSSLSiteCertificates(boolean trustSite)
	{
		m_sslSiteCertificates = trustSite;
	}

	/**
	 * The same writer is handed to every LdapWizardException created here, so exception
	 * construction is traced too.
	 */
	private PrintWriter m_trace = null;
	/**
	 * Method setTrace.  Attach a PrintWriter for output (null for no output)
	 * @param writer PrintWriter to trace to
	 */
	public void setTrace(PrintWriter writer){
		m_trace = writer;
	}
	public PrintWriter getTrace(){
		return m_trace;
	}
	/**
	 * Method trace.  trace output (no line feed)
	 * @param msg String to be traced
	 */
	public void trace(String msg){
		if (m_trace!=null){
			m_trace.print(msg);
		}
	}
	/**
	 * Method traceln.  trace output (with line feed)
	 * @param msg String to be traced
	 */
	public void traceln(String msg){
		if (m_trace!=null){
			m_trace.println(msg);
		}
	}


	/**
	 * java.util.Properties key used to set the timeout value (in ms).
	 * @see LdapWizard(int timeout)
	 * @see LdapWizard.setTimeoutPropertyName(String propertyName)
	 */
	private static String m_timeoutPropName =
		"com.sun.jndi.ldap.connect.timeout";

	/**
	 * Returns the name of the property used to set the timeout value (in ms).
	 */
	public String getTimeoutPropertyName()
	{
		return m_timeoutPropName;
	}

	/**
	 * Sets name of the property used to set the timeout value (in ms).
	 * By default, the value is "com.sun.jndi.ldap.connect.timeout".
	 *
	 * @param propertyName the new value of the property.
	 * @see LdapWizard(int timeout)
	 */
	public void setTimeoutPropertyName(String propertyName)
	{
		// This name is stored statically, so changing it affects every instance, not just this
		// one.
		m_timeoutPropName = propertyName;
	}

	/**
	 * Timeout value (in ms) used with JNDI.
	 * It is passed to LDAP connections and used as the search time limit.
	 */
	private int m_timeout = 1000;

	/**
	 * Sets the timeout value (in ms). Non-positive values reset it to 1000.
	 *
	 * @param timeout the new timeout value.
	 */
	public void setTimeout(int timeout)
	{
		// Zero or a negative value falls back to the default, so setTimeout(0) gives 1000 ms
		// rather than no limit.
		m_timeout = (timeout > 0) ? timeout : 1000;
	}

	/**
	 * Returns the timeout value (in ms).
	 */
	public int getTimeout()
	{
		return m_timeout;
	}


	/**
	 * Default constructor
	 */
	public LdapWizard()
	{
		super();
	}

	/**
	 * Constructor (w/ timeout value) used as default timeout value for LDAP open() , (verifyBind(), verifyBaseDN())
	 * @see javax.naming.directory.DirContext
	 */
	public LdapWizard(int timeout)
	{
		super();
		// This goes through the setter, so new LdapWizard(-5) still ends up with a 1000 ms
		// timeout.
		setTimeout(timeout);
	}


	/**
	 * Suggests a domain for an LDAP server, if available,
	 * using the local machine's DNS information.
	 * @return domain the machine's DNS default domain.
	 */
	public String suggestDomain() throws LdapWizardException
	{
		String domain = null;
		try
		{
			// The local address is resolved back to a name, which yields the fully qualified host
			// name needed for the split below.
			String fqLocalHost = HostAddressEnumeration.getHostName(
				InetAddress.getLocalHost().getHostAddress());

			// The domain is everything after the first dot, e.g. "host1.example.com" gives
			// "example.com". With no dot, or a leading dot, the result is null.
			int index = fqLocalHost.indexOf('.');
			if (index > 0)
				domain = fqLocalHost.substring(index + 1);
		}
		catch (UnknownHostException except) {}

		return domain;
	}

	/**
	 * Suggests LDAP servers for a domain using the DNS SRV record for LDAP.
	 * @param domain  Domain name to find LDAP servers for.
	 * @return servers An array of the LDAP servers specified by hostname:port.
	 *                 Returns a zero-length array if no servers are found.
	 * @throws LdapWizardException
	 */
	public String[] suggestLdap(String domain) throws LdapWizardException
	{
		DnsSrvEnumeration srvenum = null;
		Vector ldaslst = null;
		try
		{
			// Use DnsSrvEnumeration to query the LDAP SRV records for domain
			srvenum = new DnsSrvEnumeration("_ldap", "_tcp", domain, m_timeout, 1);

			// Records are kept in the order DnsSrvEnumeration returns them; no sorting by priority
			// or weight happens here.
			ldaslst = new Vector();
			while (srvenum.hasMore())
			{
				DnsSrv srv = srvenum.next();
				String hostname = srv.getTarget();
				int port = srv.getPort();

				// Each entry has the form "target:port", e.g. "ldap1.example.com:389".
				ldaslst.add(new StringBuffer().append(hostname)
					.append(':').append(port).toString());
			}

			String[] ldaps = new String[ldaslst.size()];
			for (int i = 0; i < ldaslst.size(); ++i)
				ldaps[i] = (String) ldaslst.elementAt(i);

			return ldaps;
		}
		catch (NamingException except)
		{
			Hashtable tbl = new Hashtable();
			// Only the domain is recorded, and only when it is non-null, so the exception's
			// objName may be null.
			if (domain != null)
				tbl.put(LdapWizardException.DOMAIN, domain);

			throw LdapWizardException.create(
				tbl, except, m_trace);
		}
	}

	/**
	 * Verifies binding to an LDAP server specified by the supplied parameters.
	 * @param hostname hostname (or IP address) of the LDAP server
	 * @param port LDAP server's port (389 typically, 636 typically if secure)
	 * @param secure indicates a secure LDAP connection, usually indicated by having non-null certificate information
	 * @param username username to bind to LDAP with
	 * @param password password to use when binding to LDAP with
	 * @return true if bind succeeded
	 * @throws LdapWizardException if the bind fails
	 */
	public boolean verifyBind(String hostname, int port, boolean secure, String username, String password)
		throws LdapWizardException
	{
		DirContext ctx = null;
		try
		{
			// Success is only ever reported as true; every failure leaves this method as an
			// LdapWizardException.
			ctx = open(hostname, port, secure, username, password);

			return true;
		}
		catch (NamingException except)
		{
			Hashtable tbl = new Hashtable();
			tbl.put(LdapWizardException.HOSTPORT, new StringBuffer().append(hostname).append(":")
				.append(Integer.toString(port)).toString());
			if (username != null)
				tbl.put(LdapWizardException.USERDN, username);

			throw LdapWizardException.create(tbl, except, m_trace);
		}
		finally
		{
			try
			{
				// If open() threw, ctx is still null and the resulting exception is absorbed here
				// along with any close failure.
				ctx.close();
			}
			catch (Exception exceptignore) {}
		}
	}


	/**
	 * Each pattern must match the whole DN, without regard to case. A bare "cn=config" with no
	 * following comma does not match.
	 */
	private static final Pattern [] IgnoreNamingContexts = {
		Pattern.compile("^CN=CONFIGURATION,.*", Pattern.CASE_INSENSITIVE),
		Pattern.compile("^CN=SCHEMA,.*", Pattern.CASE_INSENSITIVE),
		Pattern.compile("^CN=LOCALHOST,.*", Pattern.CASE_INSENSITIVE),
		Pattern.compile("^CN=PWDPOLICY,.*", Pattern.CASE_INSENSITIVE),
		Pattern.compile("^CN=IBMPOLICIES,.*", Pattern.CASE_INSENSITIVE),
		Pattern.compile("^CN=CHANGELOG,.*", Pattern.CASE_INSENSITIVE),
		Pattern.compile("^CN=CONFIG,.*", Pattern.CASE_INSENSITIVE),
		Pattern.compile("^CN=MONITOR,.*", Pattern.CASE_INSENSITIVE)
	};
	/**
	 * Looks up dns namingcontexts in RootDSE
	 * @param hostname hostname (or IP address) of the LDAP server
	 * @param port LDAP server's port (389 typically, 636 typically if secure)
	 * @param secure indicates a secure LDAP connection, usually indicated by having non-null certificate information
	 * @param username username to bind to LDAP with
	 * @param password password to use when binding to LDAP with
	 * @return the default naming context (if any) followed by the other non-system naming contexts
	 * @throws LdapWizardException
	 */
	public String[] suggestBaseDNs(String hostname, int port, boolean secure, String username, String password)
		throws LdapWizardException
	{
		Vector namingContexts = new Vector();
		String defaultNamingContext = null;

		DirContext ctx = null;
		try
		{
			ctx = open(hostname, port, secure, username, password);

			// An empty name addresses the RootDSE, which publishes the server's naming contexts.
			String rootdse_name = "";
			String []rootdse_reqattrs = new String[2];
			rootdse_reqattrs[0] = "defaultNamingContext";
			rootdse_reqattrs[1] = "namingContexts";
			Attributes rootDSE = getAttributes(ctx, rootdse_name, rootdse_reqattrs);
			Attribute defaultNamingContextAttr = rootDSE.get("defaultNamingContext");
			if (defaultNamingContextAttr != null)
			{
				// Only the first value is taken, and it is always placed first in the result.
				defaultNamingContext = (String) defaultNamingContextAttr.get();
				namingContexts.add(defaultNamingContext);
			}
			Attribute namingContextsAttr = rootDSE.get("namingContexts");
			if (namingContextsAttr != null)
			{
				NamingEnumeration nce = namingContextsAttr.getAll();
				while (nce.hasMore())
				{
					String namingContext = (String) nce.next();
					// A value that starts with a NUL character is taken as the root DSE and kept
					// as "". This test runs before the default and ignore checks.
					if (namingContext.length()>0 && namingContext.charAt(0)=='\0')
					{
						namingContext = "";
					}
					else if (namingContext.equalsIgnoreCase(defaultNamingContext))
					{
						// This drops the duplicate of the default context. When there is no
						// default, equalsIgnoreCase(null) is false and nothing is dropped.
						namingContext = null;
					}
					else
					{
						for (int i=0; i<IgnoreNamingContexts.length; i++)
						{
							if (IgnoreNamingContexts[i].matcher(namingContext).matches())
							{
								namingContext = null;
								break;
							}
						}
					}
					if (namingContext != null)
						namingContexts.add(namingContext);
				}

				nce.close();
			}
		}
		catch (NamingException except)
		{
			Hashtable tbl = new Hashtable();
			tbl.put("hostport", new StringBuffer().append(hostname).append(":").append(Integer.toString(port)).toString());
			if (username != null)
				tbl.put("userdn", username);

			throw LdapWizardException.create(tbl, except, m_trace);
		}
		finally
		{
			try
			{
				ctx.close();
			}
			catch (Exception exceptignore) {}
		}

		// Order is kept: the default context comes first, then the remaining contexts in the order
		// the server listed them.
		String[] baseDNs = new String[namingContexts.size()];
		for (int i=0; i<baseDNs.length; i++)
		{
			baseDNs[i] = namingContexts.elementAt(i).toString();
		}
		return baseDNs;
	}

	/** Verifies that a baseDN is valid, that there is an LDAP entry with this DN.
	 * This is done using suggestBaseDNs(), comparing results with supplied dn.
	 * If this fails, then we go directly for the base DN
	 * @param hostname hostname (or IP address) of the LDAP server
	 * @param port LDAP server's port (389 typically, 636 typically if secure)
	 * @param secure indicates a secure LDAP connection, usually indicated by having non-null certificate information
	 * @param username username to bind to LDAP with
	 * @param password password to use when binding to LDAP with
	 * @param dn dn to check
	 * @return true if the dn is a base DN or exists on the server
	 * @throws LdapWizardException
	 */
	public boolean verifyBaseDN(String hostname, int port, boolean secure, String username, String password, String dn)
		throws LdapWizardException
	{
		try
		{
			// If this throws, the exception is swallowed below and the DN is checked directly
			// instead.
			String [] baseDNs = suggestBaseDNs(hostname, port, secure, username, password);

			// Try LdapName equality match, first
			try
			{
				// A parse failure on either dn or any base DN falls back to plain string
				// comparison for the whole list.
				LdapName dnName = new LdapName(dn);

				for (int i=0; i<baseDNs.length; i++)
				{
					LdapName basednName = new LdapName(baseDNs[i]);
					if (dnName.equals(basednName))
						return true;
				}
			}
			catch (Exception exceptignore)
			{
				// Try string equality match
				dn = dn.trim();
				for (int i=0; i<baseDNs.length; i++)
				{
					// Both sides are trimmed and compared without regard to case, e.g. "
					// DC=Ex,DC=Com" equals "dc=ex,dc=com".
					if (dn.equalsIgnoreCase(baseDNs[i].trim()))
						return true;
				}
			}
		}
		catch (LdapWizardException exceptignore) {}

		// This is reached when no base DN matched or none could be fetched, so an existing
		// non-root entry is still accepted.
		return verifyLdapDN(hostname, port, secure, username, password, dn);
	}

	/** Verifies that an LDAP distinguishedName exists on the specified host.
	 * Failure to find the LDAP object using the supplied credentials returns false.
	 * @param hostname hostname (or IP address) of the LDAP server
	 * @param port LDAP server's port (389 typically, 636 typically if secure)
	 * @param secure indicates a secure LDAP connection, usually indicated by having non-null certificate information
	 * @param username username to bind to LDAP with
	 * @param password password to use when binding to LDAP with
	 * @param dn dn to check
	 * @return true if the entry exists
	 * @throws LdapWizardException
	 */
	public boolean verifyLdapDN(String hostname, int port, boolean secure, String username, String password, String dn)
		throws LdapWizardException
	{
		DirContext ctx = null;
		boolean found = false;

		try
		{
			ctx = open(hostname, port, secure, username, password);

			// "1.1" means that no attributes are returned
			String []reqattrs = new String[1];
			// Asking for "1.1" makes the lookup prove only that the entry exists, without
			// transferring any attributes.
			reqattrs[0] = "1.1";
			getAttributes(ctx, dn, reqattrs);
			found = true;
		}
		catch (PartialResultException except)
		{
			// A referral-style partial result means the server knows the name, so it counts as
			// found here.
			found = true;
		}
		catch (NameNotFoundException except) { found = false; }
		catch (NamingException except)
		{
			Hashtable tbl = new Hashtable();
			tbl.put("hostport", new StringBuffer().append(hostname).append(":").append(Integer.toString(port)).toString());
			if (username != null)
				tbl.put("userdn", username);
			if (dn != null)
				tbl.put("objdn", dn);

			throw LdapWizardException.create(tbl, except, m_trace);
		}
		finally
		{
			try
			{
				ctx.close();
			}
			catch (Exception exceptignore) {}
		}
		return found;
	}

	/** Verifies that an LDAP attribute exists on at least one entry below baseDN.
	 * Failure to retrieve an LDAP object with the specified attribute with supplied
	 * credentials returns false.
	 * @param hostname hostname (or IP address) of the LDAP server
	 * @param port LDAP server's port (389 typically, 636 typically if secure)
	 * @param secure indicates a secure LDAP connection, usually indicated by having non-null certificate information
	 * @param username username to bind to LDAP with
	 * @param password password to use when binding to LDAP with
	 * @param dn baseDN to start at
	 * @param attr attribute to look for
	 * @return true if at least one entry has the attribute
	 * @throws LdapWizardException
	 */
	public boolean verifyLdapAttribute(String hostname, int port,
		boolean secure, String username, String password, String dn, String attr)
		throws LdapWizardException
	{
		DirContext ctx = null;
		boolean found = false;

		try
		{
			// Presence match on the attribute
			ctx = open(hostname, port, secure, username, password);
			// This is a presence filter, e.g. attr "mail" gives "(mail=*)".
			String filter = new StringBuffer().append("(").append(attr).append("=*)").toString();

			SearchControls ctls = new SearchControls();
			ctls.setTimeLimit(m_timeout);
			// A count limit of 1 is enough: a second match raises SizeLimitExceededException,
			// which is treated as found.
			ctls.setCountLimit(1);
			// Set the sub-tree search scope
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// 1.1 == no attributes are to be returned
			ctls.setReturningAttributes(new String[] { "1.1" });

			NamingEnumeration results = ctx.search(dn, filter, ctls);

			// Only checks if there is at least one match
			found = results.hasMore();

			results.close();
		}
		catch (SizeLimitExceededException except) { found = true; }
		catch (PartialResultException except)
		{
			// Unlike verifyLdapDN(), a partial result here counts as not found.
			found = false;
		}
		catch (NameNotFoundException except) { found = false; }
		catch (NamingException except)
		{
			Hashtable tbl = new Hashtable();
			tbl.put("hostport", new StringBuffer().append(hostname).append(":").append(Integer.toString(port)).toString());
			if (username != null)
				tbl.put("userdn", username);
			if (attr != null)
				tbl.put("attrname", attr);

			throw LdapWizardException.create(tbl, except, m_trace);
		}
		finally
		{
			try
			{
				ctx.close();
			}
			catch (Exception exceptignore) {}
		}
		return found;
	}

	/** Tries to determine the LDAP vendor for the specified host.
	 * Returns the OID identifying the suggested vendor.
	 * @see LdapVendorInfo()
	 * @param hostname hostname (or IP address) of the LDAP server
	 * @param port LDAP server's port (389 typically, 636 typically if secure)
	 * @param secure indicates a secure LDAP connection, usually indicated by having non-null certificate information
	 * @param username username to bind to LDAP with
	 * @param password password to use when binding to LDAP with
	 */
	public String suggestVendor(String hostname, int port, boolean secure, String username, String password)
		throws LdapWizardException
	{
		LdapVendorInfo vendorInfo = suggestVendorInfo(hostname, port, secure, username, password);
		// The result is only the OID; use suggestVendorInfo() for the fuller result.
		return vendorInfo.getOid();
	}

	/** Tries to determine the LDAP vendor for the specified host.
	 * @param hostname hostname (or IP address) of the LDAP server
	 * @param port LDAP server's port (389 typically, 636 typically if secure)
	 * @param secure indicates a secure LDAP connection, usually indicated by having non-null certificate information
	 * @param username username to bind to LDAP with
	 * @param password password to use when binding to LDAP with
	 */
	public LdapVendorInfo suggestVendorInfo(String hostname, int port, boolean secure,
		String username, String password)
		throws LdapWizardException
	{
		LdapVendorInfo vendorInfo = new LdapVendorInfo();

		DirContext ctx = null;
		try
		{
			ctx = open(hostname, port, secure, username, password);

			// The wizard timeout is passed on, so vendor probing obeys the same limit as the other
			// searches.
			vendorInfo.suggest(ctx, m_timeout);
		}
		catch (NamingException except)
		{
			Hashtable tbl = new Hashtable();
			tbl.put("hostport", new StringBuffer().append(hostname).append(":").append(Integer.toString(port)).toString());
			if (username != null)
				tbl.put("userdn", username);

			throw LdapWizardException.create(tbl, except, m_trace);
		}
		finally
		{
			try
			{
				ctx.close();
			}
			catch (Exception exceptignore) {}
		}

		return vendorInfo;
	}


	/** Wrappers for JNDI method calls, to centralize actual method call implementations
	 */
	protected DirContext open(String hostname, int port, boolean secure,
		String username, String password)
		throws NamingException
	{
		// All connections go through here with the current factory, timeout property, timeout and
		// site-certificate setting. Subclasses can override this to change how connections are
		// made.
		return LdapOpen.open(hostname, port, secure, m_sslSiteCertificates,
			username, password, m_factoryClassName, m_timeoutPropName, m_timeout);
	}

	protected Attributes getAttributes(DirContext ctx, String name, String []reqattrs)
		throws NamingException
	{
		return getAttributes(ctx, name, reqattrs, m_timeout);
	}
	public static Attributes getAttributes(DirContext ctx, String name, String []reqattrs, int timeout)
		throws NamingException
	{
		// A base-object search is used instead of DirContext.getAttributes() so that a time limit
		// can be applied.
		SearchControls ctls = new SearchControls();
		ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
		ctls.setTimeLimit(timeout);
		ctls.setReturningAttributes(reqattrs);

		// "(objectclass=*)" matches any entry, so this returns the named entry itself.
		NamingEnumeration results = ctx.search(name, "(objectclass=*)", ctls);
		// Only the first result is read; with object scope there is at most one.
		SearchResult searchResult = (SearchResult)results.next();
		results.close();

		return searchResult.getAttributes();
	}

}

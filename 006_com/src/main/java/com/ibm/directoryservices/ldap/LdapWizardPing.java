package com.ibm.directoryservices.ldap;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class LdapWizardPing extends Ping {

	private static final String VENDORVERSION = "vendorVersion";
	private static final String VENDORNAME = "vendorName";

	/**
	 * These two are static, so the setters change the factory and timeout property for every
	 * instance and for the static ping method at once.
	 */
	private static String m_nameFactory = "com.sun.jndi.ldap.LdapCtxFactory";
	private static String m_propTimeout = "com.sun.jndi.ldap.connect.timeout";

	/** returns the specification version of this class */
	public static String getSpecificationVersion() {
		return "1.0";
	}
	public LdapWizardPing(
			String Host,
			int Port,
			int Timeout,
			Object Context) {
		super(Host, Port, Timeout, Context);
	}
	public String getContextFactoryName() {
		return m_nameFactory;
	}
	public void setContextFactoryName(String Name) {
		m_nameFactory = Name;
	}
	public String getTimeoutProperty() {
		return m_propTimeout;
	}
	public void setTimeoutProperty(String Name) {
		m_propTimeout = Name;
	}
	public void doAlive() {

		/*
		 * Identifies the LDAP server by creating a JNDI context for the
		 * given host and port, using the LDAP initial context factory,
		 * and copies the outcome into the result held as context.
		 */

		LdapLocatorResult discovery = ping(this.getHost(), this.getPort(), this.getTimeout());
		// The context must be an LdapLocatorResult. Any other object gives a ClassCastException
		// here, and a null context a NullPointerException below; run() hands either one to
		// doException.
		LdapLocatorResult result = (LdapLocatorResult) this.getContext();
		result.clone(discovery);

        return;

	}
	/**
	 * Returns null only when the connection cannot be made. A reachable server that does not
	 * expose the vendor attributes still gives a located result, with vendor name and/or version
	 * null.
	 */
	public static LdapLocatorResult ping(String host, int port, int timeout) {

        LdapLocatorResult result = null;
        DirContext connection = null;

        try {

        	/* set properties for connection */

        	Hashtable environment = new Hashtable();
        	environment.put(Context.INITIAL_CONTEXT_FACTORY, m_nameFactory);
        	environment.put(Context.PROVIDER_URL, "ldap://" + host + ":" + port);
        	// The timeout is passed as a string, in milliseconds, because the JNDI environment
        	// properties for the LDAP provider are read as strings.
        	environment.put(m_propTimeout, Integer.toString(timeout));

        	/* connect to the server, setting connection timeout */

        	connection = new InitialDirContext(environment);

        	/* attempt to get vendor name and version */

            String vendorName = null;
            String vendorVersion = null;

            try {

            	Attribute name = null;
                Attribute version = null;
                Attributes attributes = null;

            	/* read any available attributes */

            	attributes = connection.getAttributes("", new String[] { VENDORNAME, VENDORVERSION });
            	name = attributes.get(VENDORNAME);
            	version = attributes.get(VENDORVERSION);

            	// A missing attribute leaves name or version null and the NullPointerException is
            	// swallowed below. The vendor name may then be set while the version stays null.
            	vendorName = name.get().toString();
            	vendorVersion = version.get().toString();

            } catch (Exception e) {
            	/* don't care */
            }

        	/* create the result */

            result = new LdapLocatorResult(host, port);
            result.setLocated(vendorName, vendorVersion);

        } catch (NamingException e) {
        	/* don't care */
        } finally {
        	// connection is still null when InitialDirContext failed; the NullPointerException
        	// from close() is swallowed here.
        	try { connection.close(); } catch (Exception ignore) { }
        }

        /* return */

        return(result);
	}
}

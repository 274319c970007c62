package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.contacts.search.DirectoryService;
import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactorySTImpl;
import com.ibm.collaboration.realtime.contacts.search.GroupContentLookup;
import com.ibm.collaboration.realtime.contacts.search.Lookup;
import com.ibm.collaboration.realtime.contacts.search.UserLookupListener;
import com.ibm.collaboration.realtime.directory.ldap.ConnectionManager;
import com.ibm.collaboration.realtime.directory.ldap.LdapConnection;
import com.ibm.collaboration.realtime.directory.ldap.LdapDirectoryService;
import com.ibm.swat.password.cwa2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.directory.DirContext;

import org.eclipse.osgi.util.NLS;

/**
 * Provide a BluePages directory service for the
 * collaboration framework.
 */
public class BluePagesService extends LdapDirectoryService {

	/**
	 * The class this Logger is associated with.
	 */
	private static final String className = BluePagesService.class.getName();

	/**
	 * The Logger associated with this class.
	 */
	private static final Logger logger = Logger.getLogger(className);

	/**
	 * Path to the location within the bundle to load the the ldap properties
	 * from
	 */
	private static final String LDAP_PROPS_PATH = "/ldap.properties"; // $NON-NLS-1$
	/**
	 * Path to the location within the bundle to load the bluegroups properties
	 * from
	 */
	private static final String BLUEGROUP_PROPS_PATH = "/bluegroups.properties"; // $NON-NLS-1$

	/**
	 * Once loaded, the ldap properties are cached here.
	 */
	private static Properties ldapProperties;

	/**
	 * Once loaded, the bluegroups properties are cached here.
	 */
	private static Properties bgProperties;

	/**
	 * The JNDI property naming the initial context factory
	 */
	public final static String LDAP_FACTORY_INITIAL = "java.naming.factory.initial"; // $NON-NLS-1$

	/**
	 * The IBM JNDI LDAP Factory class for LDAP connections
	 */
	private static final String IBM_JNDI_LDAP_FACTORY = "com.ibm.jndi.LDAPCtxFactory"; // $NON-NLS-1$

	// CWA instance for address info
	private cwa2 cwaInstance = null;

    private LdapConnection bluegroupsConn = null;

	private final RtcSession session;
	
	private DirectoryService stDirServ = null;
	
	private boolean useLDAP4Info = true;

	private boolean useLDAP4Groups = true;

	private boolean useLDAP4Users = true;

	/**
	 * Create a new BluePages service.
	 */
	public BluePagesService(final RtcSession _session) {
		// The session is kept even if the setup below fails, because getRtcSession and every
		// Lookup created later use it.
		session = _session;

		// Any failure in this block is logged and swallowed, so the constructor never throws. The
		// routing flags keep their default of true unless the plugin preferences were read.
		try {
			LdapConnection c = new LdapConnection(getLdapProperties());
			initConnection(c);
            bluegroupsConn = new LdapConnection(getBluegroupsProperties());
			// The mapping is loaded into the main directory connection only; the bluegroups
			// connection gets no mapping.
			c.getMapping().load(
					BluePagesPlugin.getDefault().getBundle().getEntry(
							"/ldap_mapping.properties").openStream()); // $NON-NLS-1$
			// Both connections are registered with ConnectionManager, which getCwa2 and
			// startCleanupJob later query by server name.
			ConnectionManager.manage(bluegroupsConn);
			ConnectionManager.manage(c);
			useLDAP4Users = BluePagesPlugin.getDefault().useLDAPforNames();
			useLDAP4Info = BluePagesPlugin.getDefault().useLDAPForInfo();
			useLDAP4Groups = BluePagesPlugin.getDefault().useLDAPForGroups();
			// The fallback service is created only when at least one of the three areas is
			// switched off LDAP. Each routing method below uses it only when its own flag is
			// false.
			if(!useLDAP4Users || !useLDAP4Groups || !useLDAP4Info)
				stDirServ = new DirectoryServiceFactorySTImpl().getDirectoryService(_session);
		} catch (Exception e) {
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, NLS.bind(
						LogMessages.could_not_create, e.getMessage()));
		}
	}

	/**
	 * Loads the ldap properties from ldap.properties and returns the result There is
	 * a caching mechanism present, so calling this method multiple times will
	 * not result in reloading the ldap.properties or saving the results of the
	 * properties file load.
	 * 
	 * @return A typed <code>Properties</code> object loaded with the data from
	 *         ldap.properties
	 */
	public static Properties getLdapProperties() throws IOException {
		// The result is cached in a static field, so the file is read once per class loader and
		// later edits to the file are not picked up.
		if (ldapProperties == null) {
			ldapProperties = new Properties();
			boolean loaded = false;
			try {
			final URL u = BluePagesPlugin.getBundleEntry(LDAP_PROPS_PATH);
			if (logger.isLoggable(Level.FINE)){
				final StringBuilder message = new StringBuilder("Loading ldap.properties "); // $NON-NLS-1$
				message.append(u);
				logger.fine(message.toString());
			}
			final InputStream in = u.openStream();
			try {
				ldapProperties.load(in);
			} finally {
				in.close();
			}
			// The photourl preference replaces any photourl value from the file.
			ldapProperties.put("photourl", BluePagesPlugin.getDefault().getPref(
					"photourl"));
			String factory = confirmLDAPFactory(ldapProperties.getProperty(LDAP_FACTORY_INITIAL));
			if (factory != null && factory.compareToIgnoreCase(LDAP_FACTORY_INITIAL) != 0) {
				ldapProperties.setProperty(LDAP_FACTORY_INITIAL, factory);				
			}
			// This must follow the factory substitution above so cwa2 gets the class that was
			// actually found. It runs only on the first load.
			cwa2.setLdapContextFactory(ldapProperties.getProperty(LDAP_FACTORY_INITIAL));
			if (logger.isLoggable(Level.FINE)){
				final StringBuilder message = new StringBuilder("Bluepages base photo url: "); // $NON-NLS-1$
				message.append(ldapProperties.getProperty("photourl")); // $NON-NLS-1$
				logger.fine(message.toString());
			}
			loaded = true;
			} finally {
				if (!loaded)
					ldapProperties = null;
			}
		}
		return ldapProperties;
	}
	
	private static Properties getBluegroupsProperties() throws IOException {
		// Cached the same way as the ldap properties, but no photourl is added and cwa2 is not
		// told about this factory.
		if (bgProperties == null) {
			bgProperties = new Properties();
			boolean loaded = false;
			try {
			final URL u = BluePagesPlugin.getBundleEntry(BLUEGROUP_PROPS_PATH);
			if (logger.isLoggable(Level.FINE)){
				final StringBuilder message = new StringBuilder("Loading bluegroups.properties "); // $NON-NLS-1$
				message.append(u);
				logger.fine(message.toString());
			}
			final InputStream in = u.openStream();
			try {
				bgProperties.load(in);
			} finally {
				in.close();
			}
			String factory = confirmLDAPFactory(bgProperties.getProperty(LDAP_FACTORY_INITIAL));
			if (factory != null && factory.compareToIgnoreCase(LDAP_FACTORY_INITIAL) != 0) {
					bgProperties.setProperty(LDAP_FACTORY_INITIAL, factory);				
			}
			loaded = true;
			} finally {
				if (!loaded)
					bgProperties = null;
			}
		}
		return bgProperties;
	}

	/**
	 * Returns the given class name if it can be loaded, otherwise the IBM factory if that loads,
	 * otherwise null. The callers treat null as "keep the value from the file".
	 */
	private static String confirmLDAPFactory(String factory) {
		
		try {
			Class.forName(factory);
		} catch (ClassNotFoundException e) {
			if (logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, className, "getLdapProperties", //$NON-NLS-1$
						"Unable to locate default JNDI LDAP Factory "+ factory + " trying "+IBM_JNDI_LDAP_FACTORY); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				Class.forName(IBM_JNDI_LDAP_FACTORY);
				return IBM_JNDI_LDAP_FACTORY;
			} catch(ClassNotFoundException ex) {
				return null;
			}
		}
		return factory;
	}

	/**
	 * Returns the Session used to create and maintain this service.
	 * 
	 * @return the <code>RtcSession</code>
	 */
	public RtcSession getRtcSession() {
		return session;
	}

	/**
	 * Create a <code>Lookup</code> that can be used to search for users with
	 * names matching some patterns. This call does not constrain the number of
	 * result returned
	 * 
	 * @return the Lookup
	 */
	public Lookup createUserLookup() {
		Lookup l = null;
		if (useLDAP4Users)
			l = new BluePagesLookup(false, session, getLdapConnection());
	    else
	    	l = stDirServ.createUserLookup();
		return l;
	}

	/**
	 * Create a <code>Lookup</code> that can be used to search for users with
	 * names matching some patterns. The users who are currently online will be
	 * returned first, followed by the rest of the users. If the caller
	 * specifies that it wants the lookup to return the tool tips etc for the
	 * users then the lookup will take a bit longer to complete but will return
	 * more complete results.
	 * 
	 * @return the Lookup
	 */
	public Lookup createUserLookup(boolean returnOnline,
			boolean fetchTooltipsAndAttributes) {
		Lookup l = null;
		if (useLDAP4Users)
			l = new BluePagesLookup(returnOnline, session,
					getLdapConnection());
	    else
	    	l = stDirServ.createUserLookup(returnOnline, fetchTooltipsAndAttributes);
		return l;
	}

	/**
	 * Create a <code>Lookup</code> that can be used to search for groups with
	 * names matching some patterns. When LDAP is used for groups, the number
	 * of results is limited to 25.
	 * 
	 * @return the Lookup
	 */
	public Lookup createGroupLookup() {
		Lookup l = null;
		if(useLDAP4Groups){
			// The extra argument passes this service into the lookup.
			l = new BluePagesLookup(true, session, getLdapConnection(), this);
		    // Group searches over LDAP stop at 25 results.
		    l.setMaxResults(25);
		}else
			l = stDirServ.createGroupLookup();
		return l;
	}

	/**
	 * Create a <code>Lookup</code> that can be used to search for groups with
	 * names matching some patterns. The arguments are ignored; this is the
	 * same as {@link #createGroupLookup()}.
	 * 
	 * @return the Lookup
	 */
	public Lookup createGroupLookup(boolean memberOnly,
			boolean fetchTooltipsAndAttributes) {
		return createGroupLookup();
	}

	/**
	 * Create a <code>GroupContentLookup</code> that can be used to search for
	 * group content information.
	 * 
	 * @return the GroupContentLookup
	 */
	public GroupContentLookup createGroupContentLookup() {
		GroupContentLookup l = null;
		// Returns null when groups are not served by LDAP and no fallback service exists.
		if (useLDAP4Groups)
			l = new BluePagesLookup(false, session, getLdapConnection(), this);
		else if (stDirServ != null)
			l = stDirServ.createGroupContentLookup();
		return l;
	}

	/**
	 * Returns a fixed set of LDAP attributes; the requested ones are ignored.
	 */
	protected String[] getLdapAttributes(final String[] requestedAttributes) {
		// A new array is built on each call, with the same seven attributes whatever the caller
		// asked for.
		return new String[] {
				"mail", "callupname", "sn", "jobresponsibilities", "worklocation", "telephonenumber", "tieline" }; // $NON-NLS-1$
	}

	/**
	 * Method to provide a cwa2 instance.
	 * @return the cwa2
	 */
	public synchronized cwa2 getCwa2() {
		// Synchronized so only one cwa2 is ever created. Later calls hand the cached instance
		// fresh contexts from ConnectionManager, so it always uses the current ones.
		if( cwaInstance == null ) {
		DirContext ctx = ConnectionManager.getLdapContext(getLdapConnection().getServerName());
		// The directory context is passed first and the bluegroups context second, matching
		// setBluepagesCtx and setBluegroupsCtx below.
		DirContext ctx1 = ConnectionManager.getLdapContext(bluegroupsConn.getServerName());
			cwaInstance = new cwa2(ctx, ctx1);
		} else {
			cwaInstance.setBluepagesCtx(ConnectionManager.getLdapContext(getLdapConnection().getServerName()));
			cwaInstance.setBluegroupsCtx(ConnectionManager.getLdapContext(bluegroupsConn.getServerName()));
		}
		return cwaInstance;
	}

	public void startCleanupJob() {
		// Uses the connections set up in the constructor.
		ConnectionManager.startCleanupJob(bluegroupsConn.getServerName());
		ConnectionManager.startCleanupJob(getLdapConnection().getServerName());
	}
	
	protected LdapConnection getLdapConnection() {
		return super.getLdapConnection();
	}
	
	protected LdapConnection getBluegroupsConnection() {
		return bluegroupsConn;
	}
	
	public void addUserInfoLookupListener(UserLookupListener l) {
		// Listeners go to the same service that answers queryUserAttributes, so results reach
		// them.
		if (useLDAP4Info)
			super.addUserInfoLookupListener(l);
	    else
	    	stDirServ.addUserInfoLookupListener(l);
	}
	
	public void queryUserAttributes(String name, String[] attributes) {
		if (useLDAP4Info)
			super.queryUserAttributes(name, attributes);
	    else
	    	stDirServ.queryUserAttributes(name, attributes);
	}

}

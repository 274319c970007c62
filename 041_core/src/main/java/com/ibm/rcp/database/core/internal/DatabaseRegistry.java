/*
 * Resolves datasource definitions contributed through the Eclipse extension registry into lazily
 * created datasources, and hands out JDBC connections from datasources that providers register
 * back. lookup scans the extensions for a JNDI name, getDataSource checks that element and builds
 * a property set plus schema actions, and convertAliases turns credential aliases into plain
 * passwords using the platform keystore. Registered DataSource objects and the providers behind
 * them are kept in synchronized collections on the singleton. shutdown stops every recorded
 * provider and drops the singleton, so the next getInstance builds an empty registry.
 */
package com.ibm.rcp.database.core.internal;

import com.ibm.rcp.database.core.DatabaseProvider;
import com.ibm.rcp.database.core.internal.exceptions.DatabaseException;
import com.ibm.rcp.database.core.internal.provider.ProviderProperty;
import com.ibm.rcp.internal.util.BASE64Encoder;
import com.ibm.rcp.internal.util.StringUtils;
import com.ibm.rcp.security.auth.SecurePlatform;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.sql.DataSource;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;

@SuppressWarnings({ "restriction", "deprecation" })
public class DatabaseRegistry {
	private static final String PACKAGE_NAME = DatabaseRegistry.class.getPackage().getName();
	private static final String CLASS_NAME = DatabaseRegistry.class.getName();
	private static final Logger LOGGER = Logger.getLogger(PACKAGE_NAME);

	// The extension point id is the root plus ".datasource"; lookup reads every configuration
	// element contributed to it.
	private static final String EXTENSION_ROOT = "com.ibm.rcp.database.core";
	private static final String EXTENSION_DATASOURCE = EXTENSION_ROOT + ".datasource";
	// Two element kinds are accepted: a plain datasource needs provider, location and
	// databaseName, while a virtualDatasource needs only parentDatasource.
	private static final String ELEMENT_DATASOURCE = "datasource";
	private static final String ELEMENT_VIRTUALDATASOURCE = "virtualDatasource";
	// These public attribute names are also the keys under which getDataSource stores the values
	// in the datasource property set.
	public static final String ATTRIBUTE_DATASOURCE_PROVIDERID = "databaseProviderId"; //$NON-NLS-1$
	public static final String ATTRIBUTE_DATABASE_NAME = "databaseName";
	public static final String ATTRIBUTE_JNDI_NAME = "jndiName";
	public static final String ATTRIBUTE_PARENTDATASOURCE = "parentDatasource";
	private static final String ATTRIBUTE_DESCRIPTION = "description";
	private static final String ATTRIBUTE_LOCATION = "location"; //$NON-NLS-1$
	private static final String ELEMENT_CREDENTIAL = "credential";
	private static final String ATTRIBUTE_CREDENTIAL_ALIAS = "alias";
	private static final String ELEMENT_CONNECTION_ATTRIBUTE = "connectionAttribute"; //$NON-NLS-1$
	private static final String ATTRIBUTE_CUSTOM_NAME = "name";
	private static final String ATTRIBUTE_CUSTOM_VALUE = "value";
	private static final String ELEMENT_SCHEMA_REFERENCE_ATTRIBUTE = "schemaReference";
	private static final String ELEMENT_ACTION = "action"; //$NON-NLS-1$
	private static final String ELEMENT_PROPERTY = "property"; //$NON-NLS-1$
	private static final String ACTION_APPLY_SCHEMA = "applySchema"; //$NON-NLS-1$
	// Besides naming the action, this string is the property key under which the reencryption
	// password or resolved credential is stored.
	public static final String ACTION_REENCRYPT = "reencrypt"; //$NON-NLS-1$
	private static final String ATTRIBUTE_CREDENTIAL = "credential"; //$NON-NLS-1$
	private static final String ATTRIBUTE_PASSWORD = "password"; //$NON-NLS-1$

	// Lazily created singleton; shutdown sets it back to null.
	private static DatabaseRegistry dbRegistry = null;
	// Maps a JNDI name to the DataSource registered for it by registerDSInstance, and is read by
	// getConnection.
	private Map dbProperties = Collections.synchronizedMap(new HashMap(10));
	// Caches one ILazyDataSource per JNDI name so the extension registry is scanned only until a
	// match is found.
	private Map jndiMap = Collections.synchronizedMap(new HashMap(10));
	// Providers that registered at least one DataSource; as a set, a provider serving several
	// names is shut down once.
	private Set runningDbProviders = Collections.synchronizedSet(new HashSet(10));
	
	private DatabaseRegistry() {
	}

	// Synchronized on the class, the same monitor as shutdown, so creating and discarding the
	// singleton cannot interleave.
	public static synchronized DatabaseRegistry getInstance() {
		if (dbRegistry == null) {
			dbRegistry = new DatabaseRegistry();
		}
		return dbRegistry;
	}

	// Fetches the DataSource registered under the name and asks it for a new connection; a
	// SQLException is logged at SEVERE and rethrown wrapped in a DatabaseException carrying the
	// name.
	public Connection getConnection(String jndiName) throws DatabaseException {
		LOGGER.entering(CLASS_NAME, "getConnection", jndiName);
		try {
			DataSource ds = (DataSource) dbProperties.get(jndiName);
			Connection con = ds.getConnection();

			LOGGER.exiting(CLASS_NAME, "getConnection");
			return con;
		} catch (SQLException se) {
			DatabaseException de = new DatabaseException(jndiName, se);
			String msg = NLS.bind(Messages.DatabaseRegistry_UnableToGetConnection, jndiName);
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getConnection", msg, se);
			LOGGER.throwing(CLASS_NAME,  "getConnection", de);
			throw de;
		}
	}

	// Registering again under the same JNDI name replaces the earlier DataSource; the provider is
	// recorded so internalShutdown can stop it later.
	protected void registerDSInstance(String jndiName, ProviderProperty pp, DataSource ds) {
		dbProperties.put(jndiName, ds);
		this.runningDbProviders.add(pp.getProvider());
	}

	// Synchronized so two threads asking for the same name cannot both build a lazy datasource. A
	// cached name returns at once; otherwise the registry is scanned, and if no element matches,
	// null is returned and nothing is cached, so a later call scans again.
	protected synchronized ILazyDataSource lookup(String jndiName) throws DatabaseException {
		LOGGER.entering(CLASS_NAME,  "lookup", jndiName);
		ILazyDataSource lds = null;
		if (!jndiMap.containsKey(jndiName)) {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] dsExtensions = registry.getConfigurationElementsFor(EXTENSION_DATASOURCE);
			DataSourceProperty dsp = null;
			for (int i = 0; i < dsExtensions.length; i++) {
				String elementName = dsExtensions[i].getName();
				// Either element kind matches on its jndiName attribute; the break means the first
				// matching element wins when several contribute the same name.
				if ((elementName.equals(ELEMENT_DATASOURCE) || elementName.equals(ELEMENT_VIRTUALDATASOURCE)) && jndiName.equals(dsExtensions[i].getAttribute(ATTRIBUTE_JNDI_NAME))) {
					dsp = this.getDataSource(dsExtensions[i]);
					lds = DataSourceFactory.createLazyDataSource(dsp);
					// The key comes from the property set, which getDataSource filled from the
					// same jndiName attribute, so it equals the requested name.
					jndiMap.put(dsp.getProperties().getProperty(ATTRIBUTE_JNDI_NAME), lds);
					break;
				}
			}
		}
		else {
			lds = (ILazyDataSource) jndiMap.get(jndiName);
		}
		LOGGER.exiting(CLASS_NAME,  "lookup", lds);
		return lds;
	}

	// Validates one datasource element and gathers its attributes, connection attributes, schema
	// references and actions into a DataSourceProperty. Any rule broken is logged at SEVERE and
	// thrown as a DatabaseException naming the element and its contributor, so no partial result
	// is returned.
	private DataSourceProperty getDataSource(IConfigurationElement dataSourceElement) throws DatabaseException {
		String name = dataSourceElement.getAttribute(ATTRIBUTE_JNDI_NAME);
		LOGGER.entering(CLASS_NAME, "getDataSource", name); //$NON-NLS-1$
		
		boolean isVirtual = ELEMENT_VIRTUALDATASOURCE.equals(dataSourceElement.getName());
		Properties dsConfigProps = new Properties();
		Properties encryptedProps = new Properties();
		Properties reencryptProps = null;
		String alias = null;
		String alias1 = null;
		String parent = null;
		
		// Contributor name is used only in error messages; the property stored later may carry a
		// version suffix.
		String thisContributorName = dataSourceElement.getContributor().getName();
		
		
		String providerId = dataSourceElement.getAttribute(ATTRIBUTE_DATASOURCE_PROVIDERID);
		// Provider id, location and databaseName are required only for plain datasources; blank or
		// whitespace-only values count as missing.
		if (!isVirtual && (providerId == null || providerId.trim().length() == 0)) {
			String message = NLS.bind(Messages.DatabaseRegistry_MissingAttribute, new String[] {name, ATTRIBUTE_DATASOURCE_PROVIDERID, thisContributorName});
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
			DatabaseException e = new DatabaseException(message);
			LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
			throw e;
		}
		
		parent = dataSourceElement.getAttribute(ATTRIBUTE_PARENTDATASOURCE);
		// Only virtual datasources must name a parent; a plain datasource may still give one and
		// it is stored.
		if (isVirtual && (parent == null || parent.trim().length() == 0)) {
			String message = NLS.bind(Messages.DatabaseRegistry_MissingAttribute, new String[] {name, ATTRIBUTE_PARENTDATASOURCE, thisContributorName});
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
			DatabaseException e = new DatabaseException(message);
			LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
			throw e;
		}
		
		String location = dataSourceElement.getAttribute(ATTRIBUTE_LOCATION);
		if (!isVirtual && (location == null || location.trim().length() == 0)) {
			String message = NLS.bind(Messages.DatabaseRegistry_MissingAttribute, new String[] {name, ATTRIBUTE_LOCATION, thisContributorName});
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
			DatabaseException e = new DatabaseException(message);
			LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
			throw e;
		}

		String databaseName = dataSourceElement.getAttribute(ATTRIBUTE_DATABASE_NAME);
		if (!isVirtual && (databaseName == null || databaseName.trim().length() == 0)) {
			String message = NLS.bind(Messages.DatabaseRegistry_MissingAttribute, new String[] {name, ATTRIBUTE_DATABASE_NAME, thisContributorName});
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
			DatabaseException e = new DatabaseException(message);
			LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
			throw e;
		}

		String description = dataSourceElement.getAttribute(ATTRIBUTE_DESCRIPTION);

		// The debug line is built only when FINER is enabled, so the buffer is not assembled on
		// normal runs.
		if (LOGGER.isLoggable(Level.FINER)) {
			StringBuffer messageBuffer = new StringBuffer(200);
			messageBuffer.append("ProviderID [").append(providerId).append("] Name [").append(databaseName).append("] JNDI Name [").append(name).append("] Parent [").append(parent).append("] Location [").append(location).append("]");
			LOGGER.logp(Level.FINER, CLASS_NAME, "getDataSource", messageBuffer.toString()); // $NON-NLS-1$
		}

		// Each attribute is stored only when present, since a Properties entry cannot hold a null
		// value; location is run through StringUtils.processSubstitutions, the rest are kept
		// verbatim.
		if (providerId != null) {
			dsConfigProps.setProperty(ATTRIBUTE_DATASOURCE_PROVIDERID, providerId);
		}

		if (location != null)
			dsConfigProps.setProperty(ATTRIBUTE_LOCATION, StringUtils.processSubstitutions(location));
		if (databaseName != null)
			dsConfigProps.setProperty(ATTRIBUTE_DATABASE_NAME, databaseName);
		if (description != null)
			dsConfigProps.setProperty(ATTRIBUTE_DESCRIPTION, description);
		if (name != null)
			dsConfigProps.setProperty(ATTRIBUTE_JNDI_NAME, name);
		if (parent != null)
			dsConfigProps.setProperty(ATTRIBUTE_PARENTDATASOURCE, parent);
		
		// Add the bundle id and version to the datasource definition
		IContributor contributor = dataSourceElement.getContributor();
		// The contributor is recorded as name plus bundle version, e.g. contributor "a.b" with
		// Bundle-Version "1.0.0" becomes "a.b_1.0.0"; if the bundle cannot be found the bare name
		// is stored.
		String contributorName = contributor.getName();
		Bundle bundle = Platform.getBundle(contributorName);
		if (bundle != null) {
			Dictionary headers = bundle.getHeaders(""); //$NON-NLS-1$
			String version = (String) headers.get(org.osgi.framework.Constants.BUNDLE_VERSION);
			contributorName += "_" + version; //$NON-NLS-1$
		}
		dsConfigProps.setProperty("_contributor", contributorName); //$NON-NLS-1$

		IConfigurationElement[] children = dataSourceElement.getChildren();
		
		// Schema actions are collected in the order the child elements appear, from both
		// schemaReference elements and applySchema actions.
		List schemaActions = new ArrayList(10);
		for (int i=0; i<children.length; i++) {
			IConfigurationElement[] connectionAttributeChildren = null;
			// Reset for each child so a credential found under one connectionAttribute is not
			// applied to the next.
			alias1 = null;
			String elementName = children[i].getName();
			// A connectionAttribute may contain at most one credential child and nothing else; a
			// second credential, a blank alias or any other child element fails.
			if (ELEMENT_CONNECTION_ATTRIBUTE.equals(elementName)) {
				connectionAttributeChildren = children[i].getChildren();
				if (connectionAttributeChildren.length > 0) {
					for (int j=0; j<connectionAttributeChildren.length; j++) {
						if (ELEMENT_CREDENTIAL.equals(connectionAttributeChildren[j].getName())) {
							if (alias1 == null) {
								alias1 = connectionAttributeChildren[j].getAttribute(ATTRIBUTE_CREDENTIAL_ALIAS);
								if (alias1 == null || alias1.trim().length() == 0) {
									String message = NLS.bind(Messages.DatabaseRegistry_MissingCredentialAlias, new String[] {name, thisContributorName});
									LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
									DatabaseException e = new DatabaseException(message);
									LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
									throw e;
								}
							} else {
								String message = NLS.bind(Messages.DatabaseRegistry_MultipleAliases, new String[] {name, thisContributorName});
								LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
								DatabaseException e = new DatabaseException(message);
								LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
								throw e;
							}
						} else {
							String message = NLS.bind(Messages.DatabaseRegistry_ChildNotValid, new String[] {name, ELEMENT_CONNECTION_ATTRIBUTE, connectionAttributeChildren[j].getName(), thisContributorName});
							LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
							DatabaseException e = new DatabaseException(message);
							LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
							throw e;
						}
					}
				}
				String customName = children[i].getAttribute(ATTRIBUTE_CUSTOM_NAME);  
				if (customName == null || customName.length() == 0) {
					String message = NLS.bind(Messages.DatabaseRegistry_MissingElementAttribute, new String[] {name, ELEMENT_CONNECTION_ATTRIBUTE, ATTRIBUTE_CUSTOM_NAME, thisContributorName});
					LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
					DatabaseException e = new DatabaseException(message);
					LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
					throw e;
				}
				String customValue = children[i].getAttribute(ATTRIBUTE_CUSTOM_VALUE);
				// A value is required only when no credential is given; with a credential the
				// value attribute is ignored.
				if (alias1 == null && (customValue == null || customValue.length() == 0)) {
					String message = NLS.bind(Messages.DatabaseRegistry_MissingElementAttribute, new String[] {name, ELEMENT_CONNECTION_ATTRIBUTE, ATTRIBUTE_CUSTOM_VALUE, thisContributorName});
					LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
					DatabaseException e = new DatabaseException(message);
					LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
					throw e;
				}
				// Plain values go straight into the property set, while credential-backed ones are
				// held as name to alias and resolved to passwords at the end by convertAliases.
				if (alias1 == null)
					dsConfigProps.setProperty(customName, customValue);
				else {
					encryptedProps.setProperty(customName, alias1);
				}
			} else if (ELEMENT_SCHEMA_REFERENCE_ATTRIBUTE.equals(elementName)) {
				// The schema name is trimmed before the blank check, so "  s1 " is stored as "s1".
				String customName = children[i].getAttribute(ATTRIBUTE_CUSTOM_NAME);  
				if (customName != null)
					customName = customName.trim();
				if (customName == null || customName.length() == 0) {
					String message = NLS.bind(Messages.DatabaseRegistry_MissingElementAttribute, new String[] {name, ELEMENT_SCHEMA_REFERENCE_ATTRIBUTE , ATTRIBUTE_CUSTOM_NAME, thisContributorName});
					LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
					DatabaseException e = new DatabaseException(message);
					LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
					throw e;
				}
				schemaActions.add(new SchemaAction(customName));
			} else if (ELEMENT_ACTION.equals(elementName)) {
				// The action name must be applySchema or reencrypt; anything else fails.
				String action = children[i].getAttribute(ATTRIBUTE_CUSTOM_NAME);
				if (action == null || action.trim().length() == 0) {
					String message = NLS.bind(Messages.DatabaseRegistry_MissingElementAttribute, new String[] {name, ELEMENT_ACTION, ATTRIBUTE_CUSTOM_NAME, thisContributorName});
					LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
					DatabaseException e = new DatabaseException(message);
					LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
					throw e;
				}
				if (ACTION_APPLY_SCHEMA.equals(action)) {
					schemaActions.addAll(processApplySchemaAction(name, children[i]));
				} else if (ACTION_REENCRYPT.equals(action)) {
					// A second reencrypt action replaces the properties from an earlier one.
					reencryptProps = processReencryptionAction(name, children[i]);
					String alias_ = reencryptProps.getProperty(ATTRIBUTE_CREDENTIAL);
					if (alias_ != null) {
						// A reencryption credential must already have a key in the keystore;
						// isCredentialExists also answers false when the keystore cannot be read,
						// so that case fails here too.
						if (!isCredentialExists(name, alias_)) {
							String message = NLS.bind(Messages.DatabaseRegistry_ReencryptionAliasNotFound, new String[] {name, ACTION_REENCRYPT, ATTRIBUTE_CREDENTIAL, alias_, thisContributorName});
							LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
							DatabaseException e = new DatabaseException(message);
							LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
							throw e;
						}
					}
				} else {
					String message = NLS.bind(Messages.DatabaseRegistry_ActionNameNotValid, new String[] {name, action, thisContributorName});
					LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
					DatabaseException e = new DatabaseException(message);
					LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
					throw e;
				}
			}
		}
		// Reencryption is checked after all children are read because bootPassword may come from
		// any connectionAttribute, as a plain value or through a credential.
		if (reencryptProps != null) {
			// alias is the credential alias behind bootPassword, or null when bootPassword was a
			// plain value.
			alias = encryptedProps.getProperty("bootPassword");
			if (dsConfigProps.getProperty("bootPassword") == null && alias == null) {
				// 'bootPassword' must have been specified in order to use reencryption
				String message = NLS.bind(Messages.DatabaseRegistry_ReencryptionNoBootPassword, new String[] {name, ACTION_REENCRYPT, "bootPassword", thisContributorName});
				LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
				DatabaseException e = new DatabaseException(message);
				LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
				throw e;
			}
			
			String alias_ = reencryptProps.getProperty(ATTRIBUTE_CREDENTIAL);
			if (alias_ != null) {
				if (alias_.equals(alias)) {
					// the reencryption credential cannot be the same alias as the boot password
					String message = NLS.bind(Messages.DatabaseRegistry_ReencryptionCredentialConflict, new String[] {name, ACTION_REENCRYPT, ATTRIBUTE_CREDENTIAL, alias_, "bootPassword", thisContributorName});
					LOGGER.logp(Level.SEVERE, CLASS_NAME, "getDataSource", message); //$NON-NLS-1$
					DatabaseException e = new DatabaseException(message);
					LOGGER.throwing(CLASS_NAME, "getDataSource", e); //$NON-NLS-1$
					throw e;
				}
				// A reencryption credential joins the other aliases so convertAliases resolves it
				// to a password; a plain reencryption password is stored directly.
				encryptedProps.put(ACTION_REENCRYPT, alias_);
			} else {
				dsConfigProps.put(ACTION_REENCRYPT, reencryptProps.getProperty(ATTRIBUTE_PASSWORD));
			}
		}
		// Resolved passwords are merged last, so they replace any plain entry of the same name in
		// the property set.
		if (encryptedProps.size() > 0) {
			dsConfigProps.putAll(convertAliases(name, encryptedProps));
		}

		LOGGER.exiting(CLASS_NAME, "getDataSource"); //$NON-NLS-1$
		return new DataSourceProperty(dsConfigProps, schemaActions);		
	}

	// Any Throwable from the providers is caught and logged at FINE so the singleton is still
	// cleared.
	public static synchronized void shutdown() {
		if (dbRegistry != null) {
			try {
				dbRegistry.internalShutdown();
			}
			catch(Throwable e) {
				LOGGER.logp(Level.FINE, CLASS_NAME, "shutdown", "Exception during shutdown of DatabaseRegistry", e);
			}
			dbRegistry = null;
		}
	}
	
	private void internalShutdown() {
		// Iterates a copy of the set and calls each provider with an empty string, then empties
		// the set.
		Iterator iterator = new ArrayList(runningDbProviders).iterator();
		while(iterator.hasNext()) {
			DatabaseProvider driver = (DatabaseProvider)iterator.next();
			driver.shutdown(""); //$NON-NLS-1$
		}
		runningDbProviders.clear();
	}
	
	// Reads the property children of an applySchema action: "schema" may repeat and adds one
	// SchemaAction each, "autoCommit" may appear once with value "on" or "off". Any other child or
	// property name, or an action without a schema, fails.
	private List processApplySchemaAction(String datasourceName, IConfigurationElement actionElement) throws DatabaseException {
		Boolean autoCommit = null;
		List schemaActions = new ArrayList();
		IConfigurationElement[] children = actionElement.getChildren();
		String thisContributorName = actionElement.getContributor().getName();
		for (int i=0; i<children.length; i++) {
			// Can only be property child elements
			if (!ELEMENT_PROPERTY.equals(children[i].getName())) {
				String message = NLS.bind(Messages.DatabaseRegistry_ChildNotValid, new String[] {datasourceName, ELEMENT_ACTION, children[i].getName(), thisContributorName});
				LOGGER.logp(Level.SEVERE, CLASS_NAME, "processApplySchemaAction", message); //$NON-NLS-1$
				throw new DatabaseException(message);
			}
				
			String propertyName = getAttribute(datasourceName, ACTION_APPLY_SCHEMA, children[i], ATTRIBUTE_CUSTOM_NAME); 
			String propertyValue = getAttribute(datasourceName, ACTION_APPLY_SCHEMA, children[i], ATTRIBUTE_CUSTOM_VALUE); 

			if ("schema".equals(propertyName)) { //$NON-NLS-1$
				schemaActions.add(new SchemaAction(propertyValue));
			} else if ("autoCommit".equals(propertyName)) { //$NON-NLS-1$
				if (autoCommit != null) {
					String message = NLS.bind(Messages.DatabaseRegistry_DuplicateProperty, new String[] {datasourceName, ACTION_APPLY_SCHEMA, "autoCommit", thisContributorName});
					LOGGER.logp(Level.SEVERE, CLASS_NAME, "processApplySchemaAction", message); //$NON-NLS-1$
					throw new DatabaseException(message);
				}
				if ("on".equals(propertyValue)) { //$NON-NLS-1$
					autoCommit = Boolean.TRUE;
				} else if ("off".equals(propertyValue)) { //$NON-NLS-1$
					autoCommit = Boolean.FALSE;
				} else {
					String message = NLS.bind(Messages.DatabaseRegistry_AutoCommitNotValid, new String[] {datasourceName, propertyValue, thisContributorName});
					LOGGER.logp(Level.SEVERE, CLASS_NAME, "processApplySchemaAction", message); //$NON-NLS-1$
					throw new DatabaseException(message);
				}
			} else {
				String message = NLS.bind(Messages.DatabaseRegistry_PropertyNameNotValid, new String[] {datasourceName, ACTION_APPLY_SCHEMA, propertyName, thisContributorName});
				LOGGER.logp(Level.SEVERE, CLASS_NAME, "processApplySchemaAction", message); //$NON-NLS-1$
				throw new DatabaseException(message);
			}
		}
		// Check to see if we actually have something to do
		if (schemaActions.size() == 0) {
			String message = NLS.bind(Messages.DatabaseRegistry_ActionNothingToDo,new String[] {datasourceName, ACTION_APPLY_SCHEMA, actionElement.getContributor().getName()});
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "processApplySchemaAction", message); //$NON-NLS-1$
			throw new DatabaseException(message);
		}
		// If the autocommit was not set to on then set the properties
		boolean noautocommit = autoCommit == null ? false : autoCommit.booleanValue();
		// Traced: autoCommit absent gives false, so every action gets setAutoCommit(false); "off"
		// gives FALSE, same result; only "on" skips the loop and leaves each SchemaAction as
		// constructed.
		if (!noautocommit) {
			for (int i=0; i<schemaActions.size(); i++) {
				((SchemaAction)schemaActions.get(i)).setAutoCommit(false);
			}
		}
		
		return schemaActions;
	}
	
	// Reads the property children of a reencrypt action and returns a one-entry set holding either
	// "password" or "credential" with its value. Unknown names, a repeated name, no property at
	// all, or both names together each raise a DatabaseException.
	private Properties processReencryptionAction(String datasourceName, IConfigurationElement actionElement) throws DatabaseException {
		Properties props = new Properties();
		IConfigurationElement[] children = actionElement.getChildren();
		String thisContributorName = actionElement.getContributor().getName();
		for (int i=0; i<children.length; i++) {
			// Can only be property child elements
			if (!ELEMENT_PROPERTY.equals(children[i].getName())) {
				String message = NLS.bind(Messages.DatabaseRegistry_ChildNotValid, new String[] {datasourceName, ELEMENT_ACTION, children[i].getName(), thisContributorName});
				LOGGER.logp(Level.SEVERE, CLASS_NAME, "processReencryptionAction", message); //$NON-NLS-1$
				throw new DatabaseException(message);
			}
				
			String propertyName = getAttribute(datasourceName, ACTION_REENCRYPT, children[i], ATTRIBUTE_CUSTOM_NAME); 
			String propertyValue = getAttribute(datasourceName, ACTION_REENCRYPT, children[i], ATTRIBUTE_CUSTOM_VALUE);

			if (ATTRIBUTE_PASSWORD.equals(propertyName) || ATTRIBUTE_CREDENTIAL.equals(propertyName)) { //$NON-NLS-1$
				if (props.containsKey(propertyName)) {
					String message = NLS.bind(Messages.DatabaseRegistry_DuplicateProperty, new String[] {datasourceName, ACTION_REENCRYPT, propertyName, thisContributorName});
					LOGGER.logp(Level.SEVERE, CLASS_NAME, "processReencryptionAction", message); //$NON-NLS-1$
					throw new DatabaseException(message);
				}
				props.put(propertyName, propertyValue);
			} else {
				String message = NLS.bind(Messages.DatabaseRegistry_PropertyNameNotValid, new String[] {datasourceName, ACTION_REENCRYPT, propertyName, thisContributorName});
				LOGGER.logp(Level.SEVERE, CLASS_NAME, "processReencryptionAction", message); //$NON-NLS-1$
				throw new DatabaseException(message);
			}
		}
		
		// Check to make sure we have something to do
		if (props.size() == 0) {
			String message = NLS.bind(Messages.DatabaseRegistry_ActionNothingToDo,new String[] {datasourceName, ACTION_REENCRYPT, thisContributorName});
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "processReencryptionAction", message); //$NON-NLS-1$
			throw new DatabaseException(message);
		}
		// Check to make sure we only have one property set
		if (props.size() > 1) {
			String message = NLS.bind(Messages.DatabaseRegistry_ConflictingProperty, new String[] {datasourceName, ACTION_REENCRYPT, "[" + ATTRIBUTE_PASSWORD + ", "+ ATTRIBUTE_CREDENTIAL +"]", thisContributorName}); //$NON-NLS-1$ //$NON-NLS-2$
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "processReencryptionAction", message); //$NON-NLS-1$
			throw new DatabaseException(message);
		}

		
		return props;
	}
	
	// Blank or whitespace-only values are rejected, but an accepted value is returned untrimmed.
	private String getAttribute(String datasourceName, String actionName, IConfigurationElement element, String attribute) throws DatabaseException {
		String str = element.getAttribute(attribute);
		if (str == null || str.trim().length() == 0) {
			String message = NLS.bind(Messages.DatabaseRegistry_PropertyAttributeMissing, new String[] {datasourceName, actionName, attribute, element.getContributor().getName()});
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getAttribute", message); //$NON-NLS-1$
			throw new DatabaseException(message);
		}
		return str;
	}
	
	// Looks the alias up in the platform keystore using the password from the platform PBE key
	// spec; true only when a SecretKey is stored under it. Any Throwable is logged at SEVERE and
	// reported as false.
	private boolean isCredentialExists(String jndiName, String alias) {
		try {
			KeyStore keyStore = SecurePlatform.getKeyStore();
			PBEKeySpec pbeKeySpec = SecurePlatform.getPBEKeySpec();
			char[] password = pbeKeySpec.getPassword();
			SecretKey secret = (SecretKey)keyStore.getKey(alias, password);
			if (secret != null) {
				return true;
			}
		}
		catch(Throwable t) {
			String message = NLS.bind(Messages.DatabaseRegistry_SecurityException, jndiName);
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "isCredentialExists", message, t);
			return false;
		}
		return false;
	}

	// Maps each property name to the plaintext password behind its keystore alias. If the alias
	// has no key yet, a new password is generated and stored under it, so the first lookup of an
	// alias both creates and saves it.
	private Properties convertAliases(String dsName, Properties props) throws DatabaseException {
		Properties convertedProperties = new Properties();
		Iterator i = props.keySet().iterator();
		while(i.hasNext()) {
			String key = (String)i.next();
			String alias = props.getProperty(key);
			SecretKey lKey = null;
			try {
				KeyStore keyStore = SecurePlatform.getKeyStore();
				PBEKeySpec pbeKeySpec = SecurePlatform.getPBEKeySpec();
				char[] password = pbeKeySpec.getPassword();
				lKey = (SecretKey)keyStore.getKey(alias, password); 
				String unencryptedPassword = null;
				
				// New password: 40 random bytes from SHA1PRNG, Base64 encoded (40 bytes give 56
				// characters in standard Base64), wrapped as a PBEWithMD5AndDES secret key.
				if (lKey == null) {
					SecureRandom rand = SecureRandom.getInstance("SHA1PRNG"); //$NON-NLS-1$
					byte randomBytes[] = new byte[40];
					rand.nextBytes(randomBytes);
					unencryptedPassword = new String(BASE64Encoder.encode(randomBytes));
					PBEKeySpec keySpec = new PBEKeySpec(unencryptedPassword.toCharArray());
					SecretKeyFactory skf = SecretKeyFactory.getInstance("PBEWithMD5AndDES"); //$NON-NLS-1$
					lKey = skf.generateSecret(keySpec);

					keyStore = SecurePlatform.getKeyStore();
					// The entry is protected with the platform password, and the whole keystore is
					// written back to the file behind its URL; the stream is closed even if store
					// fails.
					keyStore.setKeyEntry(alias, lKey, password, null);
					FileOutputStream fos = new FileOutputStream(SecurePlatform.getKeyStoreUrl().getFile());
					try {
						keyStore.store(fos, password);
					} finally {
						fos.close();
					}
				}
				
				else{ 
					// For an existing key, the factory hands back its PBEKeySpec, whose password
					// chars are the stored plaintext.
					SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES"); //$NON-NLS-1$
					PBEKeySpec ks = (PBEKeySpec)factory.getKeySpec(lKey, PBEKeySpec.class);
					unencryptedPassword = new String(ks.getPassword());
				}
				convertedProperties.put(key, unencryptedPassword);
			}
			catch(IOException e) {
				// I/O problem with the keystore
				String message = NLS.bind(Messages.DatabaseRegistry_LoadingException, dsName);
				LOGGER.logp(Level.SEVERE, CLASS_NAME, "convertAliases", message, e);
			}
			catch(GeneralSecurityException e) {
				String message = NLS.bind(Messages.DatabaseRegistry_SecurityException, dsName);
				LOGGER.logp(Level.SEVERE, CLASS_NAME, "convertAliases", message, e);
			}
		}
		return convertedProperties;
	}
}

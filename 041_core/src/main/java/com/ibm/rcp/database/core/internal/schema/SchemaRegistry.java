/*
 * Resolves named database schemas declared through the Eclipse extension registry and caches them.
 * getSchema answers from a synchronized map keyed by schema name. On a miss, internalGetSchema
 * scans every contribution to the schema extension point, turns each matching schema element into
 * a SchemaInstance via createSchemaInstance, and gathers them into a version-ordered SchemaSet
 * that add then caches. createSchemaInstance walks the create, migrate and populate children and
 * turns their class and script entries into DatabaseTask objects and SchemaScript objects bound to
 * a resolved bundle URL. Any malformed declaration is logged at SEVERE and raised as a
 * DatabaseException, so a schema is either built whole or not cached at all.
 */
package com.ibm.rcp.database.core.internal.schema;

import com.ibm.rcp.database.core.DatabaseTask;
import com.ibm.rcp.database.core.ScriptExceptionHandler;
import com.ibm.rcp.database.core.internal.Messages;
import com.ibm.rcp.database.core.internal.exceptions.DatabaseException;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

/**
 * One shared instance per class loader; the constructor is private, so obtain it through
 * getInstance.
 */
public class SchemaRegistry {
	private static final String CLASS_NAME = SchemaRegistry.class.getName();

	private static final String PACKAGE_NAME = SchemaRegistry.class.getPackage().getName();

	private static final Logger LOGGER = Logger.getLogger(PACKAGE_NAME);

	// extension root
	private static final String EXTENSION_ROOT = "com.ibm.rcp.database.core"; //$NON-NLS-1$

	// com.ibm.rcp.database.core.schema
	private static final String EXTENSION_SCHEMA = "com.ibm.rcp.database.core.schema"; //$NON-NLS-1$

	// <schema>
	private static final String ELEMENT_SCHEMA = "schema"; //$NON-NLS-1$

	// <schema><@name>
	private static final String ATTRIBUTE_SCHEMA_NAME = "name"; //$NON-NLS-1$

	// <schema><create>
	private static final String ELEMENT_SCHEMA_CREATE = "create"; //$NON-NLS-1$

	// <schema><migrate>
	private static final String ELEMENT_SCHEMA_MIGRATE = "migrate"; //$NON-NLS-1$
	
	// <schema><populate>
	private static final String ELEMENT_SCHEMA_POPULATE = "populate"; //$NON-NLS-1$

	// <script>
	private static final String ELEMENT_SCHEMA_SCRIPT = "script"; //$NON-NLS-1$

	// <class>
	private static final String ELEMENT_SCHEMA_CLASS = "class";  //$NON-NLS-1$

	// <schema><version>
	private static final String ATTRIBUTE_SCHEMA_VERSION = "version"; //$NON-NLS-1$

	//	 <schema><script><@onError>
	private static final String ATTRIBUTE_SCHEMA_ERRORPOLICY = "onError"; //$NON-NLS-1$

	/**
	 * Cache of SchemaSet objects keyed by schema name; it is filled only by add, and a later add
	 * with the same name replaces the earlier entry.
	 */
	private Map schemas = Collections.synchronizedMap(new HashMap());

	private static SchemaRegistry schemaRegistry = null;

	/**
	 * Lazily creates the single instance; the method is synchronized so concurrent first calls
	 * cannot construct two registries.
	 */
	public static synchronized SchemaRegistry getInstance() {
		if (schemaRegistry == null) {
			schemaRegistry = new SchemaRegistry();
		}
		return schemaRegistry;
	}

	private SchemaRegistry() {
	}

	/**
	 * Returns the cached set when present; otherwise a registry scan builds, caches and returns
	 * it, or throws DatabaseException when nothing valid matches.
	 */
	public SchemaSet getSchema(String name) throws DatabaseException {
		if (getSchemas().containsKey(name)) {
			return (SchemaSet) getSchemas().get(name);
		}
		return internalGetSchema(name);
	}

	protected SchemaSet internalGetSchema(String name) throws DatabaseException {
		LOGGER.entering(CLASS_NAME, "internalGetSchema", name); //$NON-NLS-1$

		SchemaSet schemaSet = null;
		IExtensionRegistry er = Platform.getExtensionRegistry();
		// Fetches every configuration element contributed to the schema extension point; the loop
		// keeps only top-level schema elements whose name attribute equals the requested name
		// exactly, with no trimming or case folding.
		IConfigurationElement[] configArray = er.getConfigurationElementsFor(EXTENSION_SCHEMA);

		for (int i = 0; i < configArray.length; i++) {

			if (configArray[i].getName().equals(ELEMENT_SCHEMA)) {

				if (name.equals(configArray[i].getAttribute(ATTRIBUTE_SCHEMA_NAME))) {

					String strVersion = configArray[i].getAttribute(ATTRIBUTE_SCHEMA_VERSION);
					// A matching schema element without a version, or with an empty one, makes the
					// whole lookup fail rather than being skipped.
					if (null == strVersion || strVersion.length() == 0) {
						String msg = NLS.bind(Messages.SchemaRegistry_MissingSchemaVersion, new String[] { name, configArray[i].getContributor().getName() });
						LOGGER.logp(Level.SEVERE, CLASS_NAME, "internalGetSchema", msg); //$NON-NLS-1$
						DatabaseException de = new DatabaseException(msg); //$NON-NLS-1$

						LOGGER.throwing(CLASS_NAME, "internalGetSchema", de); //$NON-NLS-1$
						throw de;
					}

					Version version = null;
					// The version must parse as an OSGi Version such as "1.2.0"; any failure,
					// including an unchecked one, is logged with its cause and rethrown as a
					// DatabaseException.
					try {
						version = new Version(strVersion);
					} catch (Throwable tt) {
						String msg = NLS.bind(Messages.SchemaRegistry_InvalidSchemaAttribute, 
								new String[] { name, ATTRIBUTE_SCHEMA_VERSION, strVersion, configArray[i].getContributor().getName() });
						LOGGER.logp(Level.SEVERE, CLASS_NAME, "internalGetSchema", msg, tt); //$NON-NLS-1$
						DatabaseException de = new DatabaseException(NLS.bind(Messages.SchemaRegistry_SchemaNotValid, name), tt); //$NON-NLS-1$

						LOGGER.throwing(CLASS_NAME, "internalGetSchema", de); //$NON-NLS-1$
						throw de;
					}
					SchemaInstance schemaInstance = createSchemaInstance(name, version, configArray[i]);
					// The set is created lazily on the first match, so a null schemaSet after the
					// loop means no contribution declared this name.
					if (null == schemaSet) {
						schemaSet = new SchemaSet(name);
					}

					// Several contributions may share one name; the set orders them by version,
					// and a second instance whose version equals one already present is dropped.
					// Example: contributions at 1.0.0, 1.2.0 and 1.0.0 leave two entries, the
					// first 1.0.0 and 1.2.0.
					schemaSet.add(schemaInstance);

				}
			}
		}

		if (schemaSet != null) {
			// Caching happens only after every matching element was built without error.
			add(schemaSet);

			LOGGER.exiting(CLASS_NAME, "internalGetSchema", schemaSet); //$NON-NLS-1$

			return schemaSet;
		} else {
			// No matching schema element was found, so nothing is cached and a later call scans
			// the registry again.
			String msg = NLS.bind(Messages.SchemaManager_MissingSchema, name);
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "internalGetSchema", msg); //$NON-NLS-1$
			DatabaseException ie = new DatabaseException(msg); //$NON-NLS-1$

			LOGGER.throwing(CLASS_NAME, "internalGetSchema", ie); //$NON-NLS-1$
			throw ie;
		}
	}

	private SchemaInstance createSchemaInstance(String schemaName, Version version, IConfigurationElement schemaInstance) throws DatabaseException {
		LOGGER.entering(CLASS_NAME, "createSchemaInstance", schemaName); //$NON-NLS-1$

		String contributorName = schemaInstance.getContributor().getName();
		// This attribute already matched the requested name, so after trimming it equals
		// schemaName without surrounding whitespace.
		String name = schemaInstance.getAttribute(ATTRIBUTE_SCHEMA_NAME).trim();

		SchemaInstance schema = new SchemaInstance(name, version, schemaInstance);

		IConfigurationElement[] subCfgArray = schemaInstance.getChildren();
		IConfigurationElement[] cfgArray = null;

		for (int i = 0; i < subCfgArray.length; i++) {
			// 1 = create, 2 = migrate, 3 = populate
			int migrationType = 0;
			// Any child other than create, migrate or populate keeps type 0, yet its class and
			// script children are still processed and added with that type.
			if (subCfgArray[i].getName().equals(ELEMENT_SCHEMA_CREATE)) {
				migrationType = 1;
			} else if (subCfgArray[i].getName().equals(ELEMENT_SCHEMA_POPULATE)) {
				migrationType = 3;
			} else if (subCfgArray[i].getName().equals(ELEMENT_SCHEMA_MIGRATE)) {
				migrationType = 2;
			}

			cfgArray = subCfgArray[i].getChildren();
			for (int j = 0; j < cfgArray.length; j++) {
				if (ELEMENT_SCHEMA_CLASS.equals(cfgArray[j].getName())) {
					DatabaseTask task = null;

					// The class attribute must name a non-blank class; it is checked before
					// instantiation so a missing value gets its own message.
					String className = cfgArray[j].getAttribute(ELEMENT_SCHEMA_CLASS);
					if ((null == className) || (className.trim().length() <= 0)) {
						String msg = NLS.bind(Messages.SchemaRegistry_FailedToCreateDatabaseTaskNoTask, new String[] { schemaName, contributorName });
						LOGGER.logp(Level.SEVERE, CLASS_NAME, "createSchemaInstance", msg); //$NON-NLS-1$
						DatabaseException de = new DatabaseException(NLS.bind(Messages.SchemaRegistry_SchemaNotValid, schemaName)); //$NON-NLS-1$

						LOGGER.throwing(CLASS_NAME, "createSchemaInstance", de); //$NON-NLS-1$
						throw de;
					}
					
					try {
						// createExecutableExtension loads the class through the contributing
						// bundle; any failure, including a ClassCastException when the object is
						// not a DatabaseTask, becomes a DatabaseException.
						task = (DatabaseTask) cfgArray[j].createExecutableExtension(ELEMENT_SCHEMA_CLASS);
						schema.add(migrationType, task);
					} catch (Throwable t) {
						String msg = NLS.bind(Messages.SchemaRegistry_FailedToCreateDatabaseTask, new String[] { schemaName, className, contributorName });
						LOGGER.logp(Level.SEVERE, CLASS_NAME, "createSchemaInstance", msg, t); //$NON-NLS-1$
						DatabaseException de = new DatabaseException(NLS.bind(Messages.SchemaRegistry_SchemaNotValid, schemaName)); //$NON-NLS-1$

						LOGGER.throwing(CLASS_NAME, "createSchemaInstance", de); //$NON-NLS-1$
						throw de;
					}
				} else if (ELEMENT_SCHEMA_SCRIPT.equals(cfgArray[j].getName())) {
					// Check errorPolicy
					String url = cfgArray[j].getAttribute(ELEMENT_SCHEMA_SCRIPT);
					// onError is optional; when it is absent the script gets the "error" policy
					// and no delegate.
					String errorPolicy = cfgArray[j].getAttribute(ATTRIBUTE_SCHEMA_ERRORPOLICY);
					String errorPolicyName = SchemaScript.SCRIPT_POLICY_ERROR;
					ScriptExceptionHandler delegate = null;
					if (null == errorPolicy) {
						errorPolicyName = SchemaScript.SCRIPT_POLICY_ERROR;
					} else {
						// Validate policy name
						if (!validateErrorPolicy(schemaName, errorPolicy, contributorName)) {
							DatabaseException de = new DatabaseException(NLS.bind(Messages.SchemaRegistry_SchemaNotValid, schemaName)); //$NON-NLS-1$

							LOGGER.throwing(CLASS_NAME, "createSchemaInstance", de); //$NON-NLS-1$
							throw de;
						}

						// Validation is case-insensitive, so the name is stored lower-cased to
						// match the constants; for example onError="Warning" passes and is kept as
						// "warning".
						errorPolicyName = errorPolicy.toLowerCase();
						
						//	Determine if it's a delagate policy
						String errorPolicyDelegate = cfgArray[j].getAttribute(ELEMENT_SCHEMA_CLASS);
						// Only the delegate policy uses the class attribute, which must name a
						// ScriptExceptionHandler; with any other policy a class attribute is
						// ignored.
						if (SchemaScript.SCRIPT_POLICY_DELEGATE.equals(errorPolicyName)) {
							// check delegate object
							if (null == errorPolicyDelegate || errorPolicyDelegate.trim().length() <= 0) {
								String msg = NLS.bind(Messages.SchemaRegistry_InvalidDelegateClassAttribute, new String[] { schemaName, contributorName });
								LOGGER.logp(Level.SEVERE, CLASS_NAME, "createSchemaInstance", msg); //$NON-NLS-1$
								DatabaseException de = new DatabaseException(NLS.bind(Messages.SchemaRegistry_SchemaNotValid, schemaName)); //$NON-NLS-1$

								LOGGER.throwing(CLASS_NAME, "createSchemaInstance", de); //$NON-NLS-1$
								throw de;
							}

							try {
								delegate = (ScriptExceptionHandler) cfgArray[j].createExecutableExtension(ELEMENT_SCHEMA_CLASS);
							} catch (Throwable t) {
								String msg = NLS.bind(Messages.SchemaRegistry_InvalidDelegateClass, new String[] { schemaName, errorPolicyDelegate, contributorName });
								LOGGER.logp(Level.SEVERE, CLASS_NAME, "createSchemaInstance", msg, t); //$NON-NLS-1$
								DatabaseException de = new DatabaseException(NLS.bind(Messages.SchemaRegistry_SchemaNotValid, schemaName), t); //$NON-NLS-1$

								LOGGER.throwing(CLASS_NAME, "createSchemaInstance", de); //$NON-NLS-1$
								throw de;
							}
						}
					}

					// Check url
					if (null == url || url.trim().length() <= 0) {
						// This check follows the policy checks, so a script with both a bad
						// onError value and no path reports the policy problem first.
						String msg = NLS.bind(Messages.SchemaRegistry_ScriptNotSpecified, new String[] { schemaName, contributorName });
						LOGGER.logp(Level.SEVERE, CLASS_NAME, "createSchemaInstance", msg); //$NON-NLS-1$
						DatabaseException de = new DatabaseException(NLS.bind(Messages.SchemaRegistry_SchemaNotValid, schemaName)); //$NON-NLS-1$

						LOGGER.throwing(CLASS_NAME, "createSchemaInstance", de); //$NON-NLS-1$
						throw de;
					}

					// Convert to proper URL
					String workspaceURL = null;
					// The script path is resolved inside the contributing bundle with
					// Bundle.getEntry, giving a bundle entry URL string; it stays null when the
					// bundle is not installed or has no such entry.
					Bundle plugin = Platform.getBundle(contributorName);
					if (null != plugin) {
						URL workspacePluginURL = plugin.getEntry(url);
						if (null != workspacePluginURL) {
							workspaceURL = workspacePluginURL.toString();
						}
					}

					// Check url
					if (null == workspaceURL) {
						// The bundle or the entry was not found, so the schema is rejected instead
						// of keeping a script that cannot be read.
						String msg = NLS.bind(Messages.SchemaRegistry_FailedToLocateSchemaScript, new String[] { schemaName, url, contributorName });
						LOGGER.logp(Level.SEVERE, CLASS_NAME, "createSchemaInstance", msg); //$NON-NLS-1$
						DatabaseException de = new DatabaseException(NLS.bind(Messages.SchemaRegistry_SchemaNotValid, schemaName)); //$NON-NLS-1$

						LOGGER.throwing(CLASS_NAME, "createSchemaInstance", de); //$NON-NLS-1$
						throw de;
					}
					
					// Create new SchemaScript
					SchemaScript script = new SchemaScript(workspaceURL, errorPolicyName, delegate);
					// Scripts and class tasks are handed to the instance in the order they appear,
					// tagged with the migration type of their parent element.
					schema.add(migrationType, script);
				}
			}
		}
		LOGGER.exiting(CLASS_NAME, "createSchemaInstance", schema); //$NON-NLS-1$
		return schema;
	}

	public void add(SchemaSet schemaSet) {
		// Stores the set under its own name and replaces any set already cached under that name;
		// because the method is public, a caller can also register a set without a registry scan.
		getSchemas().put(schemaSet.getName(), schemaSet);
	}

	private Map getSchemas() {
		return schemas;
	}

	/**
	 * Validate onError attribute of SchemaScript
	 */
	private boolean validateErrorPolicy(String name, String errorPolicy, String contributorName) {
		// Accepts the four known policies in any letter case; anything else is logged at SEVERE
		// with its details and yields false, which the caller turns into an invalid-schema
		// exception.
		if (errorPolicy.equalsIgnoreCase(SchemaScript.SCRIPT_POLICY_ERROR) 
				|| errorPolicy.equalsIgnoreCase(SchemaScript.SCRIPT_POLICY_WARNING)
				|| errorPolicy.equalsIgnoreCase(SchemaScript.SCRIPT_POLICY_IGNORE)
				|| errorPolicy.equalsIgnoreCase(SchemaScript.SCRIPT_POLICY_DELEGATE)) {
			return true;
		} else {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "validateErrorPolicy", Messages.SchemaRegistry_InvalidSchemaAttribute, //$NON-NLS-1$
					new String[] { name, ATTRIBUTE_SCHEMA_ERRORPOLICY, errorPolicy, contributorName });
			return false;
		}
	}

}

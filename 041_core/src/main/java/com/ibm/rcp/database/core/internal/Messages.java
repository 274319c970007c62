/*
 * Holds this package's localized message texts. NLS.initializeMessages, run once when the class is
 * initialized, fills each public static String field from the bundle entry of the same name under
 * BUNDLE_NAME. Callers pass the fields to NLS.bind, or to Logger.logp with parameters, and these
 * replace the numbered placeholders in the text.
 */
package com.ibm.rcp.database.core.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * The field names below must match this bundle's keys exactly, so renaming a field means
	 * renaming its key too.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.database.core.internal.messages"; //$NON-NLS-1$

	/**
	 * Bound with one argument, the JNDI name being looked up, so its text can use only placeholder
	 * {0}.
	 */
	public static String ManagedDSObjectFactory_LazyDataSourceLookupFailed;
	/**
	 * Bound with the JNDI name as {0} and the provider id as {1}; the next message takes the same
	 * two arguments.
	 */
	public static String LazyDataSource_UnableToFindProvider;
	public static String LazyDataSource_UnableToCreateDataSource;
	public static String DatabaseRegistry_UnableToGetConnection;
	public static String ProviderRegistry_FailedToCreateDatabaseProvider;
	public static String ListenerRegistry_FailedToLoadListener;
	public static String SchemaRegistry_FailedToCreateDatabaseTask;
	public static String SchemaRegistry_FailedToCreateDatabaseTaskNoTask;
	public static String SchemaRegistry_FailedToLocateSchemaScript;
	public static String SchemaRegistry_ScriptNotSpecified;
	public static String SchemaRegistry_MissingSchemaVersion;
	public static String SchemaRegistry_InvalidSchemaAttribute;
	public static String SchemaRegistry_SchemaNotValid;
	public static String SchemaManager_SchemaProcessingFailed;
	public static String SchemaManager_DatabaseTaskError;
	public static String SchemaManager_ScriptSQLError;
	public static String SchemaManager_ScriptError;
	public static String SchemaManager_ProcessSchemas;
	public static String SchemaManager_ExecuteScript;
	public static String SchemaManager_ExecuteTask;
	public static String SchemaManager_MissingSchema;
	/**
	 * This and the next message get the data source name as {0} and the invoked method name as
	 * {1}.
	 */
	public static String DataSourceProxy_ErrorInvoking;
	public static String ConnectionProxy_ErrorInvoking;
	/**
	 * Logged with the data source name as its single parameter whenever a proxied call runs on the
	 * thread named main.
	 */
	public static String AccessOnMainThread;
	public static String DatabaseRegistry_LoadingException;
	public static String DatabaseRegistry_SecurityException;
	/**
	 * Bound with the parent data source name as {0} and the child's JNDI name as {1}.
	 */
	public static String VirtualLazyDataSource_UnableToFindParent;
	public static String DatabaseRegistry_MissingElementAttribute;
	public static String DatabaseRegistry_MissingAttribute;
	public static String ProviderRegistry_MissingDataSourceClass;
	public static String DatabaseRegistry_ActionNameNotValid;
	public static String DatabaseRegistry_PropertyAttributeMissing;
	public static String DatabaseRegistry_PropertyNameNotValid;
	public static String DatabaseRegistry_ChildNotValid;
	public static String DatabaseRegistry_ActionNothingToDo;
	public static String DatabaseRegistry_DuplicateProperty;
	public static String DatabaseRegistry_ConflictingProperty;	
	public static String DatabaseRegistry_ReencryptionAliasNotFound;
	public static String DatabaseRegistry_ReencryptionCredentialConflict;
	public static String DatabaseRegistry_ReencryptionNoBootPassword;
	public static String DatabaseRegistry_MultipleAliases;
	public static String DatabaseRegistry_MissingCredentialAlias;
	public static String SchemaRegistry_InvalidDelegateClassAttribute;
	public static String SchemaRegistry_InvalidDelegateClass;
	public static String SchemaRegistry_DelegateClassException;
	public static String DatabaseRegistry_AutoCommitNotValid;
	public static String DatabaseCatalog_QueryFailure;
	public static String DatabaseCatalog_UpdateFailure;
	public static String DatabaseCatalog_InitFailure;
	public static String SchemaManager_RollbackFailed;
	public static String SchemaManager_ProcessingFailure;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}

/*
 * Creates, on first use, the database and data source described by a data source property. load
 * resolves the provider named by databaseProviderId, normalizes the encryption properties, creates
 * the database when the provider reports it missing, asks the provider for a DataSource and keeps
 * it. Then the data source is registered with DatabaseRegistry, listeners for its JNDI name run,
 * and its schemas are processed, in that order. The Properties object is changed in place, so the
 * keys added here stay visible through getProperty to later readers, such as a child data source
 * that copies them.
 */
package com.ibm.rcp.database.core.internal;

import com.ibm.rcp.database.core.DatabaseProvider;
import com.ibm.rcp.database.core.internal.exceptions.DatabaseException;
import com.ibm.rcp.database.core.internal.listener.ListenerRegistry;
import com.ibm.rcp.database.core.internal.provider.ProviderProperty;
import com.ibm.rcp.database.core.internal.provider.ProviderRegistry;
import com.ibm.rcp.database.core.internal.schema.SchemaManager;
import com.ibm.rcp.internal.util.StringUtils;

import java.security.Provider;
import java.security.Security;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.eclipse.osgi.util.NLS;

/**
 * Representation of a object which has all the information to create a
 * database and a data source.
 * 
 */
public class LazyDataSource extends AbstractLazyDataSource {

	private static final String CLASS_NAME = LazyDataSource.class.getName();
	private static final String PACKAGE_NAME = LazyDataSource.class
			.getPackage().getName();
	private static final Logger LOGGER = Logger.getLogger(PACKAGE_NAME);

	private static final String ATTRIBUTE_LOCATION = "location"; //$NON-NLS-1$
	private static final String ATTRIBUTE_ENCRYPTION = "dataEncryption"; //$NON-NLS-1$
	private static final String ATTRIBUTE_ENCRYPTIONPROVIDER = "encryptionProvider"; //$NON-NLS-1$
	private static final String ATTRIBUTE_ENCRYPTIONALGORITHM = "encryptionAlgorithm"; //$NON-NLS-1$
	private static final String ATTRIBUTE_DATASOURCE = "dataSourceClass"; //$NON-NLS-1$
	private static final String DATABASE_URL = "databaseURL"; //$NON-NLS-1$
	private static final String DEFAULT_ENCRYPTION_ALGORITHM = "AES/CBC/NoPadding"; //$NON-NLS-1$
	private static final String DEFAULT_JCE_PROVIDER_IBM_J2SE = "IBMJCE"; //$NON-NLS-1$
	private static final String DEFAULT_JCE_PROVIDER_OTHER = "SunJCE"; //$NON-NLS-1$
	private static final String DEFAULT_JCE_PROVIDER_JCLDESKTOP = "J9JCE"; //$NON-NLS-1$

	/**
	 * Cached per instance, so the provider scan runs once; if it finds nothing, this stays null
	 * and the scan repeats on the next call.
	 */
	private String defaultJCEProvider = null;

	public LazyDataSource(DataSourceProperty property) {
		super(property);
	}

	public Object load() throws DatabaseException {
		LOGGER.entering(CLASS_NAME, "load"); //$NON-NLS-1$

		Properties props = getProperty().getProperties();
		String providerId = props
				.getProperty("databaseProviderId"); //$NON-NLS-1$

		// Only the first successful call does the work; later calls find the data source set and
		// return it. A call that throws leaves it unset, so the next call retries with the already
		// modified properties.
		if (getDataSource() == null) {

			ProviderProperty p = null;
			DatabaseException ex = null;
			try {
				p = ProviderRegistry.getInstance().getProvider(providerId);
			} catch (DatabaseException e) {
				ex = e;
			}
			
			// p is null both when the registry returns null and when it throws; in the second case
			// the caught exception becomes the cause.
			if (p == null) {
				String msg = NLS.bind(
						Messages.LazyDataSource_UnableToFindProvider,
						props.getProperty("jndiName"), //$NON-NLS-1$
						providerId);
				DatabaseException de = new DatabaseException(msg, ex);
				LOGGER.logp(Level.SEVERE, CLASS_NAME, "load", msg); //$NON-NLS-1$
				LOGGER.throwing(CLASS_NAME, "load", de); //$NON-NLS-1$
				throw de;
			}
			
			DatabaseProvider dp = p.getProvider();

			String dbname = props.getProperty("databaseName"); //$NON-NLS-1$
			// For example, a location of /data and a databaseName of mail give /data/mail, used
			// for the existence check and creation, and stored as databaseURL.
			String url = props.getProperty(ATTRIBUTE_LOCATION) + "/" + dbname; //$NON-NLS-1$

			processEncryptionAttributes(props);

			boolean schemaInitializationRequired = false;
			if (!dp.exists(url, props)) {
				dp.createDatabase(url, props);
				schemaInitializationRequired = true;
			}

			props.put(DATABASE_URL, url);
			props.put(ATTRIBUTE_DATASOURCE, p.getDatasourceClass());

			// a newly created database does not need to be reencrypted
			if (schemaInitializationRequired) {
				props.remove("reencrypt"); //$NON-NLS-1$
			}

			DataSource ds = dp.getDataSource(props);

			if (ds == null) {
				String msg = NLS.bind(
						Messages.LazyDataSource_UnableToCreateDataSource,
						props.getProperty("jndiName"), //$NON-NLS-1$
						providerId);
				throw new DatabaseException(msg);
			}

			setDataSource(ds);

			// setDataSource already ran, so a nested load during registration, listeners or schema
			// processing returns the stored data source instead of starting over.
			DatabaseRegistry.getInstance().registerDSInstance(dbname, p,
					getDataSource());
			String name = getProperty().getProperties().getProperty("jndiName"); //$NON-NLS-1$
			ListenerRegistry.getInstance().processListeners(name);
			SchemaManager.getInstance().processSchemas(getProperty());
		}

		LOGGER.exiting(CLASS_NAME, "load"); //$NON-NLS-1$

		return getDataSource();
	}

	/**
	 * make sure that the encryption related properties are correctly
	 * set depending on the substitutions supplied
	 * 
	 * @param props
	 *            database properties
	 */
	private void processEncryptionAttributes(Properties props) {
		// if the encryption was specified using a variable expand the 
		// variable

		props.setProperty(ATTRIBUTE_ENCRYPTION, Boolean.valueOf(StringUtils
				.processSubstitutions(props.getProperty(ATTRIBUTE_ENCRYPTION)))
				.toString());

		// The encryption flag above is rewritten as true or false: Boolean.valueOf yields true
		// only for the text true in any letter case, so TRUE gives true and yes gives false.
		String provider = props.getProperty(ATTRIBUTE_ENCRYPTIONPROVIDER);
		// An absent provider stays absent; only a value that expands to the empty string gets a
		// default.
		if (provider != null) {
			provider = StringUtils.processSubstitutions(provider);
			// if the provider is not specified, assign the proper provider
			if (provider.length() == 0) {
				if (defaultJCEProvider == null) {
					Provider[] providers = Security.getProviders();
					// The first pass takes whichever of DEFAULT_JCE_PROVIDER_JCLDESKTOP or
					// DEFAULT_JCE_PROVIDER_IBM_J2SE comes first in provider order;
					// DEFAULT_JCE_PROVIDER_OTHER is tried only when neither is installed.
					for (int i = 0; i < providers.length; i++) {
						if (DEFAULT_JCE_PROVIDER_JCLDESKTOP.equals(providers[i]
								.getName())) {
							defaultJCEProvider = DEFAULT_JCE_PROVIDER_JCLDESKTOP;
							break;
						} else if (DEFAULT_JCE_PROVIDER_IBM_J2SE
								.equals(providers[i].getName())) {
							defaultJCEProvider = DEFAULT_JCE_PROVIDER_IBM_J2SE;
							break;
						}
					}
					if (defaultJCEProvider == null) {
						for (int i = 0; i < providers.length; i++) {
							if (DEFAULT_JCE_PROVIDER_OTHER.equals(providers[i]
									.getName())) {
								defaultJCEProvider = DEFAULT_JCE_PROVIDER_OTHER;
								break;
							}
						}
					}
				}
				provider = defaultJCEProvider;
			}
			if (provider != null) {
				props.setProperty(ATTRIBUTE_ENCRYPTIONPROVIDER, provider);
			} else {
				// No default was found, so the key is dropped rather than left empty.
				props.remove(ATTRIBUTE_ENCRYPTIONPROVIDER);
			}

		}

		// Set default algorithm if none was specified.
		String algorithm = props.getProperty(ATTRIBUTE_ENCRYPTIONALGORITHM);
		// An absent algorithm stays unset; an empty expansion becomes
		// DEFAULT_ENCRYPTION_ALGORITHM.
		if (algorithm != null) {
			algorithm = StringUtils.processSubstitutions(algorithm);
			if (algorithm.length() == 0) {
				algorithm = DEFAULT_ENCRYPTION_ALGORITHM;
			}
			props.setProperty(ATTRIBUTE_ENCRYPTIONALGORITHM, algorithm);
		}
	}

}

/*
 * Turns a set of provider IDs into a populated Configuration in two stages. A properties file, or
 * a Map copied into Properties, is first read into a PreferredConfiguration that must name an ID
 * for all eleven provider keys. getConfiguation then passes each ID to the ProviderManager and
 * stores the returned service in a new Configuration. Both getConfiguration overloads chain these
 * stages, and the stages can also be called on their own. Each step logs trace enter and exit, and
 * logs the stack trace of any exception before rethrowing it unchanged.
 */
package com.ibm.rcp.feedreader.core.internal.configuration;

import com.ibm.rcp.feedreader.core.internal.interfaces.IConfiguration;
import com.ibm.rcp.feedreader.core.internal.interfaces.IConfiguratonMananger;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPreferredConfiguration;
import com.ibm.rcp.feedreader.core.internal.interfaces.IProviderManager;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.core.internal.providermanager.ProviderManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.Properties;

import org.eclipse.osgi.util.NLS;

/**
 * Class to create the configuration based on the properties specified. It uses
 * the {@link IProviderManager} to retrieve the actual service object based on
 * it's provider configuration details.
 *  
 */
public class ConfigurationManager implements IConfiguratonMananger {

	/**
	 * Class name passed with every trace and stack-trace log entry so the output can be attributed
	 * to this manager.
	 */
	private static final String CLASS_NAME = ConfigurationManager.class.getName();

	private static LoggingHelper _loggingHelper = null;

	/**
	 * Created on first use and then shared by all callers, since the field is static; the logger
	 * is named after the package, not the class.
	 */
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(ConfigurationManager.class
					.getPackage().getName());
		}
		return _loggingHelper;
	}

	private static ConfigurationManager _cm = null;

	private ConfigurationManager() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot construct two managers; every later call
	 * returns the same instance, and the private constructor leaves this method as the only way to
	 * obtain one.
	 */
	public static synchronized IConfiguratonMananger getConfigurationManager() {
		if (_cm == null) {
			_cm = new ConfigurationManager();
		}
		return _cm;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.core.internal.interfaces.IConfiguratonMananger#getConfiguration(java.io.File)
	 */
	public IConfiguration getConfiguration(File file) throws Exception {

		IPreferredConfiguration prefs = null;
		IConfiguration config = null;

		try {

			getLogger().logTraceEnter(CLASS_NAME, "getConfiguration");

			// Stages run in order: a missing file or missing key stops the call before any
			// provider is looked up, so bad input causes no ProviderManager work.
			prefs = createPreferredConfigurationFromFile(file);
			
			config = getConfiguation(prefs);
			
			return config;

		} catch (Exception e) {
			// Each nested call logs its own stack trace before rethrowing, so one failure, such as
			// a missing provider.alerts key in a file, is printed three times: by
			// createPreferredConfigurationFromProperties, createPreferredConfigurationFromFile and
			// here.
			getLogger().printStackTrace(CLASS_NAME, "getConfiguration", e);
			throw e;
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getConfiguration");
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.core.internal.interfaces.IConfiguratonMananger#getConfiguration(java.util.Map)
	 */
	public IConfiguration getConfiguration(Map props) throws Exception {

		IPreferredConfiguration prefs = null;
		IConfiguration config = null;
		Properties properties = null;

		try {

			getLogger().logTraceEnter(CLASS_NAME, "getConfiguration");

			properties = new Properties();
			// Copying into Properties lets the same key checks serve both sources; getProperty
			// only returns String values, so a Map entry whose value is, say, an Integer is
			// treated as a missing key.
			properties.putAll(props);

			prefs = createPreferredConfigurationFromProperties(properties);
			
			config = getConfiguation(prefs);
			
			return config;

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getConfiguration", e);
			throw e;
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getConfiguration");
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.core.internal.interfaces.IConfiguratonMananger#getConfiguation(com.ibm.rcp.feedreader.core.internal.interfaces.IPreferredConfiguration)
	 */
	public IConfiguration getConfiguation(IPreferredConfiguration prefs)
			throws Exception {

		Configuration config = null;
		
		try {
			
			getLogger().logTraceEnter(CLASS_NAME, "createConfiguation");
			
			// The ProviderManager singleton resolves each ID to a service object; whatever it
			// returns for an ID is stored as is in the Configuration.
			IProviderManager pMgr = ProviderManager.getProviderManager();

			/*
			 * Now that we have all the preferred provider IDs specified in the
			 * config, lets create a main configuration object to hold the
			 * actual populated services.
			 */
			config = new Configuration();

			// Lookups run in a fixed order from alerts to offline; if any lookup throws, the
			// partly filled Configuration is dropped and the caller gets only the exception.
			config.setAlertsProvider(pMgr.getAlertsProvider(prefs
					.getAlertsProviderID()));
			config.setAtomFeedProvider(pMgr.getAtomFeedParsingProvider(prefs
					.getAtomFeedParsingProviderID()));
			config.setFeedSubsciptionProvider(pMgr
					.getFeedSubscriptionProvider(prefs
							.getFeedSubscriptionProviderID()));
			config.setNetworkProvider(pMgr.getNetworkProvider(prefs
					.getNetworkProviderID()));
			config.setPersistanceProvider(pMgr.getPersistenceProvider(prefs
					.getPersistenceProviderID()));
			config.setPolicyProvider(pMgr.getPolicyProvider(prefs
					.getPolicyProviderID()));
			config.setPreferenceProvider(pMgr.getPreferenceProvider(prefs
					.getPreferenceProviderID()));
			config.setRssFeedProvider(pMgr.getRSSFeedParsingProvider(prefs
					.getRSSFeedParsingProviderID()));
			config.setSearchProvider(pMgr.getSearchProvider(prefs
					.getSearchProviderID()));
			config.setSecurityProvider(pMgr.getSecurityProvider(prefs
					.getSecurityProviderID()));
			config.setOfflineProvider(pMgr.getOfflineProvider(prefs
					.getOfflineProviderID()));
			
			
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createConfiguation", e);
			throw e;
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "createConfiguation");
		}
		
		// Returned as IConfiguration, so callers can read providers but cannot reach the setters
		// without casting.
		return config;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.core.internal.interfaces.IConfiguratonMananger#createPreferredConfigurationFromFile(java.io.File)
	 */
	public IPreferredConfiguration createPreferredConfigurationFromFile(File file)
			throws Exception {

		FileInputStream fis = null;
		IPreferredConfiguration prefs = null;
		Properties props = null;

		try {
			
			getLogger().logTraceEnter(CLASS_NAME, "loadConfiguration");

			/*
			 * Configration file should exist.
			 */
			if (!file.exists()) {
				// The existence check yields a localized message carrying the file's URL instead
				// of the bare exception that opening a missing file would raise.
				String msg = NLS.bind(ConfigurationMessages.error_configuration_file_not_found,
						file.toURL().toString());
				throw new Exception(msg);
			}

			fis = new FileInputStream(file);

			props = new Properties();

			// Properties.load reads key=value lines as ISO 8859-1; a later line with the same key
			// overwrites an earlier one, so the last value wins.
			props.load(fis);

			prefs = createPreferredConfigurationFromProperties(props);
			
			return prefs;
			
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "loadConfiguration", e);
			throw e;

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "loadConfiguration");
			if (fis != null) {
				// Closing in finally releases the stream whether loading succeeded or a key check
				// failed.
				fis.close();
			}
		}
	}

	/**
	 * Copies the eleven provider IDs into a new PreferredConfiguration and fails on the first
	 * absent key. Keys are checked from security to offline, so props lacking both provider.policy
	 * and provider.offline report only provider.policy. Present values are stored as given and
	 * extra keys are ignored.
	 */
	protected IPreferredConfiguration createPreferredConfigurationFromProperties(Properties props) throws Exception {
		
		PreferredConfiguration prefs = null;
		String tmp = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "createPreferredConfigurationFromProps");
			
			// The protected setters of PreferredConfiguration are reachable because this class is
			// in the same package.
			prefs = new PreferredConfiguration();
			
			tmp = props
					.getProperty(PreferredConfigurationKeys.SECURITY_PROVIDER_KEY);
			// Only an absent key, which yields null, is rejected here; the NLS message receives
			// the key name as its binding.
			if (tmp == null) {
				String msg = NLS.bind(ConfigurationMessages.error_configuration_file_missing_key, PreferredConfigurationKeys.SECURITY_PROVIDER_KEY);
				throw new Exception(msg);
			}
			prefs.setSecurityProviderID(tmp);
			
			tmp = props.getProperty(PreferredConfigurationKeys.ALERTS_PROVIDER_KEY);
			if (tmp == null) {
				String msg = NLS.bind(ConfigurationMessages.error_configuration_file_missing_key, PreferredConfigurationKeys.ALERTS_PROVIDER_KEY);
				throw new Exception(msg);
			}
			prefs.setAlertsProviderID(tmp);
			
			tmp = props.getProperty(PreferredConfigurationKeys.POLICY_PROVIDER_KEY);
			if (tmp == null) {
				String msg = NLS.bind(ConfigurationMessages.error_configuration_file_missing_key, PreferredConfigurationKeys.POLICY_PROVIDER_KEY);
				throw new Exception(msg);
			}
			prefs.setPolicyProviderID(tmp);

			tmp = props.getProperty(PreferredConfigurationKeys.NETWORK_PROVIDER_KEY);
			if (tmp == null) {
				String msg = NLS.bind(ConfigurationMessages.error_configuration_file_missing_key, PreferredConfigurationKeys.NETWORK_PROVIDER_KEY);
				throw new Exception(msg);
			}
			prefs.setNetworkProviderID(tmp);

			tmp = props.getProperty(PreferredConfigurationKeys.SEARCH_PROVIDER_KEY);
			if (tmp == null) {
				String msg = NLS.bind(ConfigurationMessages.error_configuration_file_missing_key, PreferredConfigurationKeys.SEARCH_PROVIDER_KEY);
				throw new Exception(msg);
			}
			prefs.setSearchProviderID(tmp);

			tmp = props.getProperty(PreferredConfigurationKeys.PRERSISTENCE_PROVIDER_KEY);
			if (tmp == null) {
				String msg = NLS.bind(ConfigurationMessages.error_configuration_file_missing_key, PreferredConfigurationKeys.PRERSISTENCE_PROVIDER_KEY);
				throw new Exception(msg);
			}
			prefs.setPersistenceProviderID(tmp);

			tmp = props.getProperty(PreferredConfigurationKeys.PREFERENCE_PROVIDER_KEY);
			if (tmp == null) {
				String msg = NLS.bind(ConfigurationMessages.error_configuration_file_missing_key, PreferredConfigurationKeys.PREFERENCE_PROVIDER_KEY);
				throw new Exception(msg);
			}
			prefs.setPreferenceProviderID(tmp);

			tmp = props.getProperty(PreferredConfigurationKeys.FEED_SUBSCRIPTION_PROVIDER_KEY);
			if (tmp == null) {
				String msg = NLS.bind(ConfigurationMessages.error_configuration_file_missing_key, PreferredConfigurationKeys.FEED_SUBSCRIPTION_PROVIDER_KEY);
				throw new Exception(msg);
			}
			prefs.setFeedSubscriptionProviderID(tmp);

			tmp = props.getProperty(PreferredConfigurationKeys.RSS_PARSING_PROVIDER_KEY);
			if (tmp == null) {
				String msg = NLS.bind(ConfigurationMessages.error_configuration_file_missing_key, PreferredConfigurationKeys.RSS_PARSING_PROVIDER_KEY);
				throw new Exception(msg);
			}
			prefs.setRSSFeedParsingProviderID(tmp);

			tmp = props.getProperty(PreferredConfigurationKeys.ATOM_PARSING_PROVIDER_KEY);
			if (tmp == null) {
				String msg = NLS.bind(ConfigurationMessages.error_configuration_file_missing_key, PreferredConfigurationKeys.ATOM_PARSING_PROVIDER_KEY);
				throw new Exception(msg);
			}
			prefs.setAtomFeedParsingProviderID(tmp);

			tmp = props.getProperty(PreferredConfigurationKeys.OFFLINE_PROVIDER_KEY);
			if (tmp == null) {
				String msg = NLS.bind(ConfigurationMessages.error_configuration_file_missing_key, PreferredConfigurationKeys.OFFLINE_PROVIDER_KEY);
				throw new Exception(msg);
			}
			prefs.setOfflineProviderID(tmp);
		
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createPreferredConfigurationFromProps", e);
			throw e;
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "createPreferredConfigurationFromProps");
		}
		
		// Reached only when every key was present, so the returned object has no null provider ID.
		return prefs;
	}
	
}

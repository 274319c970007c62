/*
 * Builds the login configuration providers from the loginConfigurationProvider extension point.
 * getConfigurations walks every element of every extension. readProvider turns each provider
 * element into a JAAS Configuration wrapped with its URLs, and readConfigurationUrl parses each
 * child url element. The URLs are published through ProviderUrlController before the Configuration
 * class is instantiated, so its constructor can see them. Elements that fail are logged and left
 * out rather than aborting the scan.
 */
package com.ibm.rcp.internal.security.auth;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.Configuration;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

class ConfigurationFactory {

	private static final String CLASS_NAME = ConfigurationFactory.class.getName();

	/**
	 * Eagerly created singleton that holds no instance state, so one shared instance serves every
	 * caller.
	 */
	private static ConfigurationFactory s_instance = new ConfigurationFactory();

	private static Logger s_logger = Logger.getLogger(ConfigurationFactory.class.getPackage().getName());

	static ConfigurationFactory getInstance() {
		return s_instance;
	}

	/**
	 * Returns a new array on each call, which ConfigurationFederator fetches once and keeps. With
	 * no extensions or no valid elements the array is empty.
	 */
	ConfigurationProviderInternal[] getConfigurations() {

		s_logger.entering(CLASS_NAME, "getConfigurations"); //$NON-NLS-1$

		// A LinkedHashSet returns providers in extension order, and ConfigurationFederator
		// queries providers in the returned order. ConfigurationProviderInternal does not override
		// equals, so no provider is dropped as a duplicate.
		HashSet provSet = new LinkedHashSet();

		// Read and instantiate all of the login configuration providers

		IConfigurationElement[] configElements = null;
		IExtension[] exts = null;

		IExtensionPoint providerXp = Platform.getExtensionRegistry()
				.getExtensionPoint(AuthConstants.POINT_PROVIDER);

		exts = providerXp.getExtensions();

		for (int i = 0; i < exts.length; i++) {

			configElements = exts[i].getConfigurationElements();

			for (int j = 0; j < configElements.length; j++) {
				// readProvider returns null for an unexpected element name or a failed
				// instantiation, and both cases are logged again here as an invalid provider.
				ConfigurationProviderInternal provider = readProvider(configElements[j]);
				if (provider != null)
					provSet.add(provider);
				else
					s_logger.logp(Level.SEVERE, CLASS_NAME, "getConfigurations", //$NON-NLS-1$ 
							MessageAccess.err_provider_invalid_1,
							new Object[] { configElements[j] });
			}
		}

		ConfigurationProviderInternal[] providers = (ConfigurationProviderInternal[]) provSet
				.toArray(new ConfigurationProviderInternal[0]);

		if (s_logger.isLoggable(Level.FINER))
			s_logger.exiting(CLASS_NAME, "getConfigurations", //$NON-NLS-1$
					Arrays.toString(providers));

		return providers;
	}

	/**
	 * Returns null unless the element is a loginConfigurationProvider whose class attribute
	 * creates a Configuration without a CoreException.
	 */
	private ConfigurationProviderInternal readProvider(
			IConfigurationElement configurationElement) {

		if (s_logger.isLoggable(Level.FINER))
			s_logger.entering(CLASS_NAME, "readProvider", new Object[] { configurationElement.getContributor(), configurationElement.getName(),
					configurationElement.getAttribute(AuthConstants.ATTR_PROVIDER_CLASS) });

		ConfigurationProviderInternal configProv = null;

		if (configurationElement.getName().equals(
				AuthConstants.ELEM_PROVIDER)) {

			/*
			 * <loginConfigurationProvider name="<name>"
			 * class="<configurationObject>" </loginConfigurationProvider> OR
			 * <loginConfigurationProvider name="<name>"
			 * class="<configurationObject>"> <loginConfigurationUrl
			 * url="<url_string>">
			 * </loginConfigurationUrl> </loginConfigurationProvider>
			 */

			try {

				IConfigurationElement[] children = configurationElement
						.getChildren();

				// Duplicate URLs collapse to one entry. A HashSet keeps no order, so the provider
				// sees the URLs in set order, not in declaration order.
				HashSet urlSet = new HashSet();

				// Read configuration locations for the configuration object
				for (int i = 0; i < children.length; i++) {
					// Each child is parsed on its own, and a bad child is logged inside
					// readConfigurationUrl without stopping the loop.
					URL url = readConfigurationUrl(children[i]);
					urlSet.add(url);
				}
				
				// Make the configuration locations available to the provider being instantiated.
				ProviderUrlController.setProviderUrls((URL[])urlSet.toArray(new URL[0]));

				// Instantiate the configuration provider
				Configuration config = (Configuration) configurationElement
						.createExecutableExtension(AuthConstants.ATTR_PROVIDER_CLASS);
				// The wrapper gets a new array built from the set, and ConfigurationFederator
				// republishes it before each lookup on this provider.
				configProv = new ConfigurationProviderInternal(
						config, (URL[]) urlSet.toArray(new URL[0]));

			} catch (CoreException ex) {
				// Log exception and continue
				String message = MessageFormat.format(
						MessageAccess.err_instantiation_failed_1, 
						new Object[]{
								configurationElement.getAttribute(AuthConstants.ATTR_PROVIDER_CLASS)
						});
				
				s_logger.logp(Level.SEVERE, CLASS_NAME, "readProvider", message); //$NON-NLS-1$
			}

		} else {
			s_logger.logp(Level.WARNING, CLASS_NAME, "readProvider", MessageAccess.warn_unexpected_configuration_element_1, new Object[] { //$NON-NLS-1$
					AuthConstants.POINT_PROVIDER,
							configurationElement.getContributor().getName(),
							configurationElement.getName() });
		}
		
		s_logger.exiting(CLASS_NAME, "readProvider", configProv);
		
		return configProv;
	}

	/**
	 * Returns a URL for a loginConfigurationUrl element with a well-formed url attribute,
	 * otherwise null. A missing attribute returns null without a log entry, a malformed one logs
	 * SEVERE, and any other element name logs WARNING.
	 */
	private URL readConfigurationUrl(IConfigurationElement configurationElement) {

		URL providerUrl = null;
		
		if (configurationElement.getName().equals(
				AuthConstants.ELEM_PROVIDERURL)) {

		/*
		 * <loginConfigurationUrl url="<url_string>">
		 * </loginConfigurationUrl>
		 */
		String urlStr = configurationElement
				.getAttribute(AuthConstants.ATTR_PROVIDERURL_URL);
		
		if (s_logger.isLoggable(Level.FINE))
			s_logger.logp(Level.FINE, CLASS_NAME, "readConfigurationUrl", "Instantiating URL for provider URL {0}", new Object[]{urlStr});

		if (urlStr != null) {
			try {
				providerUrl = new URL(urlStr);
			} catch (MalformedURLException mfex) {
				// Log exception and continue
				String message = MessageFormat.format(
						MessageAccess.err_instantiation_failed_1, 
						new Object[]{
								configurationElement.getAttribute(AuthConstants.ATTR_PROVIDER_CLASS)
						});
				
				s_logger.logp(Level.SEVERE, CLASS_NAME, "readConfigurationUrl", message); //$NON-NLS-1$
			}
		}
		
		} else {
			s_logger.logp(Level.WARNING, CLASS_NAME, "readConfigurationUrl", MessageAccess.warn_unexpected_configuration_element_1, new Object[] { //$NON-NLS-1$
					AuthConstants.POINT_PROVIDER,
							configurationElement.getContributor().getName(),
							configurationElement.getName() });
		}

		return providerUrl;
	}

}

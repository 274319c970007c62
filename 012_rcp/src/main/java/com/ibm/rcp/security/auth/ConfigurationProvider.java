package com.ibm.rcp.security.auth;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * The JAAS login configuration of the platform. The platform names this class in the
 * <code>login.configuration.provider</code> security property, so JAAS creates it; it answers
 * from the target configuration that the security bundle installs when it starts (the
 * federation of all contributed login configuration providers).
 */
public class ConfigurationProvider extends Configuration {

	private static volatile Configuration s_target = null;

	/**
	 * Installs the configuration that every instance of this class answers from.
	 * 
	 * @param configuration the target configuration
	 */
	public static void setTargetConfiguration(Configuration configuration) {
		s_target = configuration;
	}

	/**
	 * @return the entries of the target configuration, or <code>null</code> before a target is
	 *         installed
	 */
	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		Configuration target = s_target;
		return target == null ? null : target.getAppConfigurationEntry(name);
	}

	public void refresh() {
		Configuration target = s_target;
		if (target != null)
			target.refresh();
	}
}

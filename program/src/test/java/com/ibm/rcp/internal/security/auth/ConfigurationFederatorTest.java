/*
 * Checks that a federator holding two providers of the same configuration class answers a lookup
 * with the first provider's entries, and does so again on a repeated lookup. The two providers are
 * put straight into the federator's private provider array by reflection, so the test does not
 * need any provider to be registered.
 */
package com.ibm.rcp.internal.security.auth;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;

import org.junit.Test;

/** The login configurations of all providers are merged, the first provider of a name winning. */
public class ConfigurationFederatorTest {

	/**
	 * Answers every name with its own one-entry array, so array identity shows which instance
	 * answered.
	 */
	static class Fixed extends Configuration {
		final AppConfigurationEntry[] entries = { new AppConfigurationEntry("LoginModule", LoginModuleControlFlag.REQUIRED,
				Collections.<String, Object> emptyMap()) };

		@Override
		public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
			return entries;
		}
	}

	@Test
	public void theFirstOfTwoProvidersOfTheSameClassWins() throws Exception {
		Fixed first = new Fixed();
		Fixed second = new Fixed();
		ConfigurationFederator federator = new ConfigurationFederator();
		Field configs = ConfigurationFederator.class.getDeclaredField("m_federatedConfigs");
		configs.setAccessible(true);
		configs.set(federator, new ConfigurationProviderInternal[] { new ConfigurationProviderInternal(first, new URL[0]),
				new ConfigurationProviderInternal(second, new URL[0]) });
		assertSame(first.entries, federator.getAppConfigurationEntry("Notes"));
		// Asked a second time, so an answer kept from the first lookup must still be the first
		// provider's.
		assertSame(first.entries, federator.getAppConfigurationEntry("Notes"));
	}
}

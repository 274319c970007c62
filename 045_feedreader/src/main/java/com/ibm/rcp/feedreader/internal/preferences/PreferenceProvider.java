package com.ibm.rcp.feedreader.internal.preferences;

import com.ibm.rcp.feedreader.core.internal.interfaces.IPreferenceProvider;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.internal.plugin.PluginPreferenceInitializer;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * Provides methods for dealing with preferences.
 * 
 */
public class PreferenceProvider implements IPreferenceProvider {

	/**
	 * The instance scope for this class.
	 */
	private IEclipsePreferences _instancePrefNode = null;

	/**
	 * The default preference store. Used to get default values.
	 */
	private IEclipsePreferences _defaultPrefNode = null;

	private static final String CLASS_NAME = PreferenceProvider.class.getName();

	/**
	 * The logging helper.
	 */
	private static LoggingHelper _loggingHelper = null;

	/**
	 * Create a new preference provider.
	 */
	public PreferenceProvider() {

	}
	
	/**
	 * Returns the LoggingHelper for this class.
	 * 
	 * @return a <code>LoggingHelper</code>.
	 */
	private LoggingHelper getLogger() {
		// Created on first use and then shared by every instance through the static field.
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(PreferenceProvider.class
					.getPackage().getName());
		}
		return _loggingHelper;
	}

	/**
	 * Gets the current instance node for this preference provider. This method
	 * will create a new preference node if it does not exist already.
	 * 
	 * @return an <code>IEclipsePreferences</code> instance.
	 */
	private IEclipsePreferences getInstancePreferenceNode() {

		final String METHOD = "getInstancePreferenceNode"; //$NON-NLS-1$
		final IScopeContext SCOPE_CONTEXT = null;

		try {

			// If the instance node has not been loaded yet, then load it.

			if (_instancePrefNode == null) {
				// Looked up once and cached. If the lookup throws, the field stays null, the next
				// call tries again, and callers get null meanwhile.
				_instancePrefNode = ((IScopeContext) new InstanceScope())
						.getNode(PluginPreferenceInitializer.PLUGIN_ID);
			}

		} catch (Exception e) {

			// Log the exception.

			getLogger().printStackTrace(CLASS_NAME, METHOD, e);
		}

		return _instancePrefNode;
	}

	/**
	 * Gets the default preference node for this preference provider. This
	 * method will create a new preference node if it does not exist already.
	 * 
	 * @return an <code>IEclipsePreferences</code> instance.
	 */
	private IEclipsePreferences getDefaultPreferenceNode() {

		final String METHOD = "getDefaultPreferenceNode"; //$NON-NLS-1$

		final IScopeContext SCOPE_CONTEXT = null;

		try {
			// If the default node has not been loaded yet, then load it.

			if (_defaultPrefNode == null) {
				// Same node that PluginPreferenceInitializer fills, because both use PLUGIN_ID.
				// Cached after the first successful lookup.
				_defaultPrefNode = ((IScopeContext) new DefaultScope())
						.getNode(PluginPreferenceInitializer.PLUGIN_ID);
			}

		} catch (Exception e) {

			// Log the exception.

			getLogger().printStackTrace(CLASS_NAME, METHOD, e);
		}

		return _defaultPrefNode;
	}

	/**
	 * Determine whether the value associated with the specified key exists in
	 * the instance scope.
	 * 
	 * @param key
	 *            the key to be checked.
	 * 
	 * @return <tt>true</tt> if the value exists; <tt>false</tt> otherwise.
	 */
	private boolean isKeyInInstanceScope(String key) {

		final String METHOD = "isKeyInInstanceScope"; //$NON-NLS-1$

		try {
			// A null default makes a missing key distinguishable. A stored "false" or "0" still
			// counts as present.
			if ((getInstancePreferenceNode().get(key, null)) == null) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {

			// Log the exception.

			getLogger().printStackTrace(CLASS_NAME, METHOD, e);
		}
		// Reached only when the lookup threw, for example on a null node. The key is then treated
		// as absent, so getters fall back to the default scope.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getBooleanValue(String key, boolean defaultValue) {

		final String METHOD = "getBooleanValue"; //$NON-NLS-1$

		// Stays false if any lookup throws. The caller's defaultValue is not used in that case.
		boolean value = false;

		try {

			// A value the user set in the instance scope wins over the default scope. defaultValue
			// applies only when the chosen node lacks the key.
			if (isKeyInInstanceScope(key)) {
				value = getInstancePreferenceNode().getBoolean(key,
						defaultValue);
			} else {
				value = getDefaultPreferenceNode().getBoolean(key, defaultValue);
			}

		} catch (Exception e) {

			// Log the exception.

			getLogger().printStackTrace(CLASS_NAME, METHOD, e);
		}

		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	public double getDoubleValue(String key, double defaultValue) {

		final String METHOD = "getDoubleValue"; //$NON-NLS-1$
		double value = 0;

		try {

			// If the instance value cannot be parsed as a double, defaultValue is returned, not
			// the default-scope value.
			if (isKeyInInstanceScope(key)) {
				value = getInstancePreferenceNode().getDouble(key,
						defaultValue);
			} else {
				value = getDefaultPreferenceNode().getDouble(key, defaultValue);
			}

		} catch (Exception e) {

			// Log the exception.

			getLogger().printStackTrace(CLASS_NAME, METHOD, e);
		}

		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getIntValue(String key, int defaultValue) {

		final String METHOD = "getIntValue"; //$NON-NLS-1$

		int value = 0;

		try {
			if (isKeyInInstanceScope(key)) {
				value = getInstancePreferenceNode().getInt(key, defaultValue);
			} else {
				value = getDefaultPreferenceNode().getInt(key, defaultValue);
			}

		} catch (Exception e) {

			// Log the exception.

			getLogger().printStackTrace(CLASS_NAME, METHOD, e);
		}

		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	public long getLongValue(String key, long defaultValue) {

		final String METHOD = "getLongValue"; //$NON-NLS-1$

		long value = 0L;

		try {
			if (isKeyInInstanceScope(key)) {
				// Long keys such as the background job delay (default 60000) are read here.
				value = getInstancePreferenceNode().getLong(key, defaultValue);
			} else {
				value = getDefaultPreferenceNode().getLong(key, defaultValue);
			}

		} catch (Exception e) {

			// Log the exception.

			getLogger().printStackTrace(CLASS_NAME, METHOD, e);
		}

		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getStringValue(String key, String defaultValue) {

		final String METHOD = "getStringValue"; //$NON-NLS-1$

		String value = null;

		try {
			if (isKeyInInstanceScope(key)) {
				value = getInstancePreferenceNode().get(key, defaultValue);
			} else {
				value = getDefaultPreferenceNode().get(key, defaultValue);
			}

		} catch (Exception e) {

			// Log the exception.

			getLogger().printStackTrace(CLASS_NAME, METHOD, e);
		}

		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBooleanValue(String key, boolean value) {

		final String METHOD = "setBooleanValue"; //$NON-NLS-1$

		try {
			// sync reloads the node so that the flush that follows does not overwrite changes
			// committed elsewhere. flush then writes the change to disk right away.
			getInstancePreferenceNode().sync();
			getInstancePreferenceNode().putBoolean(key, value);
			getInstancePreferenceNode().flush();

		} catch (Exception e) {

			// Log the exception.

			getLogger().printStackTrace(CLASS_NAME, METHOD, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDoubleValue(String key, double value) {

		final String METHOD = "setDoubleValue"; //$NON-NLS-1$

		try {
			getInstancePreferenceNode().sync();
			getInstancePreferenceNode().putDouble(key, value);
			getInstancePreferenceNode().flush();

		} catch (Exception e) {

			// Log the exception.

			getLogger().printStackTrace(CLASS_NAME, METHOD, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setIntValue(String key, int value) {

		final String METHOD = "setIntValue"; //$NON-NLS-1$

		try {
			getInstancePreferenceNode().sync();
			getInstancePreferenceNode().putInt(key, value);
			getInstancePreferenceNode().flush();

		} catch (Exception e) {

			// Log the exception.

			getLogger().printStackTrace(CLASS_NAME, METHOD, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLongValue(String key, long value) {

		final String METHOD = "setLongValue"; //$NON-NLS-1$

		try {
			getInstancePreferenceNode().sync();
			getInstancePreferenceNode().putLong(key, value);
			getInstancePreferenceNode().flush();

		} catch (Exception e) {

			// Log the exception.

			getLogger().printStackTrace(CLASS_NAME, METHOD, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setStringValue(String key, String value) {

		final String METHOD = "setStringValue"; //$NON-NLS-1$

		try {
			getInstancePreferenceNode().sync();
			// A null key or value makes put throw. The exception is logged and nothing is stored.
			getInstancePreferenceNode().put(key, value);
			getInstancePreferenceNode().flush();

		} catch (Exception e) {

			// Log the exception.

			getLogger().printStackTrace(CLASS_NAME, METHOD, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean supportsPreferences() {

		// Always true. Preferences are available whenever this provider is used.
		return true;

	}
}

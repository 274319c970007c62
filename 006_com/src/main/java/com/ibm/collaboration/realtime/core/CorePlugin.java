package com.ibm.collaboration.realtime.core;

import com.ibm.collaboration.realtime.util.FileUtils;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Singleton holding lookups of realtime and chat window preferences. The ServiceHub listener list
 * and the persistent chat flag are cached on first read, so later preference changes reach them
 * only through a new instance or forceDisablePersistentChat.
 */
public class CorePlugin {
	/**
	 * Singleton instance.
	 */
	private static CorePlugin plugin = new CorePlugin();

	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.core";

	/* property id */
	public static final String PROP_PREFERRED_SVC_HUB_LISTENERS = "preferredServiceHubListeners";
	public static final String PROP_USE_PAC_FILE = "usePACFile";
	public static final String PROP_PAC_FILE_URL = "PACFileURL";
	public static final String PROP_DISABLED_FEATURES = "disabledFeatures";
	public static final String PROP_PRIVATE_SUBNET = "PRIVATE_SUBNET";

	/* Service Hub IDs */
	private static final String PREFERRED_SVC_HUB_MC = "com.ibm.collaboration.realtime.magiccarpet.MagicCarpetService";

	// RTC RCP Chat plugin
	private static final String CHAT_WINDOW_PLUGIN_ID = "com.ibm.collaboration.realtime.chatwindow";
	
	private static final String IM_PERSISTENT_CHAT_ENABLED_PREF = "convo.enabled";	
	private static final String ST_REMOVE_OSGI_CLEAN = "st.remove.osgi.clean"; 
	private static final String OSGI_CLEAN = "osgi.clean";
	
	// Instructs rtc to use tabbed chat window if true. Currently overridden by IM_PERSISTENT_CHAT_ENABLED_PREF, see useChatTabs()
	private static final String IM_USE_TABBED_CHAT = "useTabs";
	public static final String PREF_SHOW_EMOTICONS = "showemoticons";

	private static Logger logger = Logger.getLogger(CorePlugin.class.getName());

	private List<String> prefSvcHubListeners;
	private Boolean isImPersistentChatEnabled = null;

	/**
	 * Hide constructor
	 */
	private CorePlugin() {

	}

	public static CorePlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the private subnet to be used for checking if a network endpoint
	 * is a private endpoint.
	 * 
	 * @return prefix for the private subnet.
	 */
	public String getPrivateSubnet() {
		return Platform.getPreferencesService().getString("com.ibm.collaboration.realtime", PROP_PRIVATE_SUBNET, null, null);
	}

	/**
	 * Returns the list of preferred ServiceHub listeners in priority order That
	 * is, the first ServiceHub listener in the list has the highest priority;
	 * the last ServiceHub listener in the list has the lowest priority
	 * 
	 * @return the list of preferred ServiceHub listeners
	 */
	public List<String> getPreferredServiceHubListeners() {
		// Read once and cached, so every later call returns the same list instance.
		if (prefSvcHubListeners == null) {
			String listStr = Platform.getPreferencesService().getString("com.ibm.collaboration.realtime",
					PROP_PREFERRED_SVC_HUB_LISTENERS, null, null);
			// A missing or empty preference yields a one-entry list holding PREFERRED_SVC_HUB_MC.
			if (listStr == null || listStr.length() <= 0) {

				prefSvcHubListeners = new ArrayList<String>(1); // default
																// priority
				prefSvcHubListeners.add(PREFERRED_SVC_HUB_MC);
			} else {
				// Comma separated, kept in written order as priority. Empty entries are skipped
				// and spaces are not trimmed, so "a,,b" gives two entries and "a, b" keeps " b".
				StringTokenizer st = new StringTokenizer(listStr, ",");
				prefSvcHubListeners = new ArrayList<String>(st.countTokens());
				while (st.hasMoreTokens()) {
					prefSvcHubListeners.add(st.nextToken());
				}
			}
		}
		return prefSvcHubListeners;
	}

	/**
	 * Checks the st.remove.osgi.clean system property.  If this property is present
	 * and set to true, then removes the osgi.clean and st.remove.osgi.clean flags from rcpinstall.properties.
	 */
	public void checkOsgiCleanProperty(){
		String removeOsgiCleanProperty = System.getProperty(ST_REMOVE_OSGI_CLEAN);
		
		boolean removeOsgiCleanFlag = false;
		
		// Boolean.valueOf is true only for "true" in any case; any other value leaves the flag
		// off.
		if(removeOsgiCleanProperty != null){
			removeOsgiCleanFlag = Boolean.valueOf(removeOsgiCleanProperty);
		}
		
		if(removeOsgiCleanFlag){
			
			// The file edit runs in a background system job so the caller is not blocked. An
			// IOException is only logged at INFO and the job still reports OK.
			Job job = new Job("RemoveOsgiCleanJob") {
				protected IStatus run(IProgressMonitor monitor) {
					if(logger.isLoggable(Level.FINE)){
						logger.fine("Found "+ST_REMOVE_OSGI_CLEAN+" property, removing osgi.clean from rcpinstall.properties");
					}
					final File rcpInstallFile = OSUtils.getRCPInstallPropsFile();
					Properties propertiesToRemove = new Properties();
					// Both entries are removed with their "-D" prefix: the osgi.clean flag itself
					// and the trigger flag that asked for its removal.
					propertiesToRemove.setProperty("-D"+ST_REMOVE_OSGI_CLEAN, Boolean.TRUE.toString());
					propertiesToRemove.setProperty("-D"+OSGI_CLEAN, Boolean.TRUE.toString());
					try {
						FileUtils.removeProperties(rcpInstallFile, propertiesToRemove, true);
					} catch (IOException e) {
						if(logger.isLoggable(Level.INFO)){
							logger.info("Exception  removing "+ST_REMOVE_OSGI_CLEAN+" property from "+rcpInstallFile);
						}
					}
					return Status.OK_STATUS;
				}
			};
			
			job.setSystem(true);
			job.setPriority(Job.SHORT);
			job.schedule();
		}
		
	}
	/**
	 * See forceDisablePersistentChat
	 * @return the cached persistent chat preference of the chat window plugin, false by default
	 */
	public boolean isImPersistentChatEnabled() {
		//internal plugin call should be allowed to cache rather than query the plugin preference.
		//if someone wants to turn persistent chat off, component will need to be reloaded or they can call forceDisablePersistentChat()
		if (isImPersistentChatEnabled==null) {
			// Only this first read consults the preference; afterwards only
			// forceDisablePersistentChat changes the cached value.
			isImPersistentChatEnabled =  Platform.getPreferencesService().getBoolean(
					CHAT_WINDOW_PLUGIN_ID, IM_PERSISTENT_CHAT_ENABLED_PREF, false, null);				
		}
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest(String.format("persistent chat %s", (isImPersistentChatEnabled.booleanValue()?"ENABLED":"DISABLED")));
		}
		return isImPersistentChatEnabled;
	}
	
	/**
	 * Forces persistent chat off, overriding the cached preference.
	 */
	public void forceDisablePersistentChat() {
		isImPersistentChatEnabled = false;
		if (logger.isLoggable(Level.WARNING)) {
			logger.warning(String.format("persistent chat has been forced DISABLED"));
		}
		
	}

	public boolean useChatTabs() {
		// Persistent chat forces tabs on whatever the useTabs preference says.
		if (isImPersistentChatEnabled()) {
			return true;
		}

		return Platform.getPreferencesService().getBoolean(
				CHAT_WINDOW_PLUGIN_ID, IM_USE_TABBED_CHAT, false, null);
	}
	
	public boolean useEmoji() {
		return Platform.getPreferencesService().getBoolean(
				CHAT_WINDOW_PLUGIN_ID, PREF_SHOW_EMOTICONS, false, null);
	}
}

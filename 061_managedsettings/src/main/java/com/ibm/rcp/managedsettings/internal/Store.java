package com.ibm.rcp.managedsettings.internal;

import com.ibm.rcp.internal.util.BASE64Decoder;
import com.ibm.rcp.managedsettings.internal.util.FileUtils;
import com.ibm.rcp.managedsettings.internal.util.Messages;
import com.ibm.rcp.managedsettings.internal.util.SettingLocInfo;
import com.ibm.rcp.managedsettings.provider.SettingGroup;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.util.NLS;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Singleton that writes provider setting groups into the preference tree. Locked values are
 * mirrored under the "ManagedSettings" node, and the files that hold locks are tracked in a list
 * file.
 */
public class Store {

	public static final Store INSTANCE = new Store();

	private IEclipsePreferences _rootNode;
	private ManagedSettingsPreferencesImpl _msPrefsNode;

	private String basePath = ManagedSettingsPlugin.getStorageLocation().toString();

	private Properties _lockedFiles = null;
	private File _lockedFilesListFile;

	private Federator _federator = Federator.INSTANCE;

	private static final String CLAZZ_NAME = Store.class.getName();

	private static Logger _logger = Logger.getLogger("com.ibm.rcp.managedsettings");//$NON-NLS-1$

	private Store() {
		_lockedFilesListFile = new File(basePath, "zdxguhwkj.bin");//$NON-NLS-1$
		_rootNode = Platform.getPreferencesService().getRootNode();
		_msPrefsNode = (ManagedSettingsPreferencesImpl) _rootNode.node("ManagedSettings");//$NON-NLS-1$
	}

	/**
	 * A null list was never loaded, so there is nothing to write. An empty list deletes the file
	 * instead of writing an empty one.
	 */
	private void writeLockedFilesList() {
		if (_lockedFiles == null) {
			return;
		}

		if (_lockedFiles.isEmpty()) {
			_lockedFilesListFile.delete();
		} else {
			FileUtils.writeStatePropsFile(_lockedFiles, _lockedFilesListFile);
		}
	}

	/**
	 * Loaded from disk once. It loads again only after validateAndFixConsistency resets it to
	 * null.
	 */
	private void initLockedFilesList() {
		if (_lockedFiles == null) {
			_lockedFiles = new Properties();
			FileUtils.loadStatePropsFile(_lockedFiles, _lockedFilesListFile);
		}
	}

	/**
	 * Utility method for joining two path elements with the standard separator '/'
	 * @param parent
	 * @param child
	 * @return
	 */
	private String joinPathElems(String parent, String child) {
		return new StringBuffer().append(parent).append('/').append(child).toString();
	}

	/**
	 * Listeners are detached for the whole update so that its own writes are not reported as
	 * illegal changes. They are reattached before the list file is written.
	 */
	void providerPut(String providerId, List settingGroups) {
		String method = "providerPut";//$NON-NLS-1$

		// Prevent the following store ops from generating IllegalChange events
		{
			IllegalChangeMonitor.INSTANCE.removeChangeListeners();
		}

		initLockedFilesList();

		for (int i = 0; i < settingGroups.size(); ++i) {
			Map prefNodesWithUpdates = new HashMap();

			SettingGroup settingGroup = (SettingGroup) settingGroups.get(i);

			String settingGroupName = settingGroup.getName();
			
			Set lockedPathsInSettingGroup = getExistingLockedQualifiedKeysInSettingGroup(
					providerId, settingGroup.getName());

			List allQualifiersInGroup = _federator.getAllQualifiersInSettingGroup(providerId,
					settingGroupName);
			// Leaves out the group's own name, so the stale-qualifier cleanup after the settings
			// loop never removes it.
			allQualifiersInGroup.remove(settingGroupName);

			String qualifierDefaultScope = null;
			String groupName = settingGroup.getName();

			// Extract the default scope
			int slashPos = groupName.indexOf('/');
			// "default/org.foo" gives scope "default" and groupName "org.foo". "org.foo" keeps its
			// name and gets scope "instance". settingGroupName keeps the full form.
			if (slashPos == -1) {
				qualifierDefaultScope = "instance";//$NON-NLS-1$
			} else {
				qualifierDefaultScope = settingGroup.getName().substring(0, slashPos);
				groupName = groupName.substring(++slashPos);
			}

			for (Iterator itr = settingGroup.getSettings().entrySet().iterator(); itr.hasNext();) {
				Map.Entry entry = (Map.Entry) itr.next();
				String qualifiedKey = (String) entry.getKey();

				SettingLocInfo settingLocInfo = new SettingLocInfo(qualifierDefaultScope,
						groupName, qualifiedKey);

				String currentScope = settingLocInfo.getScope();
				
				String settingLocQualifier = settingLocInfo.getQualifier();				
				String settingLocKey = settingLocInfo.getKey();
				
				String qualifier = settingLocQualifier;
				// Instance scope is stored without a prefix. Other scopes become
				// "scope/qualifier", e.g. "default/org.foo".
				if (!currentScope.equals("instance")) {//$NON-NLS-1$
					qualifier = joinPathElems(currentScope, qualifier);
				}

				_federator.updateInfo(providerId, qualifier, settingGroupName);
				
				// A qualifier this provider does not win is left untouched here, but it is still
				// assigned by this group, so it is taken out of allQualifiersInGroup.
				if (!_federator.isProviderWinner(providerId, qualifier)) {					
					allQualifiersInGroup.remove(qualifier);
					continue;
				}

				// If we get here, the provider is the winner for the instructions of the
				// qualifier so start processing the instructions
				
				allQualifiersInGroup.remove(qualifier);

				{
					// Keys containing '/' get a leading slash so they match the form built by
					// getExistingLockedQualifiedKeysInSettingGroup. For example, "a/b" under
					// "org.foo" becomes "org.foo//a/b". Removing it keeps a still-managed lock
					// from being unlocked.
					String existingLockedQualifiedKeysInSettingGroupKey = settingLocKey
							.indexOf("/") != -1 ? "/" + settingLocKey : settingLocKey;
					lockedPathsInSettingGroup.remove(joinPathElems(qualifier, existingLockedQualifiedKeysInSettingGroupKey));
				}

				
				String fullQualifier = settingLocInfo.getQualifier();
				if (!currentScope.equals("instance")) {//$NON-NLS-1$
					fullQualifier = joinPathElems(currentScope, fullQualifier);					
				}

				String msPrefNodePath = joinPathElems("ManagedSettings", fullQualifier);//$NON-NLS-1$

				// Nodes are cached per path so each one is flushed only once, after the group is
				// done.
				Preferences msPrefNode = (Preferences)prefNodesWithUpdates.get(msPrefNodePath);
				
				if (msPrefNode == null) {
					msPrefNode = _rootNode.node(msPrefNodePath);
					prefNodesWithUpdates.put(msPrefNodePath, msPrefNode);
				}

				boolean unlocked = false;

				// A locked entry with a null value writes nothing, so any existing lock stays as
				// it was.
				if (settingGroup.isLocked(qualifiedKey)) { // Force updates of locked values
					String value = (String) entry.getValue();

					// We only record locks when there is a value
					if (value != null) {
						// Here we need to set the locked setting on the preferences node
						((ManagedSettingsPreferencesImpl)msPrefNode).superPut(settingLocKey, value);
					}

				} else {
					// A lock that is no longer requested is dropped. unlocked then forces the
					// value below to be written even without overwrite.
					if (((ManagedSettingsPreferencesImpl)msPrefNode).superGet(settingLocKey, null) != null) {
						((ManagedSettingsPreferencesImpl)msPrefNode).superRemove(settingLocKey);
						unlocked = true;
					}
				}

				String prefNodePath = joinPathElems(currentScope, settingLocInfo.getQualifier());
				
				Preferences prefNode = (Preferences) prefNodesWithUpdates.get(prefNodePath);
				if (prefNode == null) {
					prefNode = _rootNode.node(prefNodePath);
					prefNodesWithUpdates.put(prefNodePath, prefNode);
				}

				String currentValue = prefNode.get(settingLocKey, null);

				// The value is written when overwrite is requested, when no value exists yet, or
				// when the lock was just removed.
				if (settingGroup.shouldOverwrite(qualifiedKey) || currentValue == null || unlocked) { // Update simple values

					String value = (String) entry.getValue();
					// A null value means that the specified key shouldn't be touched
					if (value != null) {

						// A failed put is logged and processing continues with the next setting.
						try {
							prefNode.put(settingLocKey, value);
						} catch (Exception e) {
							_logger.logp(Level.SEVERE, CLAZZ_NAME, method, "", e);
						}

						// build the key path: node path + '/' + settingLocKey
						if (currentValue != null && !value.equals(currentValue)) {
							String qualifiedKeyPath = joinPathElems(prefNode.absolutePath(), settingLocKey);
							
							// Log a message if the value changes
							Object[] msgArgs = new Object[]{
									qualifiedKeyPath, currentValue, value
							};
							if (_logger.isLoggable(Level.INFO)) {
								_logger.logp(Level.INFO, CLAZZ_NAME, method, NLS.bind(Messages.info_value_updated, msgArgs));
							}
						}
					}
				}
			}

			// Unlock settings which are:
			//  1. Not in any setting groups 
			//  2. Locked by us previously (lockedPathsInSettingGroup)
			unlockNewlyUnmanagedSettings(lockedPathsInSettingGroup, prefNodesWithUpdates);

			// Remove any now unused qualifiers assigned to this setting group
			for (Iterator itr = allQualifiersInGroup.iterator(); itr.hasNext();) {
				// Qualifiers still left here were not claimed by this provider during this update.
				_federator.removeQualifier((String)itr.next());
			}

			// Flush all the affected preferences nodes within this SettingsGroup
			for (Iterator itr = prefNodesWithUpdates.values().iterator(); itr.hasNext();) {
				Preferences prefNode = (Preferences) itr.next();
				try {
					prefNode.flush();
				} catch (BackingStoreException e) {
					_logger.logp(Level.SEVERE, CLAZZ_NAME, method, 
							NLS.bind(Messages.error_updating_settings, prefNode.name()), e);
				}

				// Get the property list file name and adjust whether this
				// file needs to appear in the list.
				if (prefNode instanceof ManagedSettingsPreferencesImpl) {
					ManagedSettingsPreferencesImpl prefNode2 = (ManagedSettingsPreferencesImpl) prefNode;
					
					String path = prefNode2.getFileName();
					
					// A mirror node stays in the locked-file list only while it holds at least one
					// locked key.
					if (prefNode2.superKeys().length > 0) { // add to property list file
						_lockedFiles.put(path, "");
					} else {
						_lockedFiles.remove(path);
					}
				}

			}
		} // for

		// Register our listener again now that the store op is done
		{
			IllegalChangeMonitor.INSTANCE.registerChangeListeners();
		}

		// Update the property list file
		writeLockedFilesList();
	}

	/**
	 * Removes the locks of the given settings, which are no longer managed.
	 * @param lockedPathsInSettingGroup
	 * 		The locked settings ("qualifier/key") to unlock
	 * @param prefNodesWithUpdates
	 * 		Map of the nodes to flush; the updated nodes are added to it
	 */
	private void unlockNewlyUnmanagedSettings(Set lockedPathsInSettingGroup, Map prefNodesWithUpdates) {
		String method = "unlockNewlyUnmanagedSettings";//$NON-NLS-1$

		// With nothing to unlock, no nodes are touched or added to the flush map.
		if (lockedPathsInSettingGroup.size() == 0) {
			// don't care about locks for this setting group
			return;
		}
		
		IEclipsePreferences prefsRoot = Platform.getPreferencesService().getRootNode();
		Preferences prefsSubnode = prefsRoot.node("ManagedSettings");//$NON-NLS-1$
	
		Iterator lockedSettingsItr = lockedPathsInSettingGroup.iterator();
		
		while (lockedSettingsItr.hasNext()) {
			String settingGroupKey = (String)lockedSettingsItr.next();
			
			// No default scope or qualifier is given, so each entry must carry its own.
			SettingLocInfo settingLocInfo = new SettingLocInfo(null, null, settingGroupKey);
			
			// The node below prefsSubnode whose lock will be removed
			ManagedSettingsPreferencesImpl prefsSubsubnode = null;			
						
			String qualifier = settingLocInfo.getQualifier(); 						
			String scope = settingLocInfo.getScope();
			
			// Locks under this plugin's own qualifier are never removed here.
			if (qualifier.equals("com.ibm.rcp.managedsettings")) {//$NON-NLS-1$
				continue;
			}
			
			if (!scope.equals("instance")) {//$NON-NLS-1$
				prefsSubsubnode = (ManagedSettingsPreferencesImpl) prefsSubnode.node(scope).node(qualifier);
			} else {
				prefsSubsubnode = (ManagedSettingsPreferencesImpl) prefsSubnode.node(qualifier);
			}
			
			prefsSubsubnode.superRemove(settingLocInfo.getKey());
			// Added so the caller flushes the node and updates the locked-file list for it.
			prefNodesWithUpdates.put(prefsSubsubnode.absolutePath(), prefsSubsubnode);
			
			if (_logger.isLoggable(Level.FINER)) {
				StringBuffer buff = new StringBuffer();
				String keyPath = joinPathElems(prefsSubsubnode.absolutePath(), settingLocInfo.getKey());
				buff.append("Unlocking ").append(keyPath);
				buff.append(" because it is no longer managed.  Value remains ").append(prefsSubsubnode.get(settingLocInfo.getKey(), null));
				_logger.logp(Level.FINER, CLAZZ_NAME, method, buff.toString());
			}		
		}		
	}

	/**
	 * Returns the locked settings stored under the qualifiers which the
	 * provider assigned to settingGroupName.
	 * 
	 * @param providerId
	 * 		The provider ID
	 * @param settingGroupName
	 * 		The name of the setting group for which locked settings are required
	 * @return
	 * 		A set of qualified keyed strings ("qualifier/key"), one for each 
	 * 		locked setting which came from the specified settingGroupName
	 */
	private Set getExistingLockedQualifiedKeysInSettingGroup(String providerId, String settingGroupName) {

		// Get the qualifiers for the given Group
		List qualifiers = _federator.getAllQualifiersInSettingGroup(providerId, settingGroupName);

		// Start at the root node and walk down to the nodes/settings in /ManagedSettings/${qualifier}
		Set lockedKeys = new HashSet();

		IEclipsePreferences prefsRoot = Platform.getPreferencesService().getRootNode();
		Preferences prefsSubnode = prefsRoot
				.node("ManagedSettings");//$NON-NLS-1$

		for (int i = 0; i < qualifiers.size(); ++i) {
			ManagedSettingsPreferencesImpl prefs = (ManagedSettingsPreferencesImpl) prefsSubnode
					.node((String) qualifiers.get(i));

			// superKeys lists the locked keys stored in the mirror node.
			String[] keys = prefs.superKeys();
			for (int j = 0; j < keys.length; ++j) {
				// First add the slash if it was part of the original setting group key
				String key = keys[j];
				if (key.indexOf('/') != -1) {
					key = '/' + key;
				}

				// Build a key with the qualifier attached
				String qualifiedKey = joinPathElems((String) qualifiers.get(i), key);

				lockedKeys.add(qualifiedKey);
			}
		}
		return lockedKeys;
	}

	/**
	 * Clears the node (and children) assigned to the given <code>qualifier</code>.
	 * @param qualifier
	 * 		The qualifier for the node which is to be cleared.
	 */
	void removeQualifier(String qualifier) {
		String method = "removeQualifier";//$NON-NLS-1$

		if (_logger.isLoggable(Level.FINER))
			_logger.logp(Level.FINER, CLAZZ_NAME, method, "Removing qualifier " + qualifier); //$NON-NLS-1$

		initLockedFilesList();
		// Obtain handles to the nodes which are to be removed
		Preferences msPrefsSubnode = _msPrefsNode.node(qualifier);
		if (msPrefsSubnode != null) {
			ManagedSettingsPreferencesImpl prefsImpl = (ManagedSettingsPreferencesImpl) msPrefsSubnode;

			// Remove the node(s)
			try {
				clearNode(prefsImpl);
			} catch (BackingStoreException e) {
				_logger.logp(Level.SEVERE, CLAZZ_NAME, method, NLS
						.bind(Messages.error_removing_qualifier, qualifier), e);
			}
			// Only the in-memory list changes here. It reaches disk the next time providerPut
			// writes the list file.
			_lockedFiles.remove(prefsImpl.getFileName());
		}
	}

	/**
	 * Clears the nodes of all qualifiers assigned to the setting group.
	 * @param providerId
	 * 		The provider ID
	 * @param sgName
	 * 		The name of the setting group whose nodes are to be cleared.
	 */
	void removeSettingGroup(String providerId, String sgName) {
		String method = "removeSettingGroup";//$NON-NLS-1$

		initLockedFilesList();

		// Obtain handles to the nodes which are to be removed
		List qualifiers = _federator.getAllQualifiersInSettingGroup(providerId, sgName);
		
		for (int i = 0; i < qualifiers.size(); i++) {
			
			Preferences msPrefsSubnode = _msPrefsNode.node((String)qualifiers.get(i));			
			if (msPrefsSubnode != null) {

				if (_logger.isLoggable(Level.FINER)) {
					StringBuffer msg = new StringBuffer();
					msg.append("Removing node ").append(msPrefsSubnode.absolutePath());
					msg.append(" as part of setting group ").append(sgName);
					_logger.logp(Level.FINER, CLAZZ_NAME, method, msg.toString());
				}
				ManagedSettingsPreferencesImpl prefsImpl = (ManagedSettingsPreferencesImpl) msPrefsSubnode;

				// Remove the node(s)
				try {
					clearNode(prefsImpl);
				} catch (BackingStoreException e) {
					_logger.logp(Level.SEVERE, CLAZZ_NAME, method, NLS.bind(
							Messages.error_removing_settinggroup, sgName), e);
				}
				_lockedFiles.remove(prefsImpl.getFileName());
			}
		}
	}

	/**
	 * Clears the specified node and its children
	 * @param node
	 * 		The node to be cleared
	 * @throws BackingStoreException
	 */
	private void clearNode(ManagedSettingsPreferencesImpl node) throws BackingStoreException {		
		// Clears the node, then its children recursively. Each node is flushed only after its
		// subtree is cleared.
		node.superClear();

		String[] children = node.childrenNames();
		for (int i = 0; i < children.length; i++) {
			clearNode((ManagedSettingsPreferencesImpl) node.node(children[i]));
		}
		node.flush();
	}

	/**
	 * Returns false at the first listed file that no longer exists. It then drops the in-memory
	 * list and deletes the list file, so the next use starts from an empty list. An empty list
	 * returns true.
	 */
	boolean validateAndFixConsistency() {
		String method = "validateAndFixConsistency";//$NON-NLS-1$

		boolean complete = true;
		initLockedFilesList();
		for (Iterator itr = _lockedFiles.keySet().iterator(); itr.hasNext() && complete;) {
			String fileName = (String) itr.next();

			File prefsF = new File(fileName);

			if (!prefsF.exists()) {
				complete = false;

				if (_logger.isLoggable(Level.FINER)) {
					String prefsDebugFileName = null;
					try {
						// Used only for the debug log: the four-character extension is cut off and
						// the rest is Base64-decoded. If decoding fails, the name stays null.
						String encodedName = prefsF.getName().substring(0,
								prefsF.getName().length() - 4);
						prefsDebugFileName = new String(BASE64Decoder.decode(encodedName));
					} catch (UnsupportedEncodingException e) {
						_logger.logp(Level.FINER, CLAZZ_NAME, method, "", e);
					} catch (IllegalArgumentException e) {
						_logger.logp(Level.FINER, CLAZZ_NAME, method, "", e);
					}

					StringBuffer buff = new StringBuffer().append("Missing file ").append(prefsF);//$NON-NLS-1$
					buff.append(" (Debug name=").append(prefsDebugFileName).append(".prefs)");//$NON-NLS-1$ //$NON-NLS-2$
					_logger.logp(Level.FINER, CLAZZ_NAME, method, buff.toString());
				}
			}
		}

		if (!complete) {
			_lockedFiles = null;
			_lockedFilesListFile.delete();
		}
		return complete;
	}
}

package com.ibm.rcp.managedsettings.provider;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * a setting group holds all its related settings. Settings are stored in a key-value structure. Key and value must always be a String.
 * 
 */
public class SettingGroup {
	
	private String _name = null;
	/**
	 * Null means no date is known.
	 */
	private Date _lastModDate = null;
	
	private Map _settings = new HashMap();
	
	private Set _lockedSettings = new HashSet();
	private Set _unlockedSettingsToOverwrite = new HashSet();
	
	/**
	 * constructor
	 * 
	 * @param name the name of the setting group which must be non null.
	 * @param lastModDate the last modification date of the setting group, could be null
	 */
	public SettingGroup(String name, Date lastModDate) {
		init(name, lastModDate);
	}

	/**
	 * constructor
	 * 
	 * @param name the name of the setting group which must be non null.
	 */
	public SettingGroup(String name) {
		init(name, null);
	}
	
	/**
	 * add an unlocked setting.
	 * 
	 * @param key the key of the setting
	 * @param value the setting value
	 */
	public void add(String key, String value) {
		if (key == null || value == null) {
			throw new IllegalArgumentException();
		}
		_settings.put(key, value);
	}
	
	/**
	 * add a setting. It can not be changed by the user if it's locked.
	 * 
	 * @param key the key of the setting
	 * @param value the setting value
	 * @param locked true if the setting should be locked and else editable and it can be changed by the user
	 */
	public void add(String key, String value, boolean locked) {
		if (key == null || value == null) {
			throw new IllegalArgumentException();
		}
		_settings.put(key, value);
		if (locked) {
			// Locking only ever adds: adding the same key again with locked false keeps an earlier
			// lock and only replaces the value.
			_lockedSettings.add(key);
		}
	}

	/**
	 * add a setting. It can not be changed by the user if it's locked
	 * 
	 * @param key the key of the setting
	 * @param value the setting value
	 * @param locked true if the setting should be locked and else editable and it can be changed by the user
	 * @param overwrite true if the setting should overwrite the existing value
	 */
	public void add(String key, String value, boolean locked, boolean overwrite) {
		// The null check in the three-argument add runs first, so a rejected key is never marked
		// for overwrite.
		add(key, value, locked);
		if (overwrite) {
			_unlockedSettingsToOverwrite.add(key);
		}
	}

	/**
	 * @return the last modification date
	 */
	public Date getLastModDate() {
		return _lastModDate;
	}
	
	/**
	 * @return the setting group name
	 */
	public String getName() {
		return _name;
	}
	
	/**
	 * @return the map with the settings of the settings group stored in a key-value structure. Key and value are stored as String.
	 */
	public Map getSettings() {
		// The live map is returned, so changes made by the caller alter this group.
		return _settings;
	}

	/**
	 * initialize the {@link SettingGroup}
	 * 
	 * @param name the name of the setting group which must be non null.
	 * @param date the last modification date of the settings or null
	 */
	private void init(String name, Date date) {
		if (name == null) {
			throw new IllegalArgumentException();
		}
		_name = name;
		_lastModDate = date;
	}

	/**
	 * @param key the setting id
	 * @return true if the setting is locked and can't be edited by the user
	 */
	public boolean isLocked(String key) {
		return _lockedSettings.contains(key);
	}

	/**
	 * @param key the setting id
	 * @return true if the setting should overwrite the existing value
	 */
	public boolean shouldOverwrite(String key) {
		// A locked setting always overwrites, even when added without the overwrite flag; the
		// overwrite set only matters for unlocked keys.
		return _lockedSettings.contains(key) || _unlockedSettingsToOverwrite.contains(key);
	}

	/**
	 * set the last modification date of the settings group.
	 * 
	 * @param date the modification date as a Date
	 */
	public void setLastModDate(Date date) {
		_lastModDate = date;
	}
	
	/**
	 * set the locked setting keys as Strings. These settings can't be changed/edited by the user.
	 * 
	 * @param lockedSettingKeys the keys of the setting which are locked for editing by the user
	 */
	public void setLockedSettings(Set lockedSettingKeys) {
		if (lockedSettingKeys == null) {
			throw new IllegalArgumentException();
		}
		// The given set is kept as is, not copied, and replaces any locks added before; later
		// changes to it change isLocked.
		_lockedSettings = lockedSettingKeys;
	}

	/**
	 * set the unlocked setting keys as Strings which will overwrite the real value
	 * 
	 * @param unlockedSettingKeys the keys of the setting which should overwrite the real value
	 */
	public void setUnlockedSettingsToOverwrite(Set unlockedSettingKeys) {
		if (unlockedSettingKeys == null) {
			throw new IllegalArgumentException();
		}
		// Like the locked keys, the set is kept, not copied, and drops overwrite marks made
		// earlier by add.
		_unlockedSettingsToOverwrite = unlockedSettingKeys;
	}
	
}

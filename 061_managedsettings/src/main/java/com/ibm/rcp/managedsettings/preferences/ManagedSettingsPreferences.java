package com.ibm.rcp.managedsettings.preferences;

import java.util.EventObject;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.Preferences;

/**
 * A node of the "ManagedSettings" preference scope. Keys set by an administrator are locked:
 * they read as read-only and user writes to them are refused.
 */
public interface ManagedSettingsPreferences extends IEclipsePreferences {

	/**
	 * Returns true if the key holds an administrator value and may not be changed.
	 */
	public boolean isReadOnly(String key);

	public void addReadOnlyChangeListener(IReadOnlyChangeListener listener);

	public void removeReadOnlyChangeListener(IReadOnlyChangeListener listener);

	/**
	 * Told when a key of a node becomes read-only or writable again.
	 */
	public interface IReadOnlyChangeListener {
		public void readOnlyChange(ReadOnlyChangeEvent event);
	}

	/**
	 * A key of a node became read-only (<code>isReadOnly()</code> true) or writable again.
	 */
	public static final class ReadOnlyChangeEvent extends EventObject {
		private static final long serialVersionUID = 1L;

		private final String key;

		private final boolean readOnly;

		public ReadOnlyChangeEvent(Preferences node, String key, boolean readOnly) {
			super(node);
			this.key = key;
			this.readOnly = readOnly;
		}

		public Preferences getNode() {
			return (Preferences) source;
		}

		public String getKey() {
			return key;
		}

		public boolean isReadOnly() {
			return readOnly;
		}
	}
}

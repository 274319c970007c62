package com.ibm.rcp.ui.internal.launcher;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class is an extension of the Java.util.HashMap class that will always convert the Key value to lower case.
 * It is used in the LauncherItemDescriptor class to store the attribute values listed by configuration element.
 * 
 */
class AttributeMap extends HashMap {
	private static final long serialVersionUID = 7223965124843614651L;

	@Override
	public boolean containsKey(Object key) {
		// Lowercasing with Locale.US keeps key matching independent of the default locale, so
		// "FolderItem" and "folderitem" reach the same entry. A null key throws.
		return super.containsKey(key.toString().toLowerCase(Locale.US));
	}

	@Override
	public Object put(Object key, Object value) {
		return super.put(key.toString().toLowerCase(Locale.US),value);
	}

	@Override
	public Object get(Object key) {
		return super.get(key.toString().toLowerCase(Locale.US));
	}
	
}

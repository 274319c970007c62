/*
 * Splits a preference path into scope, qualifier and key, with the scope defaulting to "instance"
 * and the qualifier to the constructor argument. Text after the first "//" is taken whole as the
 * key. The rest is split on "/": a leading segment that names a root preference node becomes the
 * scope, and the last segment becomes the key.
 */
package com.ibm.rcp.managedsettings.internal.util;

import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.util.NLS;
import org.osgi.service.prefs.BackingStoreException;

public class SettingLocInfo {
	private static final String CLAZZ_NAME = SettingLocInfo.class.getName();
	private static Logger _logger = Logger.getLogger("com.ibm.rcp.managedsettings"); //$NON-NLS-1$
	private static final String DOUBLE_SLASH = "//"; //$NON-NLS-1$
	private String _scope = "instance"; //$NON-NLS-1$
	private String _qualifier = null;
	private String _key = null;
	
	public SettingLocInfo(String scope, String qualifier, String path) {
		if(scope != null) {
			_scope = scope;
		}
		_qualifier = qualifier;
		String[] parts;
		int index = path.indexOf(DOUBLE_SLASH);
		if(index != -1) {
			_key = path.substring(index + 2);
			parts = new String[] { path.substring(0, index) };
		} else {
			parts = new String[] { path };
		}
			
		StringTokenizer st = new StringTokenizer(parts[0], String.valueOf('/'));
		// Traced: "a/b/c" with "a" not a scope gives qualifier "a/b" and key "c"; "q//x/y" counts
		// 2 and gives qualifier "q" and key "x/y"; a single segment "k" only sets the key.
		int count = st.countTokens() + (_key != null ? 1 : 0);
		if(count == 2) {
			_qualifier = st.nextToken();
		} else if( count > 2) {
			String token = st.nextToken();
			if(isScope(token)) {
				_scope = token;
				_qualifier = st.nextToken();
			} else {
				_qualifier = token;
			}
		}
		
		// Middle segments are joined back into a multi-part qualifier, and the last one becomes
		// the key unless the key was taken from "//".
		while(st.countTokens() > (_key != null ? 0 : 1)) {
			_qualifier += '/' + st.nextToken();
		}
		
		if(st.hasMoreTokens()) {
			_key = st.nextToken();
		} 
	}
	
	public String getScope() {
		return _scope;
	}
	
	public String getQualifier() {
		return _qualifier;
	}
	
	public String getKey() {
		return _key;
	}
	
	/**
	 * A name counts as a scope when it is a child of the preferences service root node; a store
	 * error is logged and treated as not a scope.
	 */
	private boolean isScope(String scopeName) {
		boolean rtrn = false;	
		IEclipsePreferences rootNode = Platform.getPreferencesService().getRootNode();
		try {
			rtrn = Arrays.asList(rootNode.childrenNames()).contains(scopeName);
		} catch (BackingStoreException e) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "isScope", NLS.bind(Messages.error_reading_store, rootNode.name()), e); //$NON-NLS-1$
		}		
		return rtrn;
	}
}

/*
 * Finds the preference node for a qualifier in the managed settings scope and tells whether a key
 * is locked. getNode looks up the qualifier's provider in Federator, or in this plug-in's
 * default-scope node if Federator has none. If that provider has a custom preference scope that
 * already exists under the root, the node goes there. Otherwise it goes under the
 * "ManagedSettings" root child. Two plain instances compare equal, because the name is constant
 * and the location is null.
 */
package com.ibm.rcp.managedsettings;

import com.ibm.rcp.managedsettings.internal.Federator;
import com.ibm.rcp.managedsettings.internal.ManagedSettingsPlugin;
import com.ibm.rcp.managedsettings.internal.ManagedSettingsPreferencesImpl;
import com.ibm.rcp.managedsettings.internal.RegisteredProviders;
import com.ibm.rcp.managedsettings.internal.util.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.osgi.util.NLS;
import org.osgi.service.prefs.BackingStoreException;

/**
 * IScopeContext for managed settings. Nodes are found under the "ManagedSettings"
 * root node, or under the custom preference scope of the provider of a qualifier
 * when that scope exists.
 */

public class ManagedSettingsScope implements IScopeContext
{
	public static final String SCOPE = "ManagedSettings";
	private static final String CLAZZ_NAME = ManagedSettingsScope.class.getName();
	private static Logger _logger = Logger.getLogger("com.ibm.rcp.managedsettings");

	/**
	 * @see org.eclipse.core.runtime.preferences.IScopeContext#getName()
	 */
	public String getName()
	{
		return SCOPE;
	}
	
	/**
	 * @see org.eclipse.core.runtime.preferences.IScopeContext#getLocation()
	 */
	public IPath getLocation()
	{
		return null;
	}
	
	/*
	 * @see org.eclipse.core.runtime.preferences.IScopeContext#getNode(String)
	 */
	public IEclipsePreferences getNode(String qualifier)
	{
		String methodName = "getNode";
		
		// A null qualifier is rejected before any lookup or node creation.
		if (qualifier == null)
			throw new IllegalArgumentException();

		
		IPreferencesService prefsService = Platform.getPreferencesService();
		
		// msRoot starts as the service root; it is moved to a child only once the path is chosen.
		IEclipsePreferences msRoot = prefsService.getRootNode(); 
		
		
		// try to know more about the node (what the custom preference scope value may be.)
		String customPreferenceScope = null;  
		String provider = null;
		try
		{
			// The qualifier-to-provider map that Federator records wins over the default-scope
			// mapping read below.
			provider = Federator.INSTANCE.getQualifierProvider(qualifier);
			
			if (provider == null)
			{
				// Fallback: this plug-in's default-scope node maps a qualifier key to a provider
				// id.
				IEclipsePreferences defaultPreferences = new DefaultScope().getNode(ManagedSettingsPlugin.PLUGIN_ID);
				provider = defaultPreferences.get(qualifier, null);
			}
			
			if (provider != null)
			{	
				customPreferenceScope = RegisteredProviders.INSTANCE.getCustomPrefScope(provider);
				// The custom scope is used only if the root already has that child, so no new
				// top-level node is created here; nodeExists may throw BackingStoreException.
				if (customPreferenceScope != null && msRoot.nodeExists(customPreferenceScope))
				{
					// Example: qualifier "q" whose provider has an existing custom scope "S"
					// resolves to /S/q; any other case resolves to /ManagedSettings/q.
					msRoot = (IEclipsePreferences)msRoot.node(customPreferenceScope);
					IEclipsePreferences qualifierSpecificNode = (IEclipsePreferences)msRoot.node(qualifier); 
					return qualifierSpecificNode;
				}
			}
		}
		catch (BackingStoreException bse)
		{
			// A store failure is logged and the lookup falls through to the ManagedSettings path.
			_logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, NLS.bind(Messages.error_reading_store, msRoot.name()), bse);
		}
		
		// Otherwise the node is a child of the "ManagedSettings" node.
		msRoot = (IEclipsePreferences)msRoot.node(SCOPE); 
		
		// node() creates the qualifier node if it is absent, so callers always get a node back.
		return (IEclipsePreferences)msRoot.node(qualifier);
	}

	public boolean isReadOnly(String nodeName, String key)
	{
		boolean isReadOnly = false;

		// Strips a leading "instance/", so "instance/org.x" and "org.x" check the same managed
		// node.
		if (nodeName.startsWith("instance/"))
			nodeName = nodeName.substring("instance".length() + 1);
		
		// A setting is read only when it has a value in the locked scopes.
		ManagedSettingsPreferencesImpl node = (ManagedSettingsPreferencesImpl)Platform.getPreferencesService().getRootNode().node(SCOPE).node(nodeName);
		// The cast assumes nodes under ManagedSettings are ManagedSettingsPreferencesImpl; any
		// non-null locked value makes the key read only.
		String tempInternalValue = node.getFromLockedScopes(key);
		if (tempInternalValue != null)
			isReadOnly = true;

		return isReadOnly;
	}
	
	
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		
		if (!(obj instanceof ManagedSettingsScope))
			return false;
		
		IScopeContext otherScopeContext = (IScopeContext)obj;
		if (!getName().equals(otherScopeContext.getName()))
			return false;
		
		IPath loc = getLocation();
		if (loc == null)			
			return otherScopeContext.getLocation() == null;
		else
			return loc.equals(otherScopeContext.getLocation());
	}

	/**
	 * Hashes only the name, which stays consistent with equals because equal scopes must have
	 * equal names.
	 */
	public int hashCode()
	{
		return getName().hashCode();
	}
}

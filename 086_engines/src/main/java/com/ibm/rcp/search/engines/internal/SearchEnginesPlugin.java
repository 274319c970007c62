/*
 * Keeps the bundle's running instance in a static field, which the constructor sets and stop
 * clears. It resolves localized strings from the bundle's resources through the platform, adding a
 * leading percent sign to any key that lacks one.
 */
package com.ibm.rcp.search.engines.internal;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class SearchEnginesPlugin extends Plugin
{
    
	public static final String PLUGIN_ID = "com.ibm.rcp.search.engines"; //$NON-NLS-1$
	private static SearchEnginesPlugin plugin;
	
	public SearchEnginesPlugin() {
		super();
		plugin = this;
	}

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
	}
		
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;	
		super.stop(context);
	}
		
	public static SearchEnginesPlugin getDefault()
	{
		return plugin;
	}

	public static String getResourceString(String key)
	{
			return getDefault().getString(key);
	}  
	
	public String getString(String key) 
	{
    String resolveKey;
    // Both "title" and "%title" are looked up as "%title".
    if (key.startsWith("%")) //$NON-NLS-1$
      resolveKey = key;
    else 
      resolveKey = "%" + key; //$NON-NLS-1$
		
		return Platform.getResourceString(
				Platform.getBundle(PLUGIN_ID),
				resolveKey);			
	}
}

package com.ibm.esupport.client.product.SSC4TNF.utils;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.eclipse.core.runtime.IBundleGroup;

/**
 * This class provides a wrapper on the <code>IBundleGroup</code> class
 * for easier integration with the ISA tool.
 */
public class AboutData
{
	/** 
	 * Platform's 'about' data. 
	 */
	private String name;
	private String version;
	private String id;
	
	/**
	 * Constructor 
	 * 
	 * @param bundleGroup
	 */
	public AboutData(final IBundleGroup bundleGroup)
	{
		initClass(bundleGroup.getName(), bundleGroup.getVersion(), bundleGroup.getIdentifier());
	}

	/**
	 * Initializes the class
	 * 
	 * @param name
	 * @param version
	 * @param id
	 */
	private void initClass(String name, String version, String id)
	{
		// Null name, version or id become empty strings, so the getters never return null and
		// sortById can call equals on ids without a null check.
		this.name = (name == null) ? "" : name; //$NON-NLS-1$
		this.version = (version == null) ? "" : version; //$NON-NLS-1$
		this.id = (id == null) ? "" : id; //$NON-NLS-1$
	}
	
	/**
	 * @return Returns the id.
	 */
	public String getId()
	{
		return id;
	}
		
	/**
	 * @return Returns the name.
	 */
	public String getName()
	{
		return name;
	}
		
	/**
	 * @return Returns the version.
	 */
	public String getVersion()
	{
		return version;
	}
	
	/**
	 * Sorts the array parameter by 'id'.
	 * 
	 * @param arrayToSort
	 */
	public static void sortById(final AboutData[] arrayToSort)
	{
    	Arrays.sort(arrayToSort, new Comparator()
    	{
    		// Cache the collator between compare invocations.
    	    Collator c = Collator.getInstance(Locale.getDefault());
    	    
    		public int compare(Object arg0, Object arg1)
    		{
    			AboutData bg0 = (AboutData)arg0;
    			AboutData bg1 = (AboutData)arg1;
    			
    			String id0 = bg0.getId();
    			String id1 = bg1.getId();
    			
    			// Equal ids fall back to name order. Both ids and names are compared with the
    			// default-locale collator, not String.compareTo.
    			if (id0.equals(id1))
    			{
    				String name0 = bg0.getName();
    				String name1 = bg1.getName();
    				return c.compare(name0, name1); // use name as secondary search key
    			}
    			return c.compare(id0, id1);
    		}
    	});
	}
}

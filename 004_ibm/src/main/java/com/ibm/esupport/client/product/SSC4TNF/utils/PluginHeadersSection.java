package com.ibm.esupport.client.product.SSC4TNF.utils;

import com.ibm.rcp.internal.isa.util.ISAComponentSummary;

import java.io.PrintWriter;
import java.util.Dictionary;
import java.util.Enumeration;

import org.osgi.framework.Bundle;

public class PluginHeadersSection implements ISAComponentSummary
{

	public PluginHeadersSection()
	{

	}

	/**
	 * Return Title
	 */
	public String getTitle()
	{
		return "Plug-in Headers";
	}

	/**
	 * Write the Output to the PrintWriter.
	 * Use the BundleContext getBundles() method then loop through Bundles to
	 * obtain the Headers needed.
	 */
	public void write(java.io.PrintWriter w)
	{
      // Get plugin headers for the SSC.
      Bundle[] bundles = CollectorActivator.getBundleContext().getBundles();
      
      // Loop through bundles and output headers
      for(int i = 0; i<bundles.length; ++i)
      	outputHeaders(bundles[i].getHeaders(),w);

	}

	/**
	 * This method takes a dictionary as a parameter and obtains the headers from the Dictionary
	 * by using the Enumeration method. Headers are outputted through the PrintWriter after the 
	 * the particular Header information is extracted from the Dictionary.
	 * @param dictionary
	 * @param w
	 */
	public void outputHeaders(Dictionary dictionary, PrintWriter w)
	{
		// A bundle with null headers prints nothing, not even the separating blank line.
		if ( dictionary == null )
			return;
	      // Get the table size.
	      int tableSize = dictionary.size();
	      
	      // Iterate through all the keys in the dictionary and add to a keys array.
	      String[] keys = new String[tableSize];
	      // The keys array is sized from size(), so the enumeration must yield exactly that many
	      // String keys. Keys are printed in enumeration order and not sorted.
	      Enumeration keysEnum = dictionary.keys();
	      
	      int keysIndex = 0;
	      while (keysEnum.hasMoreElements()){
	          keys[keysIndex++] = (String) keysEnum.nextElement();
	        }

	      // Output headers through PrintWriter.
	      for(int i = 0; i<keys.length; ++i)
	      {	
		     // Each line is a space, the key, " = " and the value, for example " Bundle-Version =
		     // 1.0.0". A blank line separates bundles.
		     w.println(" " +keys[i]+" = "+dictionary.get(keys[i]));
		  }
	      // Set a blank line
	      w.println();
	}
}

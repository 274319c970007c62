/*
 * Saves, loads and deletes XMLMemento files, one per ID, in a "mementos" folder under the Toolbox
 * state location, and lists property names in sorted order. All three memento methods build the
 * same path from the ID, so a file written by persistMemento is the one read and removed by the
 * others.
 */
package com.ibm.rcp.toolbox.util;

import com.ibm.rcp.toolbox.internal.util.XMLUtils;
import com.ibm.rcp.toolbox.internal.Toolbox;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

/**
 * The class <code>Utils</code> is used for common static methods 
 * 
 *
 */
public class Utils {	
	
	/**
	 * Gets the sorted list of property names present in the given properties 
	 * 
	 * @param props The Properties object
	 * @return The list of property names. The list is sorted
	 */
	public static List getSortedPropertyNames(Properties props) {
		ArrayList keys = new ArrayList();
		Iterator keyIterator = props.keySet().iterator();
		while (keyIterator.hasNext()) {
			// Every key is cast to String, so a non-String key throws ClassCastException.
			String name = (String) keyIterator.next();
			keys.add(name);
		}		
 		Collections.sort(keys);
 		return keys;
	}
	public static void persistMemento (XMLMemento memento, String ID){
			String pathToFile = Toolbox.getDefault().getStateLocation() + File.separator + "mementos" + File.separator + ID; //$NON-NLS-1$
		    File  f = new File(pathToFile);
		    // Any old file is deleted first, and mkdirs creates the mementos folder on the first
		    // save.
		    if (f.exists()) f.delete();
		    try {
				f.getParentFile().mkdirs();
				f.createNewFile();
			} catch (IOException e) {
				// The error is only printed, and the save is still attempted.
				e.printStackTrace();
			}
		    XMLUtils.saveMementoToFile(f, memento);
	}
	public static IMemento getPersistedMemento(String ID){
		try{
			String pathToFile = Toolbox.getDefault().getStateLocation() + File.separator + "mementos" + File.separator + ID; //$NON-NLS-1$
		    File  f = new File(pathToFile);
		    // A missing file gives null, and so does any read or parse error caught below.
		    if (!f.exists()) return null;
		    FileReader reader = new FileReader(f);
		    try {
		    	return XMLMemento.createReadRoot(reader);
		    } finally {
		    	reader.close();
		    }
		} catch(Exception e){
			e.printStackTrace();
		}
	    return null;
	    
	}
	public static void removePersistedMemento (String ID){
		String pathToFile = Toolbox.getDefault().getStateLocation() + File.separator + "mementos" + File.separator + ID; //$NON-NLS-1$
	    File  f = new File(pathToFile);
	    // If there is no file, nothing happens.
	    if (f.exists()) f.delete();
	}
}

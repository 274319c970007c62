package com.ibm.rcp.toolbox.internal.util;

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
 * Helpers for sorting property keys and storing mementos at <stateLocation>/mementos/<widgetId>.
 */
public class Utils {

	/**
	 * Returns the property names sorted in natural order.
	 */
	public static List getSortedPropertyNames(Properties props) {
		ArrayList al = new ArrayList();

		Iterator it = props.keySet().iterator();
		String propName;
		while (it.hasNext()) {
			// Every key must be a String, or the cast throws ClassCastException.
			propName = (String) it.next();
			al.add(propName);
		}

		Collections.sort(al);

		return al;
	}

	/**
	 * Writes out the memento in a file under the plugin state location so that it can be used later.
	 * 
	 * @param memento
	 * @param widgetId
	 */
	public static void persistMemento(XMLMemento memento, String widgetId) {
		String mementoPath = Toolbox.getDefault().getStateLocation() + File.separator + "mementos"; //$NON-NLS-1$
		String fileName = mementoPath + File.separator + widgetId;
		File mementoFile = new File(fileName);
		// Any old file is removed first so the save starts from an empty file.
		if (mementoFile.exists()) {
			mementoFile.delete();
		}
		try {
			mementoFile.getParentFile().mkdirs();
			mementoFile.createNewFile();
		}
		catch (IOException e) {
			// A failure here is only printed. Saving is still attempted.
			e.printStackTrace();
		}
		XMLUtils.saveMementoToFile(mementoFile, memento);
	}

	/**
	 * Returns a memento persisted with the provided Id.
	 * 
	 * @param widgetId
	 */
	public static IMemento getPersistedMemento(String widgetId) {
		try {
			String mementoPath = Toolbox.getDefault().getStateLocation() + File.separator + "mementos"; //$NON-NLS-1$
			String fileName = mementoPath + File.separator + widgetId;
			File mementoFile = new File(fileName);
			// Returns null for a missing file and for any read or parse failure.
			if (!mementoFile.exists()) {
				return null;
			}
			FileReader reader = new FileReader(mementoFile);
			try {
				return XMLMemento.createReadRoot(reader);
			}
			finally {
				reader.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Removes the persisted memento file with the provided id.
	 * 
	 * @param widgetId
	 */
	public static void removePersistedMemento(String widgetId) {
		String mementoPath = Toolbox.getDefault().getStateLocation() + File.separator + "mementos"; //$NON-NLS-1$
		String fileName = mementoPath + File.separator + widgetId;
		File mementoFile = new File(fileName);
		// Does nothing if no memento exists for the id.
		if (mementoFile.exists()) {
			mementoFile.delete();
		}
	}
}

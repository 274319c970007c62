/*
 * Builds a configuration report section in three parts, written in a fixed order to the same
 * writer. First come all system properties sorted by key. A Features banner then lists every
 * bundle group from each platform provider, sorted by id and name. A Preferences banner ends the
 * section with a recursive dump of the preference tree.
 */
package com.ibm.esupport.client.product.SSC4TNF.utils;

import com.ibm.rcp.internal.isa.util.ISAComponentSummary;

import java.io.PrintWriter;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.runtime.IBundleGroup;
import org.eclipse.core.runtime.IBundleGroupProvider;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Summary Information for default Configuration variables. Here we add two
 * important sources of configuration information;
 * we iterate through all components for each component provider and a
 * deep dump of the preference store.
 */
public class ConfigDefaultSection
		implements ISAComponentSummary {
	/**
	 * Constructor
	 */
	public ConfigDefaultSection() {
	}

	/**
	 * Writes to the PrintWriter the config info.
	 *
	 * @param out The PrintWriter
	 */
	public void write(PrintWriter out) {
		appendProperties(out);
		appendFeatures(out);
		appendPreferences(out);
	}

	/**
	 * Returns the title for this section.
	 *
	 * @return The title.
	 */
	public String getTitle() {
		return "System properties"; //$NON-NLS-1$
	} // getTitle()

	/**
	 * Appends the sorted system properties.
	 *
	 * @param out The buffer to output to
	 */
	private void appendProperties(PrintWriter out) {
		Properties systemProps = System.getProperties();

		// Keys are compared with plain String.compareTo, so the order is by character code and
		// case-sensitive, e.g. "Z" sorts before "a".
		SortedSet keys = new TreeSet(new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((String) o1).compareTo(((String) o2));
			}

		});
		keys.addAll(systemProps.keySet());

		String key;

		for (Iterator it = keys.iterator(); it.hasNext(); ) {
			key = (String) it.next();
			out.print(key);
			out.print('=');
			out.println(systemProps.get(key));
		}
	}
	

	private void appendFeatures(PrintWriter out) {

		Utils.writeBanner("Features", out);

		IBundleGroupProvider[] providers = Platform.getBundleGroupProviders();
		LinkedList aboutDetails = new LinkedList();

		if (providers != null) {
			for (int i = 0; i < providers.length; i++) {
				IBundleGroup[] groups = providers[i].getBundleGroups();
				for (int j = 0; j < groups.length; j++) {
					aboutDetails.add(new AboutData(groups[j]));
				}
			}
		}

		// Turning the list into an array lets AboutData.sortById order the groups by id, with the
		// name breaking ties, using the default-locale collator.
		AboutData[] sortArr = (AboutData[]) aboutDetails.toArray(new AboutData[0]);
		AboutData.sortById(sortArr);
		
		for(int i=0; i<sortArr.length; i++){
			AboutData ad = sortArr[i];
			String [] contributor = new String[] {ad.getId(), ad.getVersion(), ad.getName()};
			// Each line has the form id (version) "name", e.g. org.example.feature (1.0.0)
			// "Example". A null field prints as an empty string because AboutData replaces nulls.
			out.println(contributor[0] + " (" + contributor[1] + ") \"" + contributor[2] + "\"");
		}		
	}

	
	private void appendPreferences(PrintWriter out) {
		out.println();
		Utils.writeBanner("Preferences", out);
		out.println();
		 
		// Any error during the walk, including a BackingStoreException from dumpChild, is
		// swallowed, so the section may end after a partial dump with no message.
		try {
			IEclipsePreferences rootNode = Platform.getPreferencesService().getRootNode();
			String[] pathChildren = rootNode.childrenNames();
			if (pathChildren != null) {
				for (int i = 0; i < pathChildren.length; i++) {
					dumpChild(out, rootNode, pathChildren[i]);
				}
			}
		}
		catch (Throwable t) {
		}
	}

	/**
	 * Recurses depth-first into all children before printing the node itself, so descendants
	 * appear above their parent, e.g. /instance/a/b prints before /instance/a. The node's keys
	 * then follow as tab-indented key:value lines.
	 */
	private void dumpChild(PrintWriter out, Preferences parent, String name) throws BackingStoreException {
		Preferences child = parent.node(name);
		String[] pathChildren = child.childrenNames();
		if (pathChildren != null) {
			for (int i = 0; i < pathChildren.length; i++) {
				dumpChild(out, child, pathChildren[i]);
			}
		}

		out.println('+' + child.absolutePath());
		String[] keys = child.keys();
		Object value;
		String key;
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				key = keys[i];
				value = child.get(key, null);
				out.println('\t' + key + ':' + value);
			}
		}
	}

}

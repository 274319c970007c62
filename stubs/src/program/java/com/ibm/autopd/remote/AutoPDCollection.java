// Stand-in for the support tool's collection registry (com.ibm.autopd.remote.AutoPDCollection), which no registry serves: only the members the program calls.
package com.ibm.autopd.remote;

import java.util.HashMap;
import java.util.Map;

import org.apache.tools.ant.Project;

/**
 * The collections the engine runs, by unique id, each with the Ant project of its scripts.
 */
public class AutoPDCollection {
	private static final Map<String, AutoPDCollection> collections = new HashMap<String, AutoPDCollection>();

	private Project project;

	/** The collection of the id; a new one when there is none and create is true, else null. */
	public static synchronized AutoPDCollection getAutoPDCollection(String id, boolean create) {
		AutoPDCollection collection = collections.get(id);
		if (collection == null && create) {
			collection = new AutoPDCollection();
			collections.put(id, collection);
		}
		return collection;
	}

	public static synchronized void removeInstance(String id) {
		collections.remove(id);
	}

	/** The Ant project running this collection, or null before it starts. */
	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}
}

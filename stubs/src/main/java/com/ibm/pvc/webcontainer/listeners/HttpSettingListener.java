// Stands in for com.ibm.pvc.webcontainer.listeners.HttpSettingListener of the embedded web container,
// which no registry serves: an OSGi service interface that the web container calls with the HTTP
// settings (for example "http.port", "http.address") of each of its listeners.
package com.ibm.pvc.webcontainer.listeners;

import java.util.Dictionary;

public interface HttpSettingListener {

	/** A listener's settings were added. */
	void settingsAdded(String symbolicName, Dictionary settings);

	/** Some settings of a listener changed; the dictionary holds the changed keys. */
	void settingsModified(String symbolicName, Dictionary settings);

	/** A listener's settings were removed. */
	void settingsRemoved(String symbolicName);
}

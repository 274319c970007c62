// Stand-in for org.eclipse.update.core.ContentReference of the old Eclipse Update Manager (the
// members the program calls, as in the platform's last release of it).
package org.eclipse.update.core;

import java.net.URL;

/**
 * A reference to an entry of content (a plug-in archive, a feature file) by its identifier and
 * location.
 */
public class ContentReference {

	private final String id;

	private final URL url;

	public ContentReference(String id, URL url) {
		this.id = id == null ? "" : id; //$NON-NLS-1$
		this.url = url;
	}

	public String getIdentifier() {
		return id;
	}

	public URL asURL() {
		return url;
	}

	public String toString() {
		return url == null ? id : url.toExternalForm();
	}
}

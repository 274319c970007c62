package com.ibm.rcp.portal.app.internal.remote.util.xml;

/**
 * An icon of the portal's icon list: its name and the URL of its image.
 */
public class Icon extends AAFXmlReader.XmlItem {

	public static final String NAME = "name";
	public static final String URL = "url";

	public String getName() {
		return get(NAME);
	}

	public String getURL() {
		return get(URL);
	}
}

package com.ibm.rcp.portal.app.internal.remote.util.xml;

/**
 * A page of a portal reply (uniquename, url, objectid and locked, as the reader stores them).
 */
public class Page extends AAFXmlReader.XmlItem {
}

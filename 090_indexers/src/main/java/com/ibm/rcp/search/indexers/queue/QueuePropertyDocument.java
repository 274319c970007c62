/*
 * Queue document whose two ids are set only by the constructor, plus a free-form map of string
 * properties.
 */
package com.ibm.rcp.search.indexers.queue;

import java.util.Properties;

public class QueuePropertyDocument implements QueueDocument {

	private static final long serialVersionUID = 2498324033601840863L;

	private String unid;

	private String providerId;

	public QueuePropertyDocument(String unid, String providerId) {
		this.unid = unid;
		this.providerId = providerId;
	}

	public String getProviderId() {
		return this.providerId;
	}

	public String getUniqueId() {
		return this.unid;
	}

	/**
	 * Properties is a Hashtable, so setProperty with a null name or value throws
	 * NullPointerException, while getProperty returns null for a name never set.
	 */
	private Properties properties = new Properties();

	public void setProperty(String name, String value) {
		this.properties.setProperty(name, value);
	}

	public String getProperty(String name) {
		return this.properties.getProperty(name);
	}
}

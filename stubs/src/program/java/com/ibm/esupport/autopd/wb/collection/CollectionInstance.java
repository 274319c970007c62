// Stand-in for the support tool's collection instance (com.ibm.esupport.autopd.wb.collection.CollectionInstance), which no registry serves: only the members the program calls.
package com.ibm.esupport.autopd.wb.collection;

import java.util.Properties;

/**
 * One data collection asked of a collector: where it runs, what it collects, and its status,
 * progress and result file.
 */
public class CollectionInstance {

	/** The request of a collection, with the status the collector reports. */
	public static class Request {
		private final Status status = new Status();

		public Status getStatus() {
			return status;
		}
	}

	/** The status properties a collector reports. */
	public static class Status {
		private final Properties prop = new Properties();

		public String getProperty(String key) {
			return prop.getProperty(key);
		}

		public Properties getProp() {
			return prop;
		}
	}

	private final String instanceid;
	private final String host;
	private int port;
	private final String machineId;
	private final String taxonomy;
	private final String collector;
	private final Object context;
	private String productDesc;
	private String problemTypeDesc;
	private String lang;
	private String country;
	private final Request request = new Request();
	private String statusString;
	private int progress;
	private String collectionFile;
	private volatile boolean stopped;

	public CollectionInstance(String instanceid, String host, int port, String machineId, String taxonomy, String collector, Object context) {
		this.instanceid = instanceid;
		this.host = host;
		this.port = port;
		this.machineId = machineId;
		this.taxonomy = taxonomy;
		this.collector = collector;
		this.context = context;
	}

	public String getInstanceid() {
		return instanceid;
	}

	public String getHost() {
		return host;
	}

	public String getMachineId() {
		return machineId;
	}

	public String getTaxonomy() {
		return taxonomy;
	}

	public String getCollector() {
		return collector;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setProblemTypeDesc(String problemTypeDesc) {
		this.problemTypeDesc = problemTypeDesc;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Request getRequest() {
		return request;
	}

	public synchronized String getStatusString() {
		return statusString;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/** Records the collector's status and progress (0 to 100). */
	public synchronized void setStatus(String statusString, int progress) {
		this.statusString = statusString;
		this.progress = progress;
	}

	/** The result file, or several joined by the status' path separator; null when none. */
	public synchronized String getCollectionFile() {
		return collectionFile;
	}

	public synchronized void setCollectionFile(String collectionFile) {
		this.collectionFile = collectionFile;
	}

	public void stopCollection() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}
}

package com.ibm.rcp.offline.internal.util.alerts.events;

/**
 * This is a simple enumerator class defined that helps convey 
 * multiple response values to requests (or even just alerts).
 */
public class AlertStatus {
	// hidden constructor
	private AlertStatus(String name) {this.status = name;}
	/**
	 * Statuses are compared by identity. The private constructor keeps these six constants the
	 * only instances.
	 */
	private String status = null;
	public final static AlertStatus ACTIVE = new AlertStatus("ACTIVE");
	public final static AlertStatus COMPLETE = new AlertStatus("COMPLETE");
	public final static AlertStatus ERROR = new AlertStatus("ERROR");
	public final static AlertStatus OK = new AlertStatus("OK");
	public final static AlertStatus CANCEL = new AlertStatus("CANCEL");
	public final static AlertStatus TIMEOUT = new AlertStatus("TIMEOUT");
}

/*
 * Holds one managed widget's id, the manager URL it belongs to, and flags for hiding its thumbnail
 * and for being signed and trusted. Unset strings stay null and both flags default to false.
 */
package com.ibm.rcp.toolbox.internal.management;

/**
 * Class used to hold essential information of a managed widget
 */
public class ManagedWidgetData {
	private String managerUrl;
	private String widgetId;
	private boolean hideThumbnail;
	private boolean signedAndTrusted;

	public void setWidgetId(String widgetId) {this.widgetId = widgetId;}
	public void setManagerUrl(String managerUrl) {this.managerUrl = managerUrl;}
	public String getManagerUrl() {return managerUrl;}
	public String getWidgetId() {return widgetId;}
	public boolean getHideThumbnail() {return hideThumbnail;}
	public void setHideThumbnail(boolean hideThumbnail) {this.hideThumbnail = hideThumbnail;}
	public void setSignedAndTrusted(boolean signedAndTrusted) {this.signedAndTrusted = signedAndTrusted;}
	public boolean getSignedAndTrusted() {return signedAndTrusted;}
}

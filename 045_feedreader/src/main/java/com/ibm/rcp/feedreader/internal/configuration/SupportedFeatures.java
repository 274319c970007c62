/*
 * Holds one flag per optional feed-reader feature, and each flag is read back through its matching
 * ...Supported method. Every flag starts false, and the set methods switch single features on or
 * off. A caller configures an instance once and then hands it out as the ISupportedFeatures
 * answer.
 */
package com.ibm.rcp.feedreader.internal.configuration;

import com.ibm.rcp.feedreader.core.internal.interfaces.ISupportedFeatures;

/**
 * <p>The SupportedFeatures is an implementation of an ISupportedFeatures interface
 * <p>
 *
 */
public class SupportedFeatures implements ISupportedFeatures {
	/**
	 * All eight flags default to false, so a feature counts as unsupported until its setter is
	 * called.
	 */
	private boolean _offline = false;
	private boolean _alerts = false;
	private boolean _unreadMarks = false;
	private boolean _agedContent = false;
	private boolean _rss = false;
	private boolean _atom = false;
	private boolean _search = false;
	/**
	 * No setter assigns this private flag, so securitySupported returns false for every instance.
	 */
	private boolean _security = false;

	public boolean agedContentSupported() {
		return _agedContent;
	}

	public boolean alertsSupported() {
		return _alerts;
	}

	public boolean atomParserSupported() {
		return _atom;
	}

	public boolean offlineSupported() {
		return _offline;
	}

	public boolean rssParserSupported() {
		return _rss;
	}

	public boolean searchSupported() {
		return _search;
	}

	public boolean securitySupported() {
		return _security;
	}

	public boolean unreadMarksSupported() {
		return _unreadMarks;
	}

	public void setUnreadMarks(boolean unreadMarks){
		_unreadMarks = unreadMarks;
	}
	  public void setAgedContent(boolean agedContent){
		  _agedContent = agedContent;
	  }
	  
	  public void setAlerts(boolean alerts){
		  _alerts = alerts;
	  }
	
	  public void setAtom(boolean atom){
		  _atom = atom;	  
	  }
	  
	  public void setOffline(boolean offline){
		  _offline = offline;
	  }
	  
	  public void setRSS(boolean rss){
		  _rss = rss;
	  }
	  
	  
	  public void setSearch(boolean search){
		  _search = search;
	  }
}

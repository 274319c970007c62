package com.ibm.rcp.browser.ie;

import com.ibm.rcp.browser.service.WebHistoryEntry;

import org.eclipse.swt.browser.DOMBrowser;

/**
 * The <code>IEWebHistoryEntry</code> class represents an entry in the list of
 * back and forward pages for a web page viewer.
 * 
 */
public class IEWebHistoryEntry implements WebHistoryEntry {

  private DOMBrowser webBrowser;
  private String url;
  private String title;
  private int index;

  /**
   * Initialize and obtain the values of the variables for the specified web
   * browser.
   * 
   * @param webBrowser the associated web browser
   * @param index the index of this entry in the list
   */
  public IEWebHistoryEntry(DOMBrowser webBrowser, int index) {
    this.webBrowser = webBrowser;
    this.index = index;
    // The URL and title are read once here, from elements 0 and 1. Later getters return these
    // copies and do not query the browser again.
    String[] urlAndTitle = webBrowser.initIEHistoryEntry(index);
    url = urlAndTitle[0];
    title = urlAndTitle[1];
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.browser.service.WebHistoryEntry#getURL()
   */
  public String getURL() {
    return url;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.browser.service.WebHistoryEntry#getTitle()
   */
  public String getTitle() {
    return title;
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.browser.service.WebHistoryEntry#getIndex()
   */
  public int getIndex() {
    return index;  
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.browser.service.WebHistoryEntry#navigate()
   */
  public void navigate() {
    // No index is passed here. IEWebHistory.navigate calls this right after constructing the entry
    // and before releasing it.
    webBrowser.navigate();
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.browser.service.WebHistoryEntry#release()
   */
  public void release() {
    // The entry still answers getURL and getTitle after this call, because those return fields set
    // in the constructor.
    webBrowser.releaseTLEntry();
  }
}

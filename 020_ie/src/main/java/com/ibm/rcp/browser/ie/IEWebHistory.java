package com.ibm.rcp.browser.ie;

import com.ibm.rcp.browser.service.WebHistory;
import com.ibm.rcp.browser.service.WebHistoryEntry;

import org.eclipse.swt.browser.DOMBrowser;

/**
 * <code>IEWebHistory</code> provides the definition of a Microsoft
 * Internet Explorer web browser history. This class provides a thin
 * wrapper around the {@link org.eclipse.swt.browser.DOMBrowser} native
 * widget history.
 * 
 */
public class IEWebHistory extends WebHistory {

  private DOMBrowser webBrowser;

  /**
   * Construct an <code>IEWebHistory</code> associated to a native
   * web browser.
   * 
   * @param webBrowser SWT web browser
   */
  public IEWebHistory(DOMBrowser webBrowser) {
    this.webBrowser = webBrowser;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.browser.service.WebHistory#isBackEnabled()
   */
  public boolean isBackEnabled() {
    return webBrowser.isBackEnabled();
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.browser.service.WebHistory#isForwardEnabled()
   */
  public boolean isForwardEnabled() {
    return webBrowser.isForwardEnabled();
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.browser.service.WebHistory#getBackList()
   */
  public WebHistoryEntry[] getBackList() {
    int backListCount = webBrowser.getBackListCount();
    IEWebHistoryEntry[] entrys = new IEWebHistoryEntry[backListCount];
    // Back entries take negative offsets: i from 1 to count maps to offsets -1 to -count, stored
    // at entrys[0] to entrys[count-1]. For a count of 3 the offsets are -1, -2 and -3, and
    // entrys[0] is the nearest page back. A count of 0 gives an empty array.
    for (int i = 1; i <= backListCount; i++) {
    	IEWebHistoryEntry entry = new IEWebHistoryEntry(webBrowser, -i);
    	entrys[i - 1] = entry;
        // The constructor has already read the URL and title into fields, so the entry is released
        // at once and still answers getURL and getTitle afterwards.
        entry.release();
    }
    return entrys;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.browser.service.WebHistory#getForwardList()
   */
  public WebHistoryEntry[] getForwardList() {
    int forwardListCount = webBrowser.getForwardListCount();
    IEWebHistoryEntry[] entrys = new IEWebHistoryEntry[forwardListCount];
    // Forward entries use positive offsets 1 to count, the mirror of the back list.
    for (int i = 1; i <= forwardListCount; i++) {
    	IEWebHistoryEntry entry = new IEWebHistoryEntry(webBrowser, i);
    	entrys[i - 1] = entry;
        entry.release();
    }
    return entrys;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.browser.service.WebHistory#navigate(int)
   */
  @Override
  public boolean navigate(int index) {
    // A missing or disposed native browser refuses navigation before the base class checks the
    // index.
    if (webBrowser == null || webBrowser.isDisposed()) {
      return false;
    }
    if (!super.navigate(index)) {
      return false;
    }
    // Create, navigate and release happen in this order on the same browser, with no other entry
    // built in between.
    IEWebHistoryEntry entry = new IEWebHistoryEntry(webBrowser, index);
    entry.navigate();
    entry.release();
    return true;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.browser.service.WebHistory#getBackListCount()
   */
  public int getBackListCount() {    
    return webBrowser.getBackListCount();  
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.rcp.browser.service.WebHistory#getForwardListCount()
   */
  public int getForwardListCount() {    
    return webBrowser.getForwardListCount();  
  }
}

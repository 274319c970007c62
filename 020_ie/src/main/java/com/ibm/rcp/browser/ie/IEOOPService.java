package com.ibm.rcp.browser.ie;

import org.eclipse.swt.browser.DOMBrowser;
import org.eclipse.swt.widgets.Composite;

/**
 * Implementation to return an out-of-process IE Web Browser Service.
 * 
 */
public class IEOOPService extends IEService {

  @Override
  public String whichBrowser() {
    return "ieoop";
  }

  @Override
  public String getIEOOPProcessGroupID(Composite parent) {
    // Casting through Object allows the cast from Composite. It throws ClassCastException if the
    // parent is not a DOMBrowser.
    return ((DOMBrowser) (Object) parent).getIEOOPSessionID();
  }
}

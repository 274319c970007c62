/*
 * Keeps all of its parent's weak-reference tracking and changes only getJHTMLElementFactory, which
 * returns a JHTMLElementFactoryex.
 */
package com.ibm.rcp.dombrowser.internal;

import com.ibm.rcp.dombrowser.dom.html.JHTMLElementFactory;
import com.ibm.rcp.dombrowser.dom.html.JHTMLElementFactoryex;

public class WeakReferenceManagerex extends WeakReferenceManager
{
  @Override
  public JHTMLElementFactory getJHTMLElementFactory()
  {
    return new JHTMLElementFactoryex();
  }
}

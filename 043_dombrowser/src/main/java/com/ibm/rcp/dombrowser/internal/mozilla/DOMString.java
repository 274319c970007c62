/*
 * An nsEmbedString in which freeMemory is simply another name for the inherited dispose.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class DOMString extends nsEmbedString
{
  public DOMString()
  {
    super();
  }

  public DOMString(String value)
  {
    super(value);
  }

  public void freeMemory()
  {
    dispose();
  }
}

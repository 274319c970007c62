/*
 * Exposes a theme's id, CSS URL, label and native flag to callers.
 */
package com.ibm.rcp.ui.internal.themes;

import java.net.URL;

public interface IThemeDescriptor {

  public String getId();
  
  public URL getCSS();
  
  public String getLabel();
  
  public boolean isNative();
}

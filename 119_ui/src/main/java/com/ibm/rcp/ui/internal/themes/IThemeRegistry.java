/*
 * Lists themes and finds one by id; callers treat null as not installed.
 */
package com.ibm.rcp.ui.internal.themes;

public interface IThemeRegistry {

  public IThemeDescriptor[] getThemes();
  
  public IThemeDescriptor getThemeDescriptor(String id);
}

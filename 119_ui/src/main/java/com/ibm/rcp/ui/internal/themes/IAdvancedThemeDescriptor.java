package com.ibm.rcp.ui.internal.themes;

/**
 * An enhanced theme descriptor that provides the id of a theme in the
 * eclipseThemeId attribute.
 */
public interface IAdvancedThemeDescriptor extends IThemeDescriptor {

  /**
   * Returns the id of the corresponding Eclipse theme, as defined in the
   * "eclipseThemeId" attribute.
   * @return The id of the corresponding Eclipse theme.
   */
  public String getEclipseThemeId();
}

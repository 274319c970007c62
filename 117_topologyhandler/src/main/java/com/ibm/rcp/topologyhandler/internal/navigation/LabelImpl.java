/*
 * Navigation node of type "TYPE_LABEL" that adds a link URL kept in a plain field instead of the
 * preferences, so toMap and getPreferenceKeys do not include it. useNavigator defaults to true
 * when unset, unlike the false default of the base class's boolean getters.
 */
package com.ibm.rcp.topologyhandler.internal.navigation;

import com.ibm.rcp.topology.Label;

public class LabelImpl extends AbstractNavigationImpl
  implements Label
{
  private String urlLink;

  public LabelImpl(String id, String application)
  {
    super(id, application);
    this.type = "TYPE_LABEL";
  }

  public String toString() {
    return getName();
  }

  public void setUrlLink(String urlLink) {
    this.urlLink = urlLink;
  }

  public String getUrlLink() {
    return this.urlLink;
  }

  public void setUseNavigator(boolean b)
  {
    String value = String.valueOf(b);

    this.preferences.put("com.ibm.rcp.useNavigator", value);
  }

  public boolean useNavigator()
  {
    String[] result = getPreference("com.ibm.rcp.useNavigator");
    if ((result == null) || (result.length == 0)) {
      return true;
    }

    return Boolean.valueOf(result[0]).booleanValue();
  }
}

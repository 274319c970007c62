package com.ibm.rcp.feedreader.eclipse.ui.interfaces;

/**
 * Settings of a feed view instance that override the view's defaults.
 */
public interface IViewPartOverrideSettings {

    public boolean getSupportsDNDDrag();

    public boolean getSupportsDNDDrop();

    public String getViewpartTitle();
}

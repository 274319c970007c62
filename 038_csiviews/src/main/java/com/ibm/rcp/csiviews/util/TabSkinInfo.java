package com.ibm.rcp.csiviews.util;

import com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo;

/**
 * Skin info used by {@link TabNavigatorSkin}
 * 
 */
public class TabSkinInfo extends AbstractSkinInfo {
}

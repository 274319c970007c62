package com.ibm.rcp.ui.viewers.tile;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;

/**
 * The skin info for TileCard.
 * 
 */
public class TileCardInfo extends AbstractSkinInfo {
}

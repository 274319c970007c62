package com.ibm.rcp.ui.viewers.tile;

import com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo;

/**
 * The skin info for TileCard.
 * 
 */
public class TileCardInfo extends AbstractSkinInfo {
}

/*
 * State LabelSkin reads when painting: hover, focus and an optional trailing image.
 */
package com.ibm.rcp.search.ui.internal.swidgets.skins;

import org.eclipse.swt.graphics.Image;

public class LabelSkinInfo extends AbstractSkinInfo {
	public boolean isHover = false;
	public boolean isFocus = false;
	
	public Image    image = null;
}

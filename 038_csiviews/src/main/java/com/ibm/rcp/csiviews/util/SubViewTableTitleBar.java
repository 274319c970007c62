/*
 * Title bar for a table whose colors and widths come from skin style maps. getStyledElements
 * describes three elements under the threadView element name. setStyles takes the property map for
 * one of those elements and stores the matching values in fields that the getters return. Until
 * setStyles has run, the colors are null and the widths are zero.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.table.STableTitleBar;
import com.ibm.workplace.ui.widgets.skins.DefaultStyledElement;

import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * The SubViewTableTitleBar contains the title bar
 */
public class SubViewTableTitleBar extends STableTitleBar implements StyledWidget,
		com.ibm.workplace.ui.widgets.skins.StyledSkin {
	
	/**
	 * These names both build the styled elements and route setStyles; the container element has a
	 * null class name.
	 */
	static final String CSI_THREADVIEW = "threadView"; //$NON-NLS-1$
	static final String CSI_TITLE = "title"; //$NON-NLS-1$
	static final String CSI_SHADOW = "shadow"; //$NON-NLS-1$
	
	private Color[] _bgColors;
	private Color _fgColor;
	private int _borderWidth;
	private Color _borderColor;
	private int _shadowWidth;
	private Color _shadowColor;
	
	public SubViewTableTitleBar(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * A new array is returned on each call: title (class "title"), container (no class) and shadow
	 * (class "shadow"), all in the "normal" state and each given this widget twice.
	 */
	public StyledElement[] getStyledElements() {
        
        StyledElement defaults[] = null;
        
        String widgetName = DefaultStyledElement.getElementIdFromWidget(this);
    
        // Create an element for the titlebar. 
        DefaultStyledElement  titleElement = new DefaultStyledElement(CSI_THREADVIEW, null, CSI_TITLE, "normal", widgetName, this, this); //$NON-NLS-1$
       
        // Create an element for the container field.
        DefaultStyledElement container = new DefaultStyledElement(CSI_THREADVIEW, null, null, "normal", widgetName, this, this); //$NON-NLS-1$
        
        // Create an element that contains the shadow 
        DefaultStyledElement shadowElement = new DefaultStyledElement (CSI_THREADVIEW, null, CSI_SHADOW, "normal", widgetName, this, this);//$NON-NLS-1$
  
        defaults = new StyledElement[3];
        defaults[0] = titleElement;
        defaults[1] = container;
        defaults[2] = shadowElement;
        
        return defaults;
	}
	
	/**
	 * The flag is ignored; the styling here comes only from setStyles.
	 */
	public void setNative(boolean isNative) {
	}
	
	public void setStyles(StyledElement element, Map styleMap) {
		// A null map leaves all fields unchanged, and elements whose name is not threadView are
		// ignored.
		if(styleMap != null){
			Color[]  bgGradientColor = (Color[])styleMap.get("BACKGROUND_GRADIENT_COLOR_PROPERTY"); //$NON-NLS-1$
			Color fgColor = (Color) styleMap.get("COLOR_PROPERTY"); //$NON-NLS-1$
			Point borderTopWidth = (Point)styleMap.get("BORDER_TOP_WIDTH_PROPERTY"); //$NON-NLS-1$
			Color topBorderColor = (Color)styleMap.get("TOP_BORDER_COLOR_PROPERTY"); //$NON-NLS-1$
			
			if (element.getElementName().equals(CSI_THREADVIEW)) {
				// Container element: border color and width are replaced only when present, so a
				// later map without them keeps the earlier values. The width is the x of the
				// Point.
				if (element.getClassName() == null) {
					if (topBorderColor != null) {
						_borderColor = topBorderColor;
					}
					if(borderTopWidth != null){
						_borderWidth = borderTopWidth.x;				
					}	
				}
				else if (element.getClassName().equals(CSI_TITLE)) {
					// Title element: both values are assigned even when absent, so a map without
					// them clears them to null.
					_bgColors = bgGradientColor;
					_fgColor = fgColor;				
				}
				else if (element.getClassName().equals(CSI_SHADOW)) {
					// The shadow color is taken even when null, unlike the container's border
					// color, while the shadow width changes only when present.
					_shadowColor = topBorderColor;
					
					if(borderTopWidth != null){
						_shadowWidth = borderTopWidth.x;
					}
				}	
			}			
		}		
		
	}

	public Color getBgColor() {
		Color bgColor = null;
		// The first gradient color serves as the solid background; null when no gradient or an
		// empty gradient was set.
		if (_bgColors != null && _bgColors.length >= 1) {
			bgColor = _bgColors[0];
		}
		return bgColor;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller affect this widget.
	 */
	public Color[] getGradientBgColor() {
		return _bgColors;
	}

	public Color getFgColor() {
		return _fgColor;
	}

	public Color getBorderColor() {
		return _borderColor;
	}
	
	public Color getShadowColor() {
		return _shadowColor;
	}
	
	public int getBorderWidth() {
		return _borderWidth;
	}
	
	public int getShadowWidth() {
		return _shadowWidth;
	}

}

package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.GridStyle;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.PlatformUI;

/**
 * This class is used to switch javabui graphics classes to the equivalent SWT graphics class
 */
public class SWTGraphicsSwitcher {

	/**
	 * Method used to switch GridStyle classes to a SWT style
	 * @param javaBUIStyle the javabui GridStyle to switch
	 * @return the equivalent swt style, or SWT.NONE if there's no match
	 */
	public static int styleSwitch(GridStyle javaBUIStyle){
		// Null or unmatched styles map to SWT.NONE.
		int swtStyle = SWT.NONE;
		if(javaBUIStyle == null){
			return swtStyle;
		}else if(javaBUIStyle.equals(GridStyle.SOLID)){
			swtStyle = SWT.LINE_SOLID;
		}else if(javaBUIStyle.equals(GridStyle.DOTS)){
			swtStyle = SWT.LINE_DOT;
		}else if(javaBUIStyle.equals(GridStyle.DASHED)){
			swtStyle = SWT.LINE_DASH;
		}else if(javaBUIStyle.equals(GridStyle.DASHES_AND_DOTS)){
			swtStyle = SWT.LINE_DASHDOT;
		}
		
		return swtStyle;
	}
	
	/**
	 * Method used to switch javabui Color to a SWT color
	 * @param javaBUIColor the javabui Color to switch
	 * @return swtcolor the color created in SWT or null if the conversion fails
	 */
	public static Color colorSwitch(com.ibm.csi.types.Color javaBUIColor){
		if(javaBUIColor == null){
			return null;
		}else{
			RGB rgb = new RGB(javaBUIColor.getRed(),javaBUIColor.getGreen(),javaBUIColor.getBlue());
			// Colors are cached in the current theme's registry, keyed by RGB.toString(). Equal
			// RGB values therefore share one Color, which the registry owns, so callers must not
			// dispose it.
			ColorRegistry colorDatabase = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry();
	    	Color color = colorDatabase.get(rgb.toString());
	    	if(color == null){
	    		colorDatabase.put(rgb.toString(), rgb);
	    		color = colorDatabase.get(rgb.toString());
	    	}
	    	return color;
		}
	} 
	
}

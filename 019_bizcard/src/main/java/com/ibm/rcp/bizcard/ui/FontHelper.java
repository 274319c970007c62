/*
 * Maps a bit-flag word to SWT fonts and colors for the business card UI. Callers OR together one
 * style, one size and one color flag, or use a preset. getFont turns the style and size bits into
 * a cached Font from a private FontRegistry. getColor turns the color bit into a system color, and
 * applyFont sets both on a control. Theme fonts, theme colors and the system font height are read
 * once when the class loads, so a workbench and display must exist at that point; getFontSize can
 * be overridden by a managed setting.
 */
package com.ibm.rcp.bizcard.ui;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class FontHelper {
	
	/**
	 * Flags are distinct bits meant to be ORed together: bits 0-2 choose style, bits 3, 4, 11 and
	 * 12 choose size, and bits 5-10 choose color.
	 */
	public static int NO_STYLE = 0;
	public static int FONT_STYLE_BOLD = 1;
	public static int FONT_STYLE_NORMAL = 1 << 1;
	public static int FONT_STYLE_ITALIC = 1 << 2;
	
	public static int FONT_SIZE_NORMAL = 1 << 3;
	public static int FONT_SIZE_LARGE = 1 << 4;
	public static int FONT_SIZE_SMALL = 1 << 12; 
	
	public static int FONT_COLOR_WHITE = 1 << 5; 
	public static int FONT_COLOR_BLACK = 1 << 6;
	public static int FONT_COLOR_BLUE = 1 << 7;
	public static int FONT_COLOR_DARKBLUE = 1 << 8;
	public static int FONT_COLOR_GRAY = 1 << 9;
	public static int FONT_COLOR_GREEN = 1 << 10;
	
	public static int FONT_SIZE_LARGER = 1 << 11;
	/**
	 * Each preset pairs FONT_SIZE_NORMAL with one style and one color; for example BOLD_BLACK is 1
	 * | 8 | 64 = 73.
	 */
	public static int NORMAL_WHITE = FONT_STYLE_NORMAL | FONT_SIZE_NORMAL | FONT_COLOR_WHITE;
	public static int BOLD_WHITE = FONT_STYLE_BOLD | FONT_SIZE_NORMAL | FONT_COLOR_WHITE;
	public static int NORMAL_BLACK = FONT_STYLE_NORMAL | FONT_SIZE_NORMAL | FONT_COLOR_BLACK;
	public static int BOLD_BLACK = FONT_STYLE_BOLD | FONT_SIZE_NORMAL | FONT_COLOR_BLACK;
	public static int NORMAL_GRAY = FONT_STYLE_NORMAL | FONT_SIZE_NORMAL | FONT_COLOR_GRAY;
	public static int BOLD_GRAY = FONT_STYLE_BOLD | FONT_SIZE_NORMAL | FONT_COLOR_GRAY;
	public static int NORMAL_BLUE = FONT_STYLE_NORMAL | FONT_SIZE_NORMAL | FONT_COLOR_BLUE;
	public static int BOLD_BLUE = FONT_STYLE_BOLD | FONT_SIZE_NORMAL | FONT_COLOR_BLUE;
	public static int NORMAL_DARKBLUE = FONT_STYLE_NORMAL | FONT_SIZE_NORMAL | FONT_COLOR_DARKBLUE;
	public static int BOLD_DARKBLUE = FONT_STYLE_BOLD | FONT_SIZE_NORMAL | FONT_COLOR_DARKBLUE;
	public static int NORMAL_GREEN = FONT_STYLE_NORMAL | FONT_SIZE_NORMAL | FONT_COLOR_GREEN;
	public static int BOLD_GREEN = FONT_STYLE_BOLD | FONT_SIZE_NORMAL | FONT_COLOR_GREEN;
	
	/**
	 * Four face names at 9 points, plain style, ordered from specific faces to the generic
	 * sans-serif family.
	 */
	public static final FontData[] HELP_BODY_FONT_DATA = new FontData[]{
	    	new FontData("Tahoma", 9, 0),
	    	new FontData("Arial", 9, 0),
	    	new FontData("Helvetica", 9, 0),
	    	new FontData("sans-serif", 9, 0)};
	/**
	 * Header counterpart of the body list: the same four faces at 12 points, bold.
	 */
	public static final FontData[] HELP_HEADER_FONT_DATA = new FontData[]{
	    	new FontData("Tahoma", 12, SWT.BOLD),
	    	new FontData("Arial", 12, SWT.BOLD),
	    	new FontData("Helvetica", 12, SWT.BOLD),
	    	new FontData("sans-serif", 12, SWT.BOLD)};
	
	
	/**
	 * Colors are keyed by "r.g.b" from getCustomColor, and fonts by the decimal form of the flags
	 * getFont acted on; a repeated key returns the resource already held by the registry.
	 */
	private static ColorRegistry colorRegistry = new ColorRegistry();
	private static FontRegistry fontRegistry = new FontRegistry();

	/**
	 * Rewritten on every getFont call: 8 in normal mode, or the system font height under high
	 * contrast.
	 */
	private static int DEFAULT_HEIGHT;
	
	/**
	 * These theme lookups run during class initialization, so PlatformUI.getWorkbench must already
	 * be available when FontHelper is first used.
	 */
	public static Font FONT_TABLE_ITEM_TITLE = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getFontRegistry().get("FONT_TABLE_ITEM_TITLE");
	public static Font FONT_TABLE_ITEM_AUTHOR = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getFontRegistry().get("FONT_TABLE_ITEM_AUTHOR");
	public static Color COLOR_TABLE_LINE = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_TABLE_LINE");
	public static Color COLOR_DUE_DATE_FOREGROUND = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_DUE_DATE_FOREGROUND");
	public static Color COLOR_ICON_BACKGROUND = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_ICON_BACKGROUND");
	public static Color COLOR_TABLE_ITEM_AUTHOR = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_TABLE_ITEM_AUTHOR");
	public static Color COLOR_SECTION_BACKGROUND = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_SECTION_BACKGROUND");
	public static Color COLOR_SECTION_FOREGROUND = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_SECTION_FOREGROUND");
	
	/**
	 * Captured once at class load, so getFontSize works from the font height seen at that moment.
	 */
	private static int SYSTEM_FONT_HEIGHT = Display.getDefault()
			.getSystemFont().getFontData()[0].getHeight();
	
	/**
	 * Builds a font from the first system FontData entry and returns it from fontRegistry under a
	 * key made only of the size and style flags it acted on, so color bits never create separate
	 * fonts. Example: outside high contrast, BOLD_BLACK (73) takes FONT_SIZE_NORMAL (height 8, key
	 * bit 8) and FONT_STYLE_BOLD (key bit 1), giving key "9"; BOLD_WHITE maps to the same key and
	 * gets the same Font.
	 */
	public static Font getFont(int controlType){
		int toApplyLabel = 0;
		FontData[] fds = Display.getDefault().getSystemFont().getFontData();
		
		// Outside high contrast the face and the 8-point base are fixed; under high contrast the
		// system size is kept, so larger accessibility fonts carry through.
		if (!Display.getDefault().getHighContrast())
		{
			fds[0].setName("Arial sans-serif");//use Arial instead of the default font
			DEFAULT_HEIGHT = 8;//the default font height will be 8 if it is not accessibility
		}
		else
		{
			DEFAULT_HEIGHT = fds[0].getHeight();//font height uses system data
		}
		
		int fontSize = DEFAULT_HEIGHT;//initial font size field
        // Size flags are tested in this order and only the first one set applies. With none set,
        // the size stays DEFAULT_HEIGHT and no size bit enters the key. For example,
        // FONT_SIZE_LARGER gives 8 + 2 = 10 outside high contrast.
        if ((controlType & FontHelper.FONT_SIZE_NORMAL) > 0){
        	fontSize = DEFAULT_HEIGHT;//needn't change;
        	toApplyLabel = toApplyLabel | FontHelper.FONT_SIZE_NORMAL;
        }else if ((controlType & FontHelper.FONT_SIZE_SMALL) > 0){
        	fontSize = DEFAULT_HEIGHT - 1;
        	toApplyLabel = toApplyLabel | FontHelper.FONT_SIZE_SMALL;
        }else if ((controlType & FontHelper.FONT_SIZE_LARGE) > 0){
        	fontSize = DEFAULT_HEIGHT +1;
        	toApplyLabel = toApplyLabel | FontHelper.FONT_SIZE_LARGE;
        }else if ((controlType & FontHelper.FONT_SIZE_LARGER) > 0){
        	fontSize = DEFAULT_HEIGHT +2;
        	toApplyLabel = toApplyLabel | FontHelper.FONT_SIZE_LARGER;
        }

        // FONT_STYLE_NORMAL takes precedence over bold and italic and keeps the system style
        // unchanged; otherwise bold and italic can combine.
        int fontStyle = fds[0].getStyle();//initial font style field
        if ((controlType & FontHelper.FONT_STYLE_NORMAL) > 0){
        	toApplyLabel = toApplyLabel | FontHelper.FONT_STYLE_NORMAL;
        }else{
        	if ((controlType & FontHelper.FONT_STYLE_BOLD) > 0){
            	fontStyle = fontStyle | SWT.BOLD;
            	toApplyLabel = toApplyLabel | FontHelper.FONT_STYLE_BOLD;
            }
            if ((controlType & FontHelper.FONT_STYLE_ITALIC) > 0){
            	fontStyle = fontStyle | SWT.ITALIC;
            	toApplyLabel = toApplyLabel | FontHelper.FONT_STYLE_ITALIC;
            }
        }
        
        String fontRegistryIndex = String.valueOf(toApplyLabel);
        // On a hit the stored font is returned without touching fds. On a miss the height and
        // style are written into fds before registration, so the first request for a key fixes its
        // font.
        if (fontRegistry.hasValueFor(fontRegistryIndex)){
        	return fontRegistry.get(fontRegistryIndex);
        }else{
        	fds[0].setHeight(fontSize);
        	fds[0].setStyle(fontStyle);
        	fontRegistry.put(fontRegistryIndex, fds);
        	return fontRegistry.get(fontRegistryIndex);
        }
	}
	
	/**
	 * Sets the color first, then the font, both derived from the same flag word.
	 */
	public static void applyFont(Control control, int controlType){
		applyForeground(control, controlType);
		control.setFont(getFont(controlType));
	}
	
	public static void applyForeground(Control control, int controlType){
		control.setForeground(getColor(controlType));
	}
	
	/**
	 * Returns a system color owned by the display, chosen by the first matching color flag,
	 * testing black first and white last. Under high contrast every dark color becomes the list
	 * foreground and white becomes the list background, so text follows the user's scheme. A value
	 * with none of the color bits is passed on unchanged as an SWT color id; this is how a
	 * fallback such as SWT.COLOR_WIDGET_FOREGROUND from getCustomColor reaches getSystemColor.
	 */
	public static Color getColor(int controlType){ 
		int systemColor = 0;
		int toApplyLabel = 0;

		if (!Display.getDefault().getHighContrast())
		{
	    	if ((controlType & FontHelper.FONT_COLOR_BLACK) > 0){
	        	systemColor = SWT.COLOR_BLACK;
	        }else if ((controlType & FontHelper.FONT_COLOR_BLUE) > 0){
	        	systemColor = SWT.COLOR_BLUE;
	        }else if ((controlType & FontHelper.FONT_COLOR_DARKBLUE) > 0){
	        	systemColor = SWT.COLOR_DARK_BLUE;
	        }else if ((controlType & FontHelper.FONT_COLOR_GRAY) > 0){
	        	systemColor = SWT.COLOR_DARK_GRAY;
	        }else if ((controlType & FontHelper.FONT_COLOR_GREEN) > 0){
	        	systemColor = SWT.COLOR_DARK_GREEN;
	        }else if ((controlType & FontHelper.FONT_COLOR_WHITE) > 0){
	    		systemColor = SWT.COLOR_WHITE;
	    	}else{
	    		systemColor = controlType;
	    	}	        
		} else {
			if ((controlType & FontHelper.FONT_COLOR_BLACK) > 0){
	        	systemColor = SWT.COLOR_LIST_FOREGROUND;
	        }else if ((controlType & FontHelper.FONT_COLOR_BLUE) > 0){
	        	systemColor = SWT.COLOR_LIST_FOREGROUND;
	        }else if ((controlType & FontHelper.FONT_COLOR_DARKBLUE) > 0){
	        	systemColor = SWT.COLOR_LIST_FOREGROUND;
	        }else if ((controlType & FontHelper.FONT_COLOR_GRAY) > 0){
	        	systemColor = SWT.COLOR_LIST_FOREGROUND;
	        }else if ((controlType & FontHelper.FONT_COLOR_GREEN) > 0){
	        	systemColor = SWT.COLOR_LIST_FOREGROUND;
	        }else if ((controlType & FontHelper.FONT_COLOR_WHITE) > 0){
	    		systemColor = SWT.COLOR_LIST_BACKGROUND;
	    	}else{
	    		systemColor = controlType;
	    	}	        
		}
		
		return Display.getDefault().getSystemColor(systemColor);
	}	
	
	/**
	 * Outside high contrast, registers RGB(r, g, b) under a key like "128.144.160" and returns the
	 * registry's Color for it. Under high contrast the RGB is ignored and systemColor goes through
	 * getColor, normally as a plain SWT color id.
	 */
	public static Color getCustomColor(int r, int g, int b, int systemColor){
		if (!Display.getDefault().getHighContrast()){
        	colorRegistry.put(r+"."+g+"."+b, new RGB(r, g, b));
        	return colorRegistry.get(r+"."+g+"."+b);
        }else{
        	return getColor(systemColor);
        }
	}
	
	public static FontRegistry getFontRegistry()
	{
		return fontRegistry;
	}
	
	/**
	 * Any value other than -1 from the managed setting wins, since -1 marks it as unset. Otherwise
	 * the result is the captured system height plus one, so 9 becomes 10.
	 */
	public static int getFontSize()
	{
		int fontSize = getFontSizeManagedSetting();
		if(fontSize != -1)
		{
			return fontSize;
		}
		
		return SYSTEM_FONT_HEIGHT + 1;
	}
	
	/**
	 * Same rule with a two-point increase, so a system height of 9 becomes 11.
	 */
	public static int getFontSizeForMacOS()
	{
		int fontSize = getFontSizeManagedSetting();
		if(fontSize != -1)
		{
			return fontSize;
		}
		
		return SYSTEM_FONT_HEIGHT + 2;
	}
	
	/**
	 * Reads the integer bizcard.font.size from the com.ibm.rcp.bizcard managed-settings node,
	 * defaulting to -1 when it is absent.
	 */
	private static int getFontSizeManagedSetting()
	{
		return new ManagedSettingsScope().getNode("com.ibm.rcp.bizcard").getInt("bizcard.font.size", -1);
	}
}

/*
 * Supplies colours, font names, font sizes, vertical spacing and the active style sheet name for
 * the business card UI, all as static lookups. A static initializer reads the managed settings of
 * the "com.ibm.rcp.bizcard" node once, when the class loads. Each later getter prefers a
 * configured value and otherwise falls back to a built-in default. Values of -1 or "" mean "not
 * configured". isOneUi decides which colour table and size table apply. Most getters go through
 * Display.getCurrent(), so they must run on the SWT UI thread, where that call returns a non-null
 * display.
 */
package com.ibm.rcp.bizcard.ui;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.css.StyleManager;

import java.io.File;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class StyleSheetHelper
{
	
	/**
	 * Caches the style sheet file name once getActiveStyle has resolved it. That includes the
	 * "notes.css" fallback, so a failed lookup is never retried.
	 */
	private static String _style = null;
	/**
	 * Shared static colours, created without a device and returned as is by getOneUiColor to every
	 * caller, so a caller that disposed one would break every later lookup of that ID.
	 */
	private static Color _colBorder = new Color(null, 153, 153, 153);
	private static Color _colFontNormal = new Color(null, 68, 68, 68);
	private static Color _colFontDark = new Color(null, 34, 34, 34);
	private static Color _colFontSU = new Color(null, 184, 71, 27);
	private static Color _colLinks = new Color(null, 0, 100, 157);
	private static Color _colBottomToolbar = new Color(null, 246, 246, 246);
	private static Color _colFontTitle = new Color(null, 4, 124, 189);
	private static Color _colFontBold = new Color(null, 68, 68, 68);
	private static Color _colSTOffline = new Color(null, 102, 102, 102);
	/**
	 * Sentinel -1 means no managed value; getVerticalSpacing and getFontSize test for exactly -1,
	 * so a configured 0 is honoured.
	 */
	private static int _managedSettings_VerticalSpacing = -1;
	/**
	 * Read from the settings but not consulted by isOneUi, which decides the mode on its own.
	 */
	private static String _managedSettings_enableOneUi = "";
	private static int _managedSettings_fontSizeNormal = -1;
	private static int _managedSettings_fontSizeBold = -1;
	private static int _managedSettings_fontSizeSU = -1;
	private static String _managedSettings_fontName = "";

	protected static boolean HIDE_DEPARTMENT_INFO = false; // indicates whether the department information should not be displayed
	protected static boolean HIDE_OFFICE_INFO = false; // indicates whether the office information should not be displayed
	
	/**
	 * The reads run in order inside one try block, so a parse failure keeps the values read before
	 * it. For example, if "bizcard.ui.vertical.spacing" is "abc", the OneUI flag is already set,
	 * but the three font sizes stay -1, the font name stays "", and both hide flags stay false.
	 */
	static
	{
		//read the managed settings that tune the business card look
		try {
			ManagedSettingsScope scope = new ManagedSettingsScope();
			IEclipsePreferences eprefs = scope.getNode("com.ibm.rcp.bizcard");
			_managedSettings_enableOneUi = eprefs.get("bizcard.ui.enable.oneui", "");
			// Integer.parseInt throws NumberFormatException on a non-numeric value; the catch
			// below absorbs it.
			_managedSettings_VerticalSpacing = Integer.parseInt(eprefs.get("bizcard.ui.vertical.spacing", "-1"));
			_managedSettings_fontSizeNormal = Integer.parseInt(eprefs.get("bizcard.ui.fontsize.normal", "-1"));
			_managedSettings_fontSizeBold = Integer.parseInt(eprefs.get("bizcard.ui.fontsize.bold", "-1"));
			_managedSettings_fontSizeSU = Integer.parseInt(eprefs.get("bizcard.ui.fontsize.su", "-1"));
			_managedSettings_fontName = eprefs.get("bizcard.ui.fontname", "");

			// Only the exact lowercase string "true" turns the flag on; "TRUE" or "yes" leave it
			// false.
			if(eprefs.get("bizcard.ui.hide.department.info", "false").equals("true"))
				HIDE_DEPARTMENT_INFO = true;
			
			if(eprefs.get("bizcard.ui.hide.office.info", "false").equals("true"))
				HIDE_OFFICE_INFO = true;
			
			
		}
		catch(Exception e)
		{
			//unable to read the managed settings ..keep the defaults
			Logger logger = Activator.getLogger();
			// Failures are logged only at FINE, so a bad setting passes silently at default log
			// levels.
			if(logger.isLoggable(Level.FINE)){
				logger.logp(Level.FINE, "StyleSheetHelper", "staticBlock", e.toString());
			}
		}
	}
	
	/**
	 * isOneUi returns true unconditionally, so this always resolves through the OneUI table.
	 */
	static Color getColor(String colorID)
	{		
		if (isOneUi())
		{
			return getOneUiColor(colorID);
		}
		else
		{
			return getDefaultColor(colorID);
		}
	}
	
	/**
	 * Background, border, link and toolbar IDs come from the current workbench theme's colour
	 * registry under different keys. All font and offline IDs map to system black. Any unknown ID
	 * yields system white.
	 */
	static Color getDefaultColor(String colorID)
	{
		if (colorID.equals("COLOR_BACKGROUND"))
		{
			return PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_BACKGROUND_NEW");
		}		
		else if (colorID.equals("COLOR_BORDER"))
		{
			return PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_BORDER_NEW");
		}
		else if (colorID.equals("COLOR_LINK"))
		{
			return PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_LINK_NEW");
		}
		else if (colorID.equals("COLOR_LINK_DISABLED"))
		{
			return PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_LINK_NEW_DISABLED");
		}
		else if (colorID.equals("COLOR_TOOLBAR"))
		{
			return PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_BOTTOM_TOOLBAR");
		}
		else if (colorID.equals("COLOR_FONT_NORMAL"))
		{
			return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
		}
		else if (colorID.equals("COLOR_FONT_BOLD"))
		{
			return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
		}
		else if (colorID.equals("COLOR_FONT_TITLE"))
		{
			return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
		}
		else if (colorID.equals("COLOR_FONT_AWARENESS"))
		{
			return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
		}
		else if (colorID.equals("COLOR_FONT_SU"))
		{
			return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
		}
		else if (colorID.equals("COLOR_ST_OFFLINE"))
		{
			return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
		}
		else
		{
			return Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		}
	}
	
	/**
	 * Returns the fixed RGB colours above. The disabled link colour is the one ID that still comes
	 * from the theme registry, through getDefaultColor. Unknown IDs yield system white.
	 */
	static Color getOneUiColor(String colorID)
	{
		if (colorID.equals("COLOR_BACKGROUND"))
		{
			return Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		}
		else if (colorID.equals("COLOR_BORDER"))
		{
			return _colBorder;
		}
		else if (colorID.equals("COLOR_LINK"))
		{
			return _colLinks;
		}
		else if (colorID.equals("COLOR_LINK_DISABLED"))
		{
			return getDefaultColor("COLOR_LINK_DISABLED");
		}
		else if (colorID.equals("COLOR_TOOLBAR"))
		{
			return _colBottomToolbar;
		}
		else if (colorID.equals("COLOR_FONT_NORMAL"))
		{
			return _colFontNormal;
		}
		else if (colorID.equals("COLOR_FONT_BOLD"))
		{
			return _colFontBold;
		}
		else if (colorID.equals("COLOR_FONT_TITLE"))
		{
			return _colFontTitle;
		}
		else if (colorID.equals("COLOR_FONT_AWARENESS"))
		{
			return _colFontNormal;
		}
		else if (colorID.equals("COLOR_ST_OFFLINE"))
		{
			return _colSTOffline;
		}
		else if (colorID.equals("COLOR_FONT_SU"))
		{
			return _colFontSU;
		}
		else
		{
			return Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		}
	}
		
	/**
	 * The fontID argument is not consulted, so every font ID gets the same face.
	 */
	static String getFontName(String fontID)
	{
		String fontStr = "";
		// A configured bizcard font wins only if the display has a scalable font of that name (the
		// true argument). If it is set but not installed, the UI_FONT_FACE setting is skipped and
		// the platform default below is used.
		if(!_managedSettings_fontName.equals(""))
		{
			Display display = Display.getCurrent();
			FontData []fontList = display.getFontList(_managedSettings_fontName, true);
			if(fontList.length > 0)
				fontStr = _managedSettings_fontName;
		}
		else
		{
			// Without a bizcard font name, falls back to the general UI font face of the
			// "com.ibm.rcp.ui" node, with the same installed-font check.
			ManagedSettingsScope prefScope = new ManagedSettingsScope();
			IEclipsePreferences eprefs = prefScope.getNode("com.ibm.rcp.ui");			
			String uiFont = eprefs.get("UI_FONT_FACE", "");
			if(!uiFont.equals(""))
			{
				Display display = Display.getCurrent();
				FontData []fontList = display.getFontList(uiFont, true);
				if(fontList.length > 0)
				{
					fontStr = uiFont;
				}
			}
		}
		// Last resort per platform: "Lucida Grande" when Platform.getOS() is "macosx", otherwise
		// "Arial".
		if(fontStr.equals(""))
		{				
			if (Platform.getOS().equalsIgnoreCase("macosx"))
			{
				fontStr = "Lucida Grande";
			}
			else
			{
				fontStr = "Arial";
			}
		}
		return fontStr;		
	}
		
	/**
	 * In OneUI mode, each font ID takes its managed size when one is set, otherwise a platform
	 * default. For example, FONT_BOLD with no managed bold size gives 10 on macOS and 8 elsewhere,
	 * while FONT_TITLE gives 12 or 10. Outside OneUI, FontHelper decides.
	 */
	static int getFontSize(String fontID)
	{
		if (isOneUi())
		{
			if (Platform.getOS().equalsIgnoreCase("macosx"))
			{
				if(fontID.equals("FONT_BOLD"))
				{
					if(_managedSettings_fontSizeBold != -1)
						return _managedSettings_fontSizeBold;
					else 
						return 10;
				}
				else if (fontID.equals("FONT_TITLE"))
				{
					if(_managedSettings_fontSizeSU != -1)
						return _managedSettings_fontSizeSU;
					else 
						return 12;
				}
				else if (fontID.equals("FONT_SU"))
				{
					if(_managedSettings_fontSizeSU != -1)
						return _managedSettings_fontSizeSU;
					else
						return 10;
				}
				else //FONT_NORMAL
				{
					if(_managedSettings_fontSizeNormal != -1)
						return _managedSettings_fontSizeNormal;
					else 
						return 10;
				}
				
			}
			else		
			{
				if(fontID.equals("FONT_BOLD"))
				{
					if(_managedSettings_fontSizeBold != -1)
						return _managedSettings_fontSizeBold;
					else
						return 8;
				}
				else if (fontID.equals("FONT_TITLE"))
				{
					if(_managedSettings_fontSizeSU != -1)
						return _managedSettings_fontSizeSU;
					else 
						return 10;
				}
				else if (fontID.equals("FONT_SU"))
				{
					if(_managedSettings_fontSizeSU != -1)
						return _managedSettings_fontSizeSU;
					else
						return 8;
				}
				else
				{
					if(_managedSettings_fontSizeNormal != -1)
						return _managedSettings_fontSizeNormal;
					else 
						return 8;
				}				
			}
		}
		else
		{
			if (Platform.getOS().equalsIgnoreCase("macosx"))
			{
				return FontHelper.getFontSizeForMacOS();
			}
			else
			{					
				return FontHelper.getFontSize();
			}
		}
	}
	
	/**
	 * A managed spacing of 0 or more overrides the mode default; with no setting, OneUI gives 2
	 * and other modes give 0.
	 */
	static int getVerticalSpacing()
	{
		if(_managedSettings_VerticalSpacing != -1)
			return _managedSettings_VerticalSpacing;
		if (isOneUi())
			return 2;
		else
			return 0;
	}
	
	/**
	 * Returns only the file name of the style sheet URL. For example, a URL whose path is
	 * "/themes/x/foo.css" yields "foo.css".
	 */
	static String getActiveStyle()
	{			
		if(_style != null)
			return _style;
		
		
		// Any exception, including a null URL from the style manager, lands in the catch and
		// selects "notes.css".
		try
		{
			StyleManager styleManager = StyleManager.getInstance();
			URL url = styleManager.getStyleSheetURL();
			String stylePath = url.getFile();
			File file = new File(stylePath);		
			_style = file.getName();
			Logger logger = Activator.getLogger();
			if(logger.isLoggable(Level.FINE)){
				logger.log(Level.FINE, "The style sheet for the BusinessCard is:" + _style);
			}				
		}
		catch (Exception e)
		{
			Logger logger = Activator.getLogger();
			if(logger.isLoggable(Level.SEVERE)){
				logger.log(Level.SEVERE, "The Notes stylesheet could not be loaded.", e);
			}
			_style = "notes.css";
		}
		return _style;
	}
	
	/**
	 * Hard-wired to true; getColor, getFontSize and getVerticalSpacing branch on it.
	 */
	static boolean isOneUi()
	{
		return true;
	}
}

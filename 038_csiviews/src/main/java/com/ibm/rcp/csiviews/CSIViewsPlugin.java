/*
 * Acts as the bundle activator and shared entry point for these views. It lazily builds colour,
 * font and image registries, looks up OSGi services (menu handler, EML communication, switcher,
 * topology, transaction status) and reads many settings from the desktop-settings preference node,
 * caching some behind preference-change listeners. It also supplies bidi helpers that wrap strings
 * in Unicode embedding marks or set widget orientation. start() must run before any service
 * getter, because those read the static _context it stores. start() also registers this instance
 * as a community listener; the first event with code 0 schedules a UI job that measures the
 * live-name status image width, after which the listener is unregistered.
 */
package com.ibm.rcp.csiviews;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.util.PlatformUtil;
import com.ibm.rcp.csiviews.earlycontributor.IEarlyContributorStartup;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.livename.service.IMService;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledToolBarSkin;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;
import com.ibm.workplace.osgi.services.ui.IEMLCommunication;
import com.ibm.workplace.osgi.services.ui.IMenuHandler;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Implements ICommunityListener so that IMService can call handleCommunutyEvent once start() has
 * registered this instance.
 */
public class CSIViewsPlugin extends AbstractUIPlugin implements ICommunityListener {

	private static final String FEED_REFRESH_INTERVAL = "FeedRefreshInterval";
	public static final String RESOURCE_BUNDLE = "com.ibm.rcp.csiviews.csiviews"; //$NON-NLS-1$  
	/**
	 * The logger is bound to RESOURCE_BUNDLE, so keys such as "err.csiviewsplugin.start.exception"
	 * are resolved there. getResourceBundle hands out this same bundle for getResourceString.
	 */
	static final Logger _logger = Logger.getLogger(CSIViewsPlugin.class.getName(),RESOURCE_BUNDLE);  

	/**
	 * ID and PLUGIN_ID hold the same bundle id. Image-registry keys are built from ID, and image
	 * descriptors are resolved against PLUGIN_ID.
	 */
	public static final String ID = "com.ibm.rcp.csiviews";
	/**
	 * command parameter for the NAVIGATOR_WITHOUT_ICONS command which does not llok for parameter value. 
	 * It uses the themeManager instead to find out how to set the preference 
	 */
	public static final String NAVIGATOR_WITHOUT_ICONS = "com.ibm.notes.NavigatorWithoutIcons";
	public static final String CALENDAR_WITH_STRIPES = "com.ibm.notes.calendar.CalendarWithStripes";
	public static final String CONFLICT_BAR_ON_RIGHT = "com.ibm.notes.calendar.conflictBarOnRight";
	private static final String USE_TEMPLATE_CELL_PADDING_BOTTOM = "UseTemplateCellPaddingBottom";
	//The shared instance
	private static CSIViewsPlugin plugin; 

	//Resource bundle.
	private ResourceBundle resourceBundle;
	/**
	 * Holds this instance from start() until refreshImageWidthAfterSTLogin unregisters it; after
	 * that it stays null.
	 */
	private ICommunityListener _listener = null;

	private ColorRegistry colorRegistry = null;
	private FontRegistry fontRegistry = null;
	private ImageRegistry imageRegistry = null;
	/**
	 * Null until start() runs. getSwitcherServiceReference and getSwitcherService dereference it
	 * without a check, so they must not be called earlier.
	 */
	private static BundleContext _context = null;
	private IMenuHandler _menuService = null;
	private IEMLCommunication _notesEMLCommunication = null;
	
	//Trying to load task management
	private static final String ENABLE_TASK_MANAGEMENT = "TASK_MANAGEMENT";
	private static final String DESKTOP_SETS = "com.ibm.notes.desktopsets"; //$NON-NLS-1$
	public static final String PLUGIN_ID = "com.ibm.rcp.csiviews"; 
	private static final String TAG_STARTUP="earlyContributorStartup";
	private static final String ONE_VALUE = "1"; 
	private static final String TRUE_VALUE = "true"; 

	private static final String AUTO_SORT_DATE = "AUTO_SORT_DATE"; 
	/**
	 * The default is neither "11" nor "12", so isAutoSortEnabled returns false when AUTO_SORT_DATE
	 * is missing.
	 */
	private static final String AUTO_SORT_DATE_DEFAULT_FLAG = "999"; 
	private static final String SORT_PREFERENCE_ASE_INI = "11"; 
	private static final String SORT_PREFERENCE_DES_INI = "12"; 
	// Maintain the action to indicate the component is capable of handling the action
	public static final String EDIT_CUT_ACTION_ID = "com.ibm.rcp.ui.editmenu.cut";
	public static final String EDIT_COPY_ACTION_ID = "com.ibm.rcp.ui.editmenu.copy";
	public static final String EDIT_PASTE_ACTION_ID = "com.ibm.rcp.ui.editmenu.paste";
	public static final String EDIT_FIND_ACTION_ID = "com.ibm.rcp.ui.editmenu.find";
	public static final String EDIT_DELETE_ACTION_ID = "com.ibm.rcp.ui.editmenu.delete";
	public static final String EDIT_SELECT_ALL_ACTION_ID = "com.ibm.rcp.ui.editmenu.selectall";		
	public static final String FILE_OPEN_ACTION_ID = "com.ibm.rcp.ui.filemenu.open";
	public static final String FILE_PRINT_ACTION_ID = "com.ibm.rcp.ui.filemenu.print";
	public static final String EDIT_REDO_ACTION_ID = "com.ibm.rcp.ui.editmenu.redo";
	public static final String EDIT_UNDO_ACTION_ID = "com.ibm.rcp.ui.editmenu.undo";
	public static final String EDIT_FONTSIZE_ACTION_ID = "com.ibm.rcp.ui.editmenu.fontsize";
	public static final String EDIT_FONTCOLOR_ACTION_ID = "com.ibm.rcp.ui.editmenu.fontcolor";
	public static final String EDIT_INSERTLINK_ACTION_ID = "com.ibm.rcp.ui.editmenu.insertlink";
	public static final String EDIT_INSERT_HORRULE_ACTION_ID = "com.ibm.rcp.ui.editmenu.inserthorrule";

	public static final String PROPERTYBROKER_CURRENT_DATE_PROPERTY_NAMESPACE  =  "http://www.w3.org/2001/XMLSchema";
	public static final String PROPERTYBROKER_CURRENT_DATE_PROPERTY_NAME       =  "SelectedDateChanged";
	public static final String PROPERTYBROKER_CURRENT_DATE_PROPERTY_TYPE       =  "dateTime";
	public static final String PROPERTYBROKER_DATE_RANGE_PROPERTY_NAMESPACE    =  "http://w3.ibm.com/xmlns/ibmww/sw/datatype";
	public static final String PROPERTYBROKER_DATE_RANGE_PROPERTY_NAME         =  "SecondaryDateListChanged";
	public static final String PROPERTYBROKER_DATE_RANGE_PROPERTY_TYPE         =  "secondaryDateList";

	private static final String IMHUB_PLUGIN = "com.ibm.collaboration.realtime.imhub";
	/**
	 * Item in imageRegistry: Empty string for names with no image
	 */
	public static final String EMPTY = "icons/empty.gif"; 
	/**
	 * Keys built from ID name entries that getImageRegistry loads. The bare file-name constants
	 * further down are used as keys directly.
	 */
	public static final String HAND_CURSOR = ID+".NotesHandCursor";
	public static final String ARCHIVE_ICON=ID+".Archiveicon";
	public static final String TRANSPERANT=ID+".Transperant";
	public static final String TRANSPERANT_ONEPIXEL=ID+".Transperant_OnePixel";
	public static final String TRANSPERANT_HIGHCONTRAST=ID+".Transperant_Highcontrast";
	// Items in imageRegistry
	public static final String HELP_ICON = ID+".Helpicon";
	public static final String INFO_ICON=ID+".Infoicon";
	public static final String MINUS_ICON=ID+".Minusicon";
	public static final String PLUSS_ICON=ID+".plussicon";
	public static final String FOLLOWUP_ICON=ID+".Followupicon";
	public static final String WARNING_ICON=ID+".WarningIcon";
	public static final String ME_ICON ="calendar white.png"; 
	public static final String PALE_CAL_ICON ="hover_calendar_16px.png";
	public  static final String HOVER_CAL_ICON ="pale_calendar_16px.png";
	public static final String PALE_CAL_EXCLAM_ICON ="pale_calendar_16px_with_exclam.png";
	//Bidi
	public static final String EXPAND_TWISTIE_RTL = "expand_twistie_rtl.png";
	public static final String CUSTOM_EXPAND_TWISTIE_RTL = "custom_expand_twistie_rtl.png";
	public static final String SELECTED_EXPAND_TWISTIE = "Selected_Expand_Twistie.png";
	public static final String SELECTED_EXPAND_TWISTIE_RTL = "Selected_Expand_Twistie_RTL.png";
	public static final String SELECTED_EXPAND_CUSTOMTWISTIE= "Selected_Expand_CustomTwistie.png";
	public static final String SELECTED_EXPAND_CUSTOMTWISTIE_RTL = "Selected_Expand_CustomTwistie_RTL.png";
	public static final String INBOX_IMAGES_TWISTIE_12X12 ="inbox_expand_twistie_12x12.png";
	public static final String INBOX_IMAGES_COLLAPSE_TWISTIE_12X12 ="inbox_collapse_twistie_12x12.png";
	public static final String INBOX_IMAGES_EXPAND_TWISTIE_12X12 ="inbox_expand_twistie_12x12.png";
	public static final String INBOX_UNREAD_TWISTIE_12X12 = "inbox_twistie_12x12-unread.png";
	public static final String INBOX_UNREAD_SELECTED_TWISTIE_12X12 = "inbox_expand_twistie_12x12-unread.png";
	public static final String INBOX_UNREAD_EXPAND_TWISTIE_12X12 = "inbox_expand_twistie_12x12-unread.png";
	public static final String INBOX_UNREAD_COLLAPSE_TWISTIE_12X12 = "inbox_collapse_twistie_12x12-unread.png";
	public static final String INBOX_UNREAD_TWISTIE_12X12_RTL = "inbox_twistie_rtl_12x12-unread.png";
	public static final String INBOX_UNREAD_SELECTED_TWISTIE_12X12_RTL = "inbox_expand_twistie_rtl_12x12-unread.png";
	public static final String INBOX_UNREAD_EXPAND_TWISTIE_12X12_RTL = "inbox_expand_twistie_rtl_12x12-unread.png";
	public static final String INBOX_UNREAD_COLLAPSE_TWISTIE_12X12_RTL = "inbox_collapse_twistie_rtl_12x12-unread.png";
	public static  final String MERGEDLGHELP_ICON ="help_16x16.png";
	public static final String PERSONALITY_ID = "com.ibm.rcp.platform.PersonalityId";
	public static final String NEW_WINDOW_PERSONALITY_ID = "com.ibm.rcp.platform.internal.launchInNewWindowpersonality";

	/**
	 * Bit 0x800000 in BIT_PREF: if set, a right double click closes the window.
	 */
	public static final long RIGHT_DOUBLECLICK_PREF = 0x800000;
	/**
	 * Bit-flag preference read from the desktop settings.
	 */
	public static final String BIT_PREF = "Preferences";
	/**
	 * Together with the next flag, caches the result of isRtDbClickCloseWin after the first read.
	 * Later changes to BIT_PREF are not picked up.
	 */
	private static boolean bRtDbClickCloseWin = false;
	private static boolean bReadRtDbClickCloseWinPref = false;

	/**
	 * A constant that determines the dialog box icons that the user can choose from. This data is used from the plugin.xml extension.
	 */
	public static String[] dialogBoxIcons;
	/**
	 * Creates the registry on the first call and seeds it with the two tooltip colours. Every
	 * later call returns the same instance.
	 */
	public ColorRegistry getColorRegistry() {
		if (colorRegistry == null) {
			_logger.log( Level.FINEST,"Creating new colorRegistry.");
			colorRegistry = new ColorRegistry();
			// The warning colour is orange (245,128,0), and the error colour is pure red.
			colorRegistry.put("com.ibm.rcp.csiviews.util.tooltip.COLOR_WARNING", new RGB(245, 128, 0));
			colorRegistry.put("com.ibm.rcp.csiviews.util.tooltip.COLOR_ERROR", new RGB(255, 0, 0));
		}
		return colorRegistry;
	}
	public FontRegistry getFontRegistry() {
		if (fontRegistry == null) {
			_logger.log( Level.FINEST,"Creating new fontRegistry.");		
			fontRegistry = new FontRegistry();
		}
		return fontRegistry;
	}

	/**
	 * Set by start(), possibly later through asyncExec. When true, isCalWithStripes and
	 * isConflictBarOnRight return false.
	 */
	private static boolean _isHighContrast = false;

	/**
	 * Null means the theme has not been read yet. isShowNoIcons fills it on first use and never
	 * rereads it.
	 */
	private static Boolean _withoutNavIcon = null;

	private static Boolean _isEnableAdditionalKeyStrokes;

	/**
	 * Created once by isEnableAdditionalKeyStrokes. It keeps _isEnableAdditionalKeyStrokes current
	 * after that first call.
	 */
	private static IEclipsePreferences.IPreferenceChangeListener _keyStrokePreferenceChangeListener = null;

	private static final String ADDITIONAL_KEYSTROKE_ENABLED = "$ENABLE_ADDITIONAL_KEYSTROKES";
	/**
	 * Lazy theme caches for isCalWithStripes and isConflictBarOnRight. Each is read once from the
	 * theme that is current at that moment.
	 */
	private static Boolean _calWithStripes = null;

	private static Boolean _conflictBarOnRight = null;

	/**
	 * Builds the registry on first use. The no-argument ImageRegistry constructor uses the current
	 * thread's Display, so the first call must come from the UI thread. The field is assigned
	 * before it is filled, so the fetchDialogBoxIcons call at the end, which writes to the field
	 * and calls back into this getter, finds it set and does not rebuild it.
	 */
	public ImageRegistry getImageRegistry() {
		if (imageRegistry == null) {
			_logger.log( Level.FINEST,"Creating new imageRegistry.");
			imageRegistry = new ImageRegistry();
			/** 
	    	 * Put frequently used images in registry 
	    	 */
			ImageDescriptor imageDescriptor = getImageDescriptor("icons/hand_cursor.gif");
			imageRegistry.put(HAND_CURSOR, imageDescriptor);
			imageDescriptor = getImageDescriptor("icons/Archive.png");
			imageRegistry.put(ARCHIVE_ICON, imageDescriptor);
			imageDescriptor = getImageDescriptor("images/transparent.png");
			imageRegistry.put(TRANSPERANT, imageDescriptor);
			imageDescriptor = getImageDescriptor("images/onepixel_transparent.png");
			imageRegistry.put(TRANSPERANT_ONEPIXEL, imageDescriptor);
			imageDescriptor = getImageDescriptor("images/highcontrast_transparent.png");
			imageRegistry.put(TRANSPERANT_HIGHCONTRAST, imageDescriptor);
			/**
			 * Bidi Changes:expand/collapse buttons in actionbar
			 */
			if(ThemeUtils.isV11Theme())
				imageDescriptor = getImageDescriptor("images_v11/Selected_Expand_Twistie_RTL.png");
			else
				imageDescriptor = getImageDescriptor("images/expand_twistie_rtl.png");
			imageRegistry.put(EXPAND_TWISTIE_RTL, imageDescriptor);
			imageDescriptor = getImageDescriptor("images/custom_expand_twistie_rtl.png");
			imageRegistry.put(CUSTOM_EXPAND_TWISTIE_RTL, imageDescriptor);
			if(ThemeUtils.isV11Theme())
				imageDescriptor = getImageDescriptor("images_v11/Selected_Expand_Twistie.png");
			else
				imageDescriptor = getImageDescriptor("images/Selected_Expand_Twistie.png");
			imageRegistry.put(SELECTED_EXPAND_TWISTIE, imageDescriptor);

			if(ThemeUtils.isV11Theme())
				imageDescriptor = getImageDescriptor("images_v11/Selected_Expand_Twistie_RTL.png");
			else
				imageDescriptor = getImageDescriptor("images/Selected_Expand_Twistie_RTL.png");
			imageRegistry.put(SELECTED_EXPAND_TWISTIE_RTL, imageDescriptor);
			imageDescriptor = getImageDescriptor("images/Selected_Expand_CustomTwistie.png");
			imageRegistry.put(SELECTED_EXPAND_CUSTOMTWISTIE, imageDescriptor);
			imageDescriptor = getImageDescriptor("images/Selected_Expand_CustomTwistie_RTL.png");
			imageRegistry.put(SELECTED_EXPAND_CUSTOMTWISTIE_RTL, imageDescriptor);
			//Twistie images for inbox

			imageDescriptor = getImageDescriptor("images/inbox_expand_twistie_12x12.png");
			imageRegistry.put(INBOX_IMAGES_TWISTIE_12X12, imageDescriptor);
			imageDescriptor = getImageDescriptor("images/inbox_collapse_twistie_12x12.png");
			imageRegistry.put(INBOX_IMAGES_COLLAPSE_TWISTIE_12X12, imageDescriptor);
			imageDescriptor = getImageDescriptor("images/inbox_expand_twistie_12x12.png");
			imageRegistry.put(INBOX_IMAGES_EXPAND_TWISTIE_12X12, imageDescriptor);

			// The unread-message twisties come from the images_oneui folder. The same descriptor
			// is registered under both the selected and the expand key.
			imageDescriptor = getImageDescriptor("images_oneui/inbox_twistie_12x12-unread.png");
			imageRegistry.put(INBOX_UNREAD_TWISTIE_12X12, imageDescriptor);
			imageDescriptor = getImageDescriptor("images_oneui/inbox_expand_twistie_12x12-unread.png");
			imageRegistry.put(INBOX_UNREAD_SELECTED_TWISTIE_12X12, imageDescriptor);
			imageRegistry.put(INBOX_UNREAD_EXPAND_TWISTIE_12X12, imageDescriptor);
			imageDescriptor = getImageDescriptor("images_oneui/inbox_collapse_twistie_12x12-unread.png");
			imageRegistry.put(INBOX_UNREAD_COLLAPSE_TWISTIE_12X12, imageDescriptor);
			imageDescriptor = getImageDescriptor("images_oneui/inbox_twistie_rtl_12x12-unread.png");
			imageRegistry.put(INBOX_UNREAD_TWISTIE_12X12_RTL, imageDescriptor);
			imageDescriptor = getImageDescriptor("images_oneui/inbox_expand_twistie_rtl_12x12-unread.png");
			imageRegistry.put(INBOX_UNREAD_SELECTED_TWISTIE_12X12_RTL, imageDescriptor);
			imageRegistry.put(INBOX_UNREAD_EXPAND_TWISTIE_12X12_RTL, imageDescriptor);
			imageDescriptor = getImageDescriptor("images_oneui/inbox_collapse_twistie_rtl_12x12-unread.png");
			imageRegistry.put(INBOX_UNREAD_COLLAPSE_TWISTIE_12X12_RTL, imageDescriptor);
			//National Language Support
			String str_is_mirrored = getResourceString("str.csiviewsplugin.helpicon.0forregular.1formirrored");
			boolean is_mirrored = false;
			if (str_is_mirrored != null && !str_is_mirrored.equals("0"))
			{
				is_mirrored = true;
			}

			String helpIcon = null;
			if (is_mirrored == true)
			{
				helpIcon = "icons/help_rtl.png";
			}
			else
			{
				helpIcon = "icons/help.png";
			}

			imageDescriptor = getImageDescriptor(helpIcon);

			imageRegistry.put(HELP_ICON, imageDescriptor);
			imageDescriptor = getImageDescriptor("icons/info_16x16.png");
			imageRegistry.put(INFO_ICON, imageDescriptor);
			imageDescriptor = getImageDescriptor("icons/Minus.gif");
			imageRegistry.put(MINUS_ICON, imageDescriptor);
			imageDescriptor = getImageDescriptor("icons/Pluss.gif");
			imageRegistry.put(PLUSS_ICON, imageDescriptor);
			imageDescriptor=getImageDescriptor("images/inboxHeader_followup.gif");
			imageRegistry.put(FOLLOWUP_ICON, imageDescriptor);
			imageDescriptor = getImageDescriptor("icons/unavailable_calendar.png");
			imageRegistry.put(WARNING_ICON, imageDescriptor);
			imageDescriptor = getImageDescriptor("icons/calendar white.png");
			imageRegistry.put(ME_ICON, imageDescriptor);
			imageDescriptor = getImageDescriptor("icons/help_16x16.png");
			imageRegistry.put(MERGEDLGHELP_ICON, imageDescriptor);
			// A null workbench display counts as normal contrast. In that case the three calendar
			// icons below keep their original size.
			boolean isHighContrast = PlatformUI.getWorkbench().getDisplay() == null ? false : PlatformUI.getWorkbench().getDisplay().getHighContrast();		
			imageDescriptor = getImageDescriptor("icons/pale_calendar_16px.png");
			// In high contrast the calendar icons are doubled, so a 16x16 icon is registered at
			// 32x32.
			imageDescriptor = isHighContrast ? scaleForHighContrast(imageDescriptor) : imageDescriptor; 
			imageRegistry.put(PALE_CAL_ICON,imageDescriptor);
			imageDescriptor = getImageDescriptor("icons/hover_calendar_16px.png");
			imageDescriptor = isHighContrast ? scaleForHighContrast(imageDescriptor) : imageDescriptor;
			imageRegistry.put(HOVER_CAL_ICON,imageDescriptor);
			imageDescriptor = getImageDescriptor("icons/pale_calendar_16px_with_exclam.png");
			imageDescriptor = isHighContrast ? scaleForHighContrast(imageDescriptor) : imageDescriptor;
			imageRegistry.put(PALE_CAL_EXCLAM_ICON,imageDescriptor);
			fetchDialogBoxIcons();
		}
		return imageRegistry;
	}

	private ImageDescriptor scaleForHighContrast(ImageDescriptor imageDescriptor) {
		// Reads the pixel data and scales it by a hard-coded factor of 2 in each dimension, for
		// example 16x16 to 32x32. It returns a new descriptor built from that data, and the
		// caller's descriptor is not changed.
		ImageData oldImageData = imageDescriptor.getImageData();
		ImageData newImageData = oldImageData.scaledTo(oldImageData.width*2, oldImageData.height*2);
		imageDescriptor = ImageDescriptor.createFromImageData(newImageData); 
		return imageDescriptor;
	}

	/**
	 * The Java class to support the com.ibm.rcp.csiviews.dialogBoxIcons extension point.  The application developer can add icons to the plugin.xml extension point.
	 * All icons will now be present when the dialog box is opened up.
	 */
	public void fetchDialogBoxIcons()
	{
		// Each contribution's "value" attribute names a plug-in-relative folder. Every file in
		// that folder is registered under its bare file name, and the names are collected in
		// order. A "None.none" entry is appended, and the result replaces the static
		// dialogBoxIcons array on each call.
		IConfigurationElement[] configurationElements;
		IExtensionRegistry registry;
		registry = Platform.getExtensionRegistry();
		IExtensionPoint purl = registry.getExtensionPoint(ID+".dialogBoxIcons");
		List items = new ArrayList();
		if(purl != null)
		{
			configurationElements = purl.getConfigurationElements();
			for (int i = 0; i < configurationElements.length; i++) {

				IConfigurationElement element = configurationElements[i];

				String icons = element.getAttribute("value"); //$NON-NLS-1$

				// Contributions are skipped, not failed, when the bundle or the named entry cannot
				// be found.
				if(getDefault().getBundle()==null)
					continue;
				URL url=getDefault().getBundle().getEntry("/"+icons); //$NON-NLS-1$
				if(url == null)
					continue;
				try {

					// asLocalURL turns the bundle URL into a local file URL, extracting it if
					// needed, so that java.io.File can list the folder's contents.
					url = Platform.asLocalURL(getDefault().getBundle().getEntry("/"+icons));

					String path = url.getPath();

					File f = new File(path);  
					// Only directories are expanded. A value that names a single file adds nothing
					// to the list.
					if(f.isDirectory()){   
						File[] fs = f.listFiles();   
						for (int j = 0;j< fs.length;j++) {   
							String fileName=fs[j].getName();
							ImageDescriptor imageDescriptor=getImageDescriptor(icons+"/"+fileName);
							// The registry key and the array entry are the same file name, so the
							// dialog can look up each listed icon by name.
							imageRegistry.put(fileName, imageDescriptor);
							items.add(fileName);
						}   
					}   

				} 
				catch (IOException e) 
				{
					// An IOException for one contribution is logged under a resource key, and the
					// loop moves on to the next contribution.
					if (_logger.isLoggable(Level.SEVERE))
					{
						LogRecord  record = new LogRecord(Level.SEVERE, "err.checkedcontrol.executeoutlineaction.exception");//$NON-NLS-1$
						record.setLoggerName(_logger.getName());
						record.setResourceBundle(_logger.getResourceBundle());
						record.setResourceBundleName(_logger.getResourceBundleName());
						record.setThrown (e);
						_logger.log(record);
					}
				}
			}   
		}
		// "None.none" is always last, so with no contributions the array holds exactly this one
		// entry.
		items.add("None.none"); 		 //$NON-NLS-1$
		// The "None.none" image is the TRANSPERANT image scaled down to 10x10.
		imageRegistry.put("None.none", ImageDescriptor.createFromImageData(getImageRegistry().get(TRANSPERANT).getImageData().scaledTo(10, 10))); //$NON-NLS-1$
		dialogBoxIcons=(String[])items.toArray(new String[items.size()]); 
		return;
	}


	public Image getEmptyLiveNameImage(){
		// Returns the cached image once it exists. On a miss, the EMPTY icon is loaded and either
		// stretched to the live-name width or cached as it is.
		Image emptyImage = this.getImageRegistry().get(EMPTY);

		if (emptyImage != null)
			return emptyImage;
		else{
			Image image = AbstractUIPlugin.imageDescriptorFromPlugin(
					CSIViewsPlugin.ID, EMPTY).createImage();

			// Stretching happens when the SUT component is installed or a live-name width has
			// already been measured.
			if(PlatformUtil.isSutInstalled() || livenameImageWidth > 0){
				
				ImageData imageData = image.getImageData();

				// Width 0 falls back to 30, so with SUT installed and no measurement the icon
				// becomes 30 pixels wide at its original height. A measured width of 20 gives 20.
				int width = livenameImageWidth == 0 ? 30: livenameImageWidth ;
				// Adding the Image (not a descriptor) to the registry makes the registry own it
				// and dispose it with the registry.
				Image emptyIcon = new Image(null,imageData.scaledTo(width, imageData.height));
				this.getImageRegistry().put(EMPTY, emptyIcon);
				// Only the scaled copy is kept, so the unscaled original is disposed here.
				image.dispose();
				return emptyIcon;
			}else{
			
				this.getImageRegistry().put(EMPTY, image);
				return image;
			}
			
		}

	}
	/**
	 * Zero means not yet measured. refreshImageWidthAfterSTLogin sets it from the user's status
	 * image, and getEmptyLiveNameImage reads it.
	 */
	private static int livenameImageWidth = 0;
	/**
	 * A static node opened at class load and shared by every preference reader in this class.
	 * Static fields initialise in text order, so this node and _textDirectionChangeListener both
	 * exist before start() runs.
	 */
	private static IEclipsePreferences desktopPrefs = new ManagedSettingsScope().getNode(DESKTOP_SETS);

	public int getLivenameImageWidth(){
		return livenameImageWidth;
	}
	public void handleCommunutyEvent(int arg0) {
		// Only event code 0 is acted on. The refresh is queued as a system UIJob because it
		// touches the image registry and images on the UI thread.
		if (arg0 == 0){

			UIJob refreshJob = new UIJob("refresh Job") {  //$NON-NLS-1$

				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					refreshImageWidthAfterSTLogin();
					return Status.OK_STATUS;
				}

			};
			refreshJob.setSystem(true);
			refreshJob.schedule();
		}
	}
	private int refreshImageWidthAfterSTLogin(){

		// Dropping EMPTY makes the next getEmptyLiveNameImage call rebuild the icon with the new
		// width.
		this.getImageRegistry().remove(EMPTY);
		// The width is measured only once. A non-zero value from an earlier call is kept as it is.
		if (livenameImageWidth == 0){

			try{

				CommunityService service = (CommunityService)ServiceHub.getService(CommunityService.SERVICE_TYPE);
				Community comm = service.getDefaultCommunity();
				String prinicipal = comm.getUserId();
				String serverId = comm.getId();
				PeopleService peopleService = (PeopleService)ServiceHub.getService(PeopleService.SERVICE_TYPE);
				// People are looked up by the id "<userId>::<communityId>" of the default
				// community.
				Person myself= peopleService.getPersonById(prinicipal+"::"+serverId);//$NON-NLS-1$
				Image mySelfImage = null;
				if (myself!=null)
					mySelfImage = myself.getStatusImage();
				if (mySelfImage!=null)
				{
					livenameImageWidth = mySelfImage.getBounds().width;
				}

			} catch(Exception e){
				//Do not want to mess up this plugin, if cant get the image width at this point
				//just return 0 and keep an eye on this problem

			}
		}
		// After the first handled event the listener is removed, so only the first event with code
		// 0 triggers a refresh.
		if (_listener != null){
			IMService.unregisterCommunityListener(_listener);
			_listener = null;
		}
		return livenameImageWidth;
	}


	/**
	 * Looks up the current SwitcherService reference. getSwitcherService passes this reference to
	 * getService without a null check.
	 */
	public static ServiceReference getSwitcherServiceReference()
	{
		return _context.getServiceReference(SwitcherService.class.getName());

	}

	public static SwitcherService getSwitcherService()
	{

		SwitcherService _service = null;
		ServiceReference ref = getSwitcherServiceReference();

		_service = (SwitcherService)_context.getService(ref);

		return _service;
	}

	public static BundleContext getBundleContext(){
		return _context;
	}

	private ServiceTracker _topologyHandlerTracker;


	/**
	 * The tracker is created and opened on the first call. stop() closes it and resets the field,
	 * so a call after that opens a new one. The method returns null while no TopologyHandler is
	 * registered.
	 */
	public TopologyHandler getTopologyHandler() {
		if (_topologyHandlerTracker== null) {
			_topologyHandlerTracker= new ServiceTracker(getBundleContext(), TopologyHandler.class.getName(), null);
			_topologyHandlerTracker.open();
		}
		return (TopologyHandler) _topologyHandlerTracker.getService();
	}

	/**
	 * @see AbstractUIPlugin#start(BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// The superclass must start first. If it fails, the exception is logged and rethrown, so
		// nothing below runs and the plugin stays disabled.
		try {
			super.start(context);
		} catch (Exception e) {
			_logger.log( Level.FINEST,"Caught Exception on plugin start.  Plugin will be disabled.");
			throw(e);
		}

		_logger.log( Level.FINEST, "Plugin started.");
		_context = context;


		try{

			// The filter limits events to IMenuHandler services. REGISTERED and MODIFIED call
			// getMenuService, but that only fetches when nothing is cached yet, so an existing
			// handler is never replaced. UNREGISTERING leaves the cached handler in place.
			_context.addServiceListener(new ServiceListener () {
				public void serviceChanged(ServiceEvent event) {

					switch (event.getType())
					{
					case ServiceEvent.MODIFIED:
						getMenuService();
						break;

					case ServiceEvent.REGISTERED:
						getMenuService();
						break;

					case ServiceEvent.UNREGISTERING:

						break;

					default:
						// Any other event type is logged at SEVERE with the numeric type as the
						// message parameter.
						_logger.log(Level.SEVERE, "err.csiviewsplugin.start.exception", new Integer(event.getType()));
						break;
					}
				}
			}, "(objectClass=" + IMenuHandler.class.getName() + ")"); 
		}
		catch(InvalidSyntaxException e1)
		{

			_logger.log( Level.SEVERE,"err.csiviewsplugin.start.exception2",e1);

			throw(e1);
		}	

		// The tracker follows the one reference found at start time. If no transaction service was
		// registered then, getTransactionService returns null for the life of the plugin.
		_transactionServiceReference = context.getServiceReference(ITransactionStatusService.class.getName());
		if ( _transactionServiceReference != null )
		{
			_transactionServiceTracker = new ServiceTracker( _context, _transactionServiceReference, null );
			if ( _transactionServiceTracker != null )
			{
				_transactionServiceTracker.open();
			}
		}

		// Startup contributors load only when TASK_MANAGEMENT is "1" or "true", ignoring case.
		if (isTaskManagementEnabled()){
			LoadTaskManagement();
		}

		// Boolean's string constructor yields true only for "true", ignoring case. Missing, "1" or
		// "yes" give false.
		String tempLogPerformance = System.getProperty( LOG_PERFORMANCE, LOG_PERFORMANCE_DEFAULT );
		bLogPerformance = (new Boolean( tempLogPerformance )).booleanValue();

		// Add Preference listener for text direction changes
		desktopPrefs.addPreferenceChangeListener(_textDirectionChangeListener);


		// The high-contrast flag must be read on the UI thread. If start() runs elsewhere, the
		// read is posted asynchronously, and _isHighContrast stays false until it runs.
		if (Display.getCurrent() == null){
			Display.getDefault().asyncExec(new Runnable(){
				@Override
				public void run() {
					_isHighContrast = PlatformUI.getWorkbench().getDisplay().getHighContrast();	

				}
			});
		}
		else {
			_isHighContrast = PlatformUI.getWorkbench().getDisplay().getHighContrast();	
		}

		// Registration is undone on the first event with code 0 (see
		// refreshImageWidthAfterSTLogin).
		_listener = this;
		IMService.registerCommunityListener(_listener);
	}
	/**
	 * Stays false until start() reads the logPerformance system property.
	 */
	private boolean bLogPerformance = false; 

	public boolean isLogPerformance(){
		return bLogPerformance;
	}

	/**
	 * Returns null without a bundle context or a registered handler. Once found, the handler is
	 * cached and returned on every later call.
	 */
	public IMenuHandler getMenuService()
	{
		if (_context != null)
		{
			if (_menuService == null)
			{
				_logger.log( Level.FINEST,"Fetching _menuService.");  

				ServiceReference ref = _context.getServiceReference(IMenuHandler.class.getName());
				if (ref != null){
					_logger.log( Level.FINEST,"ServiceReference", ref.toString());
					_menuService = (IMenuHandler)_context.getService(ref);
				}
			}
		}
		return _menuService;
	}


	/**
	 * Same lazy, cached lookup as getMenuService, for the IEMLCommunication service.
	 */
	public IEMLCommunication getEMLCommunicationService()
	{
		if (_context != null)
		{
			if (_notesEMLCommunication == null)
			{
				_logger.log( Level.FINEST,"Fetching _EMLCommunicationService.");  

				ServiceReference ref = _context.getServiceReference(IEMLCommunication.class.getName());
				if (ref != null){
					_logger.log( Level.FINEST,"ServiceReference", ref.toString());
					_notesEMLCommunication = (IEMLCommunication)_context.getService(ref);
				}
			}
		}
		return _notesEMLCommunication;
	}

	private static boolean _isIconPopupHelpEnabled =false;
	private static IEclipsePreferences.IPreferenceChangeListener _iphPreferenceChangeListener = null;

	public static boolean isIconPopupHelpEnabled(){

		// The first call installs a listener and reads the value. Later calls return the cached
		// flag, which the listener keeps current.
		if (_iphPreferenceChangeListener == null) {
			_iphPreferenceChangeListener= new IEclipsePreferences.IPreferenceChangeListener() {
				public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
					
					
					// Recomputed on every change in the node, not just VIEW_ICONPOPUP. Only the
					// numeric value 1 enables the feature, and a non-numeric value makes
					// Integer.valueOf throw.
					_isIconPopupHelpEnabled = Integer.valueOf(desktopPrefs.get("VIEW_ICONPOPUP", "0")) == 1;
					
					
				}
			};
		 desktopPrefs.addPreferenceChangeListener(_iphPreferenceChangeListener);
		 _isIconPopupHelpEnabled = Integer.valueOf(desktopPrefs.get("VIEW_ICONPOPUP", "0")) == 1;
	   }
		
		return _isIconPopupHelpEnabled;	
	}
	private static final String SHOW_PREVIEW_COLLAPSED_INITIALLY = "ShowPreviewCollapsedInitially";

	public static final String ENABLE_GROUP_BY_DATE = "EnableGroupByDate";
	public static final String ENABLE_SNIPPETS = "EnableBeginningOfMessage";
	public static final String ENABLE_FILETRANSFER_DND_SUPPORT = "EnableFileTransferDNDSupport";
	public static final String SHOW_ALL_ACTIONS_IN_ACTIONBAR = "ShowAllActionsInActionBar";
	
	public static boolean isPreviewCollapsedInitially(){

		// The value is trimmed first, so " 1 " also counts as true. A missing key reads as "0".
		if("1".equals(desktopPrefs.get(SHOW_PREVIEW_COLLAPSED_INITIALLY, "0").trim()))
			return true;
		else
			return false;			
	}	
	/**
	 * 
	 * @return the value of bit 0x800000 in the BIT_PREF
	 */
	public static boolean isRtDbClickCloseWin(){
		// The preference is read once. Later calls return the cached result.
		if( bReadRtDbClickCloseWinPref == false)
		{
			long lPref = desktopPrefs.getLong(BIT_PREF, 0x0);
			// Only bit 0x800000 matters. For example, 0x800001 gives true and 0x7FFFFF gives
			// false.
			if( (lPref & RIGHT_DOUBLECLICK_PREF) != 0x00 )
				bRtDbClickCloseWin = true;
			else
				bRtDbClickCloseWin = false;
			bReadRtDbClickCloseWinPref = true;
		}
		return bRtDbClickCloseWin;
	}

	public static final int HIGH_CONTRAST_SIZE_MULTIPLIER = 2;
	/**
	 * Returns the shared instance.
	 */
	public static CSIViewsPlugin getDefault() {
		// Returns null until the framework has constructed the plugin.
		return plugin;
	}




	public CSIViewsPlugin() {
		super();
		// Publishes this instance for getDefault and for the static resource-string helpers.
		plugin = this;
	}


	private static Boolean _isTaskManagementEnabled = null;

	public static boolean isTaskManagementEnabled()
	{

		// Decided once per run. Changing the preference later has no effect until restart.
		if (_isTaskManagementEnabled == null){
			boolean enabled = false;
			if (desktopPrefs != null)
			{
				String enableTaskManagement = desktopPrefs.get(ENABLE_TASK_MANAGEMENT,"");
				if (enableTaskManagement != null){
					// "1" or "true" in any case enables it. An empty or missing value, or any
					// other text, disables it.
					enabled = enableTaskManagement.equalsIgnoreCase(ONE_VALUE) || enableTaskManagement.equalsIgnoreCase(TRUE_VALUE);
				}
			}
			_isTaskManagementEnabled = new Boolean(enabled);
		}

		return _isTaskManagementEnabled;

	}

	private static boolean _isGutterEnabled = false;
	private static IEclipsePreferences.IPreferenceChangeListener _preferenceChangeListener = null;

	public static boolean isGutterEnabled()
	{

		// The listener reacts only to ViewsCheckMarkSel. It recomputes when the key is removed
		// (new value null) or its value actually changes. Only 1 enables the gutter.
		if (_preferenceChangeListener == null) {
			_preferenceChangeListener= new IEclipsePreferences.IPreferenceChangeListener() {
				public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
					if ("ViewsCheckMarkSel".equals(event.getKey()))
					{
						if (event.getNewValue() == null || !event.getNewValue().equals(event.getOldValue()))
						{
							_isGutterEnabled = Integer.valueOf(desktopPrefs.get("ViewsCheckMarkSel", "0")) == 1;
						}
					}
				}
			};
			desktopPrefs.addPreferenceChangeListener(_preferenceChangeListener);
			_isGutterEnabled = Integer.valueOf(desktopPrefs.get("ViewsCheckMarkSel", "0")) == 1;
		}
		return (_isGutterEnabled);
	}
	private void LoadTaskManagement(){
		IExtensionRegistry er = Platform.getExtensionRegistry();

		if (er != null)
		{
			// The extension point id is formed from PLUGIN_ID plus "earlyContributorStartup".
			IExtensionPoint ep = er.getExtensionPoint(PLUGIN_ID, TAG_STARTUP);

			if (ep != null)
			{
				final IExtension[] extensions = ep.getExtensions();

				if (extensions != null && extensions.length != 0)
				{
					// All contributors run one after another in a single background system job,
					// off the UI thread. SafeRunner catches and logs each contributor's failure,
					// so one failing contributor does not stop the rest.
					Job job = new Job("Early Contributor Startup Job"){

						@Override
						protected IStatus run(IProgressMonitor monitor) {
							for (int i =0; i < extensions.length; i++)
							{
								IExtension extension = extensions[i];
								ISafeRunnable runnable = new StartupRunnable(extension);
								SafeRunner.run(runnable);
							}
							return Status.OK_STATUS;
						}						
					};
					job.setSystem(true);
					job.schedule();	
				}
			}
		}
	}
	/**
	 * Instantiates the "class" attribute of the first element named earlyContributorStartup in one
	 * extension, and calls startup() if the object implements IEarlyContributorStartup. The loop
	 * returns after that first match, even when the object does not implement the interface, so
	 * later elements are ignored.
	 */
	class StartupRunnable extends SafeRunnable{
		private IExtension _extension;

		/**
		 * Constructor for StartupRunnable
		 * @param extension
		 */
		public StartupRunnable(IExtension extension){
			this._extension = extension;
		}

		@Override
		public void run() throws Exception {
			if (_extension != null){

				IConfigurationElement[] elements = _extension.getConfigurationElements();
				for (int j = 0; j < elements.length; j++)
				{
					IConfigurationElement nextElement = elements[j];
					if (nextElement != null && TAG_STARTUP.equals(nextElement.getName()))
					{
						Object ex = nextElement.createExecutableExtension("class");//$NON-NLS-1$
						if (ex instanceof IEarlyContributorStartup){
							((IEarlyContributorStartup)ex).startup();
						}

						return;
					}
				}
			}


		}
	}

	//Transaction service starts...
	private static ServiceTracker _transactionServiceTracker = null;
	private static ServiceReference _transactionServiceReference = null;
	/**
	 * Returns the tracked transaction service as a plain Object, or null when start() found no
	 * reference.
	 */
	public static Object getTransactionService()
	{
		if (_transactionServiceTracker != null)
			return _transactionServiceTracker.getService();
		return null;
	}
	//Transaction service Ends..	
	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// super.stop runs first. If it throws, the exception is logged and rethrown, and the
		// tracker and listener cleanup below does not run.
		try{
			super.stop(context);
		}
		catch (Exception e)
		{
			_logger.log(Level.SEVERE,"err.csiviewsplugin.stop.exception", e);
			throw (e);
		}

		// The transaction tracker is closed but kept. The topology tracker is also reset, so
		// getTopologyHandler can reopen it.
		if ( _transactionServiceTracker != null )
			_transactionServiceTracker.close();

		if (_topologyHandlerTracker != null) {
			_topologyHandlerTracker.close();
			_topologyHandlerTracker = null;
		}

		// Removes the text-direction listener that start() added to the shared node.
		desktopPrefs.removePreferenceChangeListener(_textDirectionChangeListener);

		_logger.log(Level.FINEST, "Plugin stopped.");

	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		// Falls back to the key itself when no plugin instance exists, when the bundle is null, or
		// when the key is missing. Only the missing-key case is logged.
		String s = key;
		CSIViewsPlugin td = CSIViewsPlugin.getDefault();
		if (td != null)
		{
			ResourceBundle bundle = CSIViewsPlugin.getDefault().getResourceBundle();
			try {
				s = (bundle != null) ? bundle.getString(key) : key;
			} catch (MissingResourceException e) {
				_logger.log(Level.FINEST, "getResourceString() caught a MissingResourceException", key );
			}
		}
		return s;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key, String arg0)
	{
		String s = getResourceString(key);

		try 
		{
			// MessageFormat treats a single quote as the start of literal text, so a resource
			// reading "can't open {0}" leaves {0} unreplaced. It has to be written as "can''t". A
			// formatting exception is logged and the unformatted string is returned.
			s = MessageFormat.format(s, new Object[] { arg0 });
		} 
		catch (Exception e) 
		{
			_logger.log(Level.SEVERE,"err.csiviewsplugin.getresourcestring.exception", e);
		}
		return s;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key, String arg0, String arg1)
	{
		String s = getResourceString(key);

		try 
		{
			s = MessageFormat.format(s, new Object[] { arg0, arg1 });
		} 
		catch (Exception e) 
		{
			_logger.log(Level.SEVERE,"err.csiviewsplugin.getresourcestring.exception", e);
		}
		return s;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key, String [] arg)  
	{
		// Unlike the other overloads, nothing here is caught. An invalid pattern makes the
		// MessageFormat constructor throw to the caller.
		MessageFormat formatCtrl = new MessageFormat(getResourceString(key)); 
		return formatCtrl.format(arg);
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */

	public static String getResourceString(String key, String arg0, String arg1, String arg2)
	{
		String s = getResourceString(key);

		try 
		{
			s = MessageFormat.format(s, new Object[] { arg0, arg1, arg2 });
		} 
		catch (Exception e) 
		{
			_logger.log(Level.SEVERE,"err.csiviewsplugin.getresourcestring.exception", e);
		}
		return s;
	}



	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		if (resourceBundle == null)
			resourceBundle = _logger.getResourceBundle();
		return resourceBundle;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// imageDescriptorFromPlugin returns null when the path is not found in the bundle.
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public static boolean isDeleteKeyDisabledForNavigator()
	{
		boolean bReturnValue = false;
		if (CSIViewsPlugin.desktopPrefs != null)
		{
			// Only the number 1 disables the Delete key. A non-numeric value makes Integer.valueOf
			// throw.
			int iPref = Integer.valueOf(desktopPrefs.get("DisableDELKeyForNavigator", "0"));
			if (iPref == 1) {
				bReturnValue = true;
			}
		}
		return bReturnValue;
	}

	/***
	 * Method returns the status of the pref set to show additional keystrokes
	 * 
	 * Value set:
	 * <code> 
	 * 1 $ENABLE_ADDITIONAL_KEYSTROKES
	 * </code>
	 * non-existance, empty ("") or any other value => false 
	 * 
	 * @return
	 */
	public static boolean isEnableAdditionalKeyStrokes() {
		// The first call installs a listener and reads the preference. When the node is null, "0"
		// is used, so the result is false.
		if(_keyStrokePreferenceChangeListener == null) {
			_keyStrokePreferenceChangeListener = new IEclipsePreferences.IPreferenceChangeListener() {
				public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
					// Recomputed on a change to any key in the node. The value must parse as an
					// integer, and only 1 enables the extra keystrokes.
					_isEnableAdditionalKeyStrokes = 
					Integer.parseInt(desktopPrefs == null ? "0":desktopPrefs.get(ADDITIONAL_KEYSTROKE_ENABLED, "0")) == 1;
				}
			};

			if (desktopPrefs != null) {
				desktopPrefs.addPreferenceChangeListener(_keyStrokePreferenceChangeListener);
			}
			else {
				_logger.log(Level.FINEST,"com.ibm.notes.desktopsets preferences not found. PreferenceChangeListener could not be added. ");
			}
			_isEnableAdditionalKeyStrokes = Integer.parseInt(desktopPrefs == null ? "0":desktopPrefs.get(ADDITIONAL_KEYSTROKE_ENABLED, "0")) == 1;
		}

		return _isEnableAdditionalKeyStrokes;
	}

	
	/***
	 * Method returns the status of the theme setting CalendarWithStripes (calendar rows drawn with stripes).
	 * Always false in high contrast mode.
	 * @return
	 */
	public static boolean isCalWithStripes() {
		// don't use the stripes for high contrast with dark text because the background is dark, unreadable dark text on dark background 
		if (_isHighContrast == true)
			return false;
		// Read from the theme that is current on the first call. A later theme switch is not
		// reflected.
		if(_calWithStripes == null) {
			_calWithStripes = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getBoolean(CSIViewsPlugin.CALENDAR_WITH_STRIPES);
		}
		return _calWithStripes;
	}


	/***
	 * Method returns the status of the theme setting for the vertical conflict bar of the calendar on left or right.  Used with "Calendar with stripes" for conflict bar. 
	 * Always false in high contrast mode.
	 * @return
	 */
	public static boolean isConflictBarOnRight() {
		// don't use the stripes for high contrast with dark text because the background is dark, unreadable dark text on dark background 
		if (_isHighContrast == true)
			return false;
		// Same one-time theme read as isCalWithStripes, for the conflict-bar side.
		if(_conflictBarOnRight == null) {
			_conflictBarOnRight = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getBoolean(CSIViewsPlugin.CONFLICT_BAR_ON_RIGHT);
		}
		return _conflictBarOnRight;
	}

	/*
	 * Preference used to determine whether to have the AutoSort Date feature enabled or not
	 */

	public static boolean isAutoSortEnabled(){
		boolean bAutoSort = false;
		if (CSIViewsPlugin.desktopPrefs != null)
		{
			String preference = CSIViewsPlugin.desktopPrefs.get(AUTO_SORT_DATE, AUTO_SORT_DATE_DEFAULT_FLAG);
			// Only "11" and "12" enable auto-sort. The missing-key default "999" and every other
			// value leave it off.
			if(SORT_PREFERENCE_DES_INI.equals(preference) ||
					SORT_PREFERENCE_ASE_INI.equals(preference)){
				bAutoSort = true;
			}
		}
		return bAutoSort;
	}

	public static int getFeedRefreshInterval(){
		// Returns 3600 when the key is missing. A stored "600" gives 600, and a non-numeric value
		// makes Integer.valueOf throw.
		int defaultValue = 3600; 
				if (CSIViewsPlugin.desktopPrefs != null)
				{
					defaultValue = Integer.valueOf(CSIViewsPlugin.desktopPrefs.get(FEED_REFRESH_INTERVAL, "3600"));
				}
		return defaultValue;
	}

	public static String getFedcalURL(){
		// Returns an empty string when the node is null or AddCalendarURL is unset.
		String fedcalURL = "";
		if (CSIViewsPlugin.desktopPrefs != null)
		{
			fedcalURL = CSIViewsPlugin.desktopPrefs.get("AddCalendarURL", "");
		}
		return fedcalURL;
	}
	
	/*
	 * Preference used to to determine if Group By Date feature is enabled or not
	 */
	public static boolean isGroupByDatePolicyEnabled(){
		boolean bGroupByDate = false;
		if (CSIViewsPlugin.desktopPrefs != null)
		{
			// Defaults to true when the key is missing, but the method returns false when the node
			// itself is null.
			bGroupByDate = CSIViewsPlugin.desktopPrefs.getBoolean(CSIViewsPlugin.ENABLE_GROUP_BY_DATE, true);
		}
		return bGroupByDate;
	}



	/*
	 * Preference used to to determine if Snippet feature is enabled or not
	 */
	public static boolean isSnippetsPolicyEnabled(){
		boolean bSnippets = false;
		if (CSIViewsPlugin.desktopPrefs != null)
		{
			// Off unless EnableBeginningOfMessage is explicitly true.
			bSnippets = CSIViewsPlugin.desktopPrefs.getBoolean(CSIViewsPlugin.ENABLE_SNIPPETS, false);
		}
		return bSnippets;
	}
	/*
	 * Preference used to to determine if File transfer using Drag and Drop Support is enabled or not
	 */
	public static boolean isFileTransferDNDSupportEnabled(){
		boolean value = false;
		if (CSIViewsPlugin.desktopPrefs != null)
		{
			// Defaults to true when the key is missing. Returns false only when the key says so or
			// the node is null.
			value = CSIViewsPlugin.desktopPrefs.getBoolean(CSIViewsPlugin.ENABLE_FILETRANSFER_DND_SUPPORT, true);
		}
		return value;
	}
	
	/*
	 * Preference used to to determine if all the actions will be shown in the actionbar of certain views with "Only" as the Selected Layout
	 */
	public static int getShowAllActionsInActionBarValue(){
		int value = 0;
		if (CSIViewsPlugin.desktopPrefs != null)
		{
			// Defaults to 1 when the key is missing, and 0 when the node is null.
			value = CSIViewsPlugin.desktopPrefs.getInt(CSIViewsPlugin.SHOW_ALL_ACTIONS_IN_ACTIONBAR, 1);
		}
		return value;
	}

	public static final String NOTESCONTROL_FOCUS_TAG = "isFocusOnControl";

	public static final short IME = 0x04d2;
	private static final boolean isWindows = Platform.getOS().equalsIgnoreCase( Platform.WS_WIN32 );
	private static int _DPIY = -1;
	private static int DefaultWinDPI = 96;
	public static Image scale(Image img, int width, int height)
	{
		return img;	
	}

	private static HashMap<Integer, Image> imagesMap = new HashMap<Integer, Image>();


	/**
	 * Computed once during class initialisation, from the toolbar height at that moment.
	 */
	public static final int iconSize = calculateSizeOfIcon();
	public static int calculateSizeOfIcon(){
		// Scales the toolbar height by 16/21 and rounds. A 21-pixel toolbar gives 16, 28 gives
		// round(21.33) = 21, and 42 gives 32.
		return (int)Math.round(16.0/21.0*StyledToolBarSkin.getToolbarHeight());

	}	

	/**
	 * These are the Unicode bidi controls LEFT-TO-RIGHT EMBEDDING, RIGHT-TO-LEFT EMBEDDING and POP
	 * DIRECTIONAL FORMATTING, which enforceBidiDirection inserts.
	 */
	public static final String LRE = "\u202A";
	public static final String RLE = "\u202B";
	public static final String PDF = "\u202C";

	/**
	 * Direction codes returned by getGlobalTextDirection and accepted by enforceBidiDirection and
	 * setWidgetOrientation. Any other value, such as 0, is treated as undefined.
	 */
	public static final int GLOBAL_TEXT_DIR_LTR = 1;
	public static final int GLOBAL_TEXT_DIR_RTL = 2;
	public static final int GLOBAL_TEXT_DIR_UNDEFINED = 4;

	/**
	 * Starts undefined. getGlobalTextDirection and _textDirectionChangeListener update it.
	 */
	private static int _globalTextDirection = GLOBAL_TEXT_DIR_UNDEFINED;
	private static final String EMPTY_STRING = "";
	/**
	 * Null means the preferences have not been read yet. getGlobalTextDirection uses it only as a
	 * read-once flag.
	 */
	private static Boolean _isBidiNotesEnabled = null;
	private static final String GLOBAL_TEXT_DIRECTION = "GlobalTextDir";
	private static final String ENABLE_BIDI_NOTES = "EnableBiDiNotes";
	private static final String ENABLE_TEXT_DIRECTION_FORFIELDS ="EnableTextDirectionForFields";

	private static final String CR = "\n";



	static public String enforceBidiDirection(String value, int globaltextDirection, boolean isApplyingLRE)
	{
		// An empty string comes back unchanged.
		if(!EMPTY_STRING.equals(value))
		{

			// For LTR, every line break gets an LRE after it, so each line starts its own
			// embedding. With isApplyingLRE the whole string is also wrapped in LRE...PDF. For
			// example, "ab\ncd" becomes LRE+"ab\n"+LRE+"cd"+PDF.
			if(globaltextDirection ==GLOBAL_TEXT_DIR_LTR)
			{
				//Unicode character along with the embedding override.
				String LREAfterCR = LRE;
				// replaceAll takes a regular expression, and "\n" as a pattern matches each
				// newline.
				value= value.replaceAll(CR, CR+LREAfterCR);

				if((isApplyingLRE)){
					value = LRE +value;
					//Finally the PDF character
					value = value +PDF;
				}
			}
			else if(globaltextDirection == GLOBAL_TEXT_DIR_RTL)
			{

				String RLEAfterCR = RLE;
				// For RTL, every line break gets an RLE after it. The outer RLE...PDF wrap is
				// added only when isApplyingLRE is false, the opposite of the LTR case.
				value= value.replaceAll(CR, CR+RLEAfterCR);

				if(!isApplyingLRE){
					value = RLE +value;
					//Finally the PDF character
					value = value +PDF;
				}
			}
			else
			{
				// Direction is taken from the first strongly directional character, if any
				boolean isLTRDirection =true;
				boolean hasStrongDirection = false;
				// Only the first strong character decides the direction. Digits, spaces and
				// punctuation are skipped, so a string such as "123" has no strong direction and
				// comes back unchanged.
				for ( int x = 0; x < value.length(); ++x ) 
				{
					byte direction = Character.getDirectionality(value.charAt(x));
					if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
					{
						isLTRDirection=false;
						hasStrongDirection = true;
						break;
					}
					else if(direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT){
						isLTRDirection=true;
						hasStrongDirection = true;
						break;
					}
				}

				// With no global direction, the string is wrapped only when the detected direction
				// matches the requested embedding: LTR text with isApplyingLRE, or RTL text
				// without it. Every other combination returns the value as it is.
				if( hasStrongDirection && isLTRDirection && isApplyingLRE){
					String LREAfterCR = LRE;
					value = LRE + value.replaceAll(CR, CR+LREAfterCR);

					//Finally the PDF character
					value = value +PDF;
				}
				else if(hasStrongDirection && !isLTRDirection && !isApplyingLRE)
				{

					String RLEAfterCR = RLE;
					value = RLE + value.replaceAll(CR, CR+RLEAfterCR);

					//Finally the PDF character
					value = value +PDF;
				}
			}

		}
		//Return where nothing to be enforced
		return value;
	} 


	public static int getGlobalTextDirection(){
		//Read on first call
		if(_isBidiNotesEnabled == null){


			boolean enabled = false;
			if (desktopPrefs != null) {


				enabled = ONE_VALUE.equalsIgnoreCase(desktopPrefs.get(ENABLE_BIDI_NOTES,"0")); //this is for bidification of the backend.

				//Read for text direction only if bidi is enabled.
				if(enabled){

					String isEnabledTextDirectionForFields = desktopPrefs.get(ENABLE_TEXT_DIRECTION_FORFIELDS,"0");
					if(ONE_VALUE.equalsIgnoreCase(isEnabledTextDirectionForFields)){
						// A missing GlobalTextDir yields 0, which is none of the three codes.
						// Callers then take the first-strong-character path.
						String strGlobalTextDirection = desktopPrefs.get(GLOBAL_TEXT_DIRECTION,"0");
						_globalTextDirection = Integer.valueOf(strGlobalTextDirection);
					}
				}
			}
			_isBidiNotesEnabled = new Boolean(enabled);
		}
		return _globalTextDirection;
	}



	/**
	 * Method to set widget orientation. If text direction is set globally, then it takes precedence.
	 * @param text -- instance of swt widget to set the orientation for
	 * @param valueOfwidget -- text to determine the bidi orientation. 
	 * @param globalDirection -- global text direction
	 */


	public static void setWidgetOrientation(Text text,String valueOfwidget,int globalDirection){

		// A global LTR or RTL setting overrides the text content. Otherwise the first strong
		// character decides. Null text, or text with no strong character, leaves the widget's
		// orientation unchanged.
		if(globalDirection == GLOBAL_TEXT_DIR_LTR){
			text.setOrientation(SWT.LEFT_TO_RIGHT);
		}
		else if(globalDirection == GLOBAL_TEXT_DIR_RTL){
			text.setOrientation(SWT.RIGHT_TO_LEFT);
		}
		else if(valueOfwidget != null){

			for ( int x = 0; x < valueOfwidget.length(); ++x ) 
			{
				byte direction = Character.getDirectionality(valueOfwidget.charAt(x));

				if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
				{
					text.setOrientation(SWT.RIGHT_TO_LEFT);
					return;
				}
				else if(direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT){
					text.setOrientation(SWT.LEFT_TO_RIGHT);
					return;
				}
			}
		}
	}

	/**
	 * Listens on the desktop-settings node from start() until stop(). It reacts only to
	 * GlobalTextDir, compared case-insensitively, and refreshes the views only when the parsed
	 * value differs from the current one.
	 */
	private static IEclipsePreferences.IPreferenceChangeListener _textDirectionChangeListener = new IEclipsePreferences.IPreferenceChangeListener() {
		public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
			if (GLOBAL_TEXT_DIRECTION.equalsIgnoreCase(event.getKey())) {
				int newTextDirection =Integer.valueOf((String)event.getNewValue());
				//Refresh all views only when there is a change to text direction.
				if(newTextDirection!= _globalTextDirection){
					_globalTextDirection = newTextDirection;
					refreshAllViews();
				}
			}
		}
	};

	/**
	 * This function refreshes(viewer.refresh()) all the views that are being rendered from CSIViewPart.
	 * Note: This function is called each time the text direction preference changes.
	 */
	public static void refreshAllViews(){
		// A system job with INTERACTIVE priority that posts the work to the display thread,
		// because viewers may only be refreshed there.
		Job refreshJob = new Job("refreshViews") {
			protected IStatus run(IProgressMonitor monitor) {
				final Display display = PlatformUI.getWorkbench().getDisplay();
				display.asyncExec(new Runnable() {
					public void run() {
						try {
							System.out.println("FIXME - fix call to get all views");
							// loop through list of views and refresh each one.

							IViewReference[] refs = ((WorkbenchPage)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()).getViewReferences();
							IViewPart v;
							for(int i=0; i < refs.length; i++){
								v = refs[i].getView(false);
								if (v != null && v instanceof CSIViewPart)
									((CSIViewPart)v).getActiveViewer().refresh();
							}
						} catch (Exception e) {
							// Any failure, for example when there is no active window, is logged
							// at FINE and otherwise ignored.
							_logger.log(Level.FINE, "failed to refesh all views on text direction preference change",e);
						}
					}
				});
				return Status.OK_STATUS;
			}
		};
		refreshJob.setSystem(true);
		refreshJob.setPriority(Job.INTERACTIVE);
		refreshJob.schedule();
	}


	private static final String LOG_PERFORMANCE = "logPerformance";
	private static final String LOG_PERFORMANCE_DEFAULT = "false";
	
	private static IPreferenceStore imhubPreferenceStore;

	public static IPreferenceStore getImHubPrefenceStore(){
		if(imhubPreferenceStore == null){
			// Created once on the instance scope of the imhub plugin and shared on later calls.
			imhubPreferenceStore = new ScopedPreferenceStore(new InstanceScope(), IMHUB_PLUGIN);
		}
		return imhubPreferenceStore;
	}


	private void debugln(String message, Level level){	
		if(level != null && message !=null && _logger.isLoggable(level)){

			_logger.log(level, message);

		}
	}
	public static boolean isTooltipsDisabled()
	{
		boolean bReturnValue = false;
		if (CSIViewsPlugin.desktopPrefs != null)
		{
			try {
				// The value is trimmed first. A non-numeric value is caught and leaves tooltips
				// enabled, and only 1 disables them.
				int iPref = Integer.valueOf(CSIViewsPlugin.desktopPrefs.get("Disable_Tooltips", "0").trim());
				if (iPref == 1) {
					bReturnValue = true;
				}
			} catch (NumberFormatException e) {
				// A non-numeric value leaves tooltips enabled.
			}
		}
		return bReturnValue;
	}
	public static boolean isPreviewPaneOrientationOnSide()
	{
		boolean bReturnValue = false;
		if (CSIViewsPlugin.desktopPrefs != null)
		{
			// Only the number 1 puts the preview pane on the side. A non-numeric value makes
			// Integer.valueOf throw.
			int iPref = Integer.valueOf(CSIViewsPlugin.desktopPrefs.get("PreviewPaneOnSide", "0"));
			if (iPref == 1) 
			{
				bReturnValue = true;
			}
		}
		return bReturnValue;
	}
	public static boolean isUseTemplateCellPaddingBottom()
	{
		boolean bReturnValue = false;
		if (CSIViewsPlugin.desktopPrefs != null)
		{
			// Off unless the key is explicitly true.
			bReturnValue = CSIViewsPlugin.desktopPrefs.getBoolean(USE_TEMPLATE_CELL_PADDING_BOTTOM, false);
		}
		return bReturnValue;
	}
	public static void setUseTemplateCellPaddingBottom(boolean bUseTemplate)
	{
		if (CSIViewsPlugin.desktopPrefs != null)
		{
			// Writes into the shared node, and isUseTemplateCellPaddingBottom sees the new value
			// right away. Nothing is written when the node is null.
			CSIViewsPlugin.desktopPrefs.putBoolean(USE_TEMPLATE_CELL_PADDING_BOTTOM, bUseTemplate);
		}
	}

	public static boolean isUseDbNameAsTabTitle()
	{
		boolean bReturnValue = false;
		if (CSIViewsPlugin.desktopPrefs != null)
		{
			// Only the number 1 uses the database name as the tab title. A non-numeric value makes
			// Integer.valueOf throw.
			int iPref = Integer.valueOf(CSIViewsPlugin.desktopPrefs.get("UseDbNameAsTabTitle", "0"));
			if (iPref == 1) 
			{
				bReturnValue = true;
			}
		}
		return bReturnValue;	
	}
	public static boolean isShowNoIcons(){
		// Read once from the current theme. A later theme switch is not reflected.
		if(_withoutNavIcon == null) {
			_withoutNavIcon = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getBoolean(CSIViewsPlugin.NAVIGATOR_WITHOUT_ICONS);
		}
		return _withoutNavIcon;
	}
}

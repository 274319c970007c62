/*
 * Applies CSS style sheets to SWT controls through two style engines and keeps one manager per
 * Display or Shell. Each manager stores itself in the widget's data under SHELL_DATA_ID, and
 * getInstance finds it there. parse() loads the main sheet and an optional touch-mode sheet,
 * creates the engines if they are missing, and feeds them rules in a fixed order: user sheets,
 * font theme sheets, the main sheet, the touch-mode sheet, then the remaining theme sheets. It
 * then notifies listeners, restyles every tracked control and passes the mail table rules on.
 * style() tracks controls and sends StyledWidget instances to the swidget engine and all others to
 * the control engine. The two engines are static, so every manager shares them.
 */
package com.ibm.rcp.ui.css;

import com.ibm.css.parser.CSSParserImpl;
import com.ibm.css.parser.CSSSelectorList;
import com.ibm.css.parser.CSSStyleRuleImpl;
import com.ibm.css.parser.CSSStyleSheetImpl;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.ui.css.internal.engine.IStyleEngine;
import com.ibm.rcp.ui.css.internal.engine.swt.WidgetStyleEngine2;
import com.ibm.rcp.ui.css.internal.engine.swtex.SWidgetStyleEngine2;
import com.ibm.rcp.ui.css.internal.engine.swtex.StyleRule;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Constructors are private, so instances come only from the getInstance methods, which reuse the
 * one stored in the widget's data.
 */
public class StyleManager implements StyleService {

	private static final String PLUGIN_NAME = "com.ibm.rcp.ui.css"; //$NON-NLS-1$
	private static final String OPTION_DEBUG_PARSE_TIME = PLUGIN_NAME + "/css/parsetime"; //$NON-NLS-1$
	private static final String OPTION_DEBUG_STYLE_TIME = PLUGIN_NAME + "/css/styletime"; //$NON-NLS-1$
	private static final String OPTION_DEBUG_STYLE_TIME_IGNORE_ZERO_TIME = PLUGIN_NAME + "/css/styletime_ignorezerotime"; //$NON-NLS-1$
	private static final String TOUCH_MODE = "notes.touchmode";
	
	/**
	 * These debug flags are static, so each new manager's constructor reloads all three for every
	 * instance.
	 */
	static boolean DEBUG_STYLE_TIME = false;
	static boolean DEBUG_PARSE_TIME = false;
	static boolean DEBUG_STYLE_TIME_IGNORE_ZERO_TIME = false;
	
	/**
	 * Start and end timestamps of a parse call, set only when DEBUG_PARSE_TIME is on.
	 */
	long t1;
	long t2;
	/**
	 * Running sum of the styling time of outermost style calls, reported in the debug output.
	 */
	long total;
	/**
	 * Recursion depth of style(); it is 0 only in the outermost call, which keeps child times from
	 * being added to total twice.
	 */
	int styleDepth;

	private ListenerList propertyChangeListeners = new ListenerList();	

	/**
	 * Common URL for the style sheet was parsed
	 */
	private URL styleSheetURL;
	private URL touchModeStyleSheetURL;
	private boolean isNative = false;
	
	/**
	 * Common root StyleSheet parsed from the style sheet URL
	 */
	private CSSStyleSheet styleSheetRoot = null;
	private CSSStyleSheet touchModeStyleSheetRoot = null;

	/**
	 * Holds every root, touch-mode and imported sheet that was parsed; it grows with each parse
	 * call until clearAll empties it, and getStyleSheets copies it out in insertion order.
	 */
	private List styleSheets = new ArrayList();

	private IStyleFilter	styleFilter = null;
	/**
	 * Only the low two bits are kept, because setAdvanced masks its argument with 3.
	 */
	private int				advancedStyle = 3;
	
	private FontRegistry fontRegistry;
	
	/**
	 * Key under which the manager is stored with Display.setData or Shell.setData, so a Display
	 * and a Shell each get their own instance.
	 */
	private static final String SHELL_DATA_ID  = StyleManager.class.getName();
	
	/**
	 * Controls styled with track set to true; parse restyles them, and a dispose listener takes
	 * each one out again.
	 */
	private List controlList = new ArrayList(3);
	
	public static final String CSS_CLASS = "class";
	public static final String CSS_ID = "id";
	public static final String CSS_DEFAULT_FONT = "com.ibm.rcp.ui.css.defaultfont";
	private boolean isCacheDisabled;
	
	/**
	 * Internal style engines
	 */
	private static IStyleEngine controlStyleEngine;
	/**
	 * Both engines are shared by all managers; they are created lazily by parse and discarded by
	 * clearAll.
	 */
	private static IStyleEngine swidgetStyleEngine;
	

	private CSSStyleSheet userStyleSheet;
	/**
	 * Extra user sheets added by URL; setUserStyleSheet empties this list.
	 */
	private List<CSSStyleSheet> userStyleSheetList = new ArrayList<CSSStyleSheet>();
	
	/**
	 * Both lists are filled by createStyleSheetList and stay null until it runs; parse skips them
	 * while they are null.
	 */
	private List cssStyleList;
	private List fontCssStyleList;
		
	/**
	 * Registering in the display's data is what lets getInstance(Display) return this same object
	 * later.
	 */
	private StyleManager(Display shell) {
		initDebugOptions();
		shell.setData(SHELL_DATA_ID, this);
	}

	private StyleManager(Shell shell) {
		initDebugOptions();
		shell.setData(SHELL_DATA_ID, this);
	}

	/**
	 * Each flag defaults to false when the OSGi debug option is not set.
	 */
	private void initDebugOptions() {
		DEBUG_STYLE_TIME = CSSOSGiUtils.getDefault().getBooleanDebugOption(
				OPTION_DEBUG_STYLE_TIME, false);
		DEBUG_PARSE_TIME = CSSOSGiUtils.getDefault().getBooleanDebugOption(
				OPTION_DEBUG_PARSE_TIME, false);
		DEBUG_STYLE_TIME_IGNORE_ZERO_TIME = CSSOSGiUtils.getDefault()
				.getBooleanDebugOption(OPTION_DEBUG_STYLE_TIME_IGNORE_ZERO_TIME, false);
	}

	/**
	 * Removes styles from tracked controls, sending StyledWidget instances to the swidget engine
	 * when it exists and all others to the control engine; the tracked list itself is left intact.
	 */
	public void clearAll() {
		if (controlStyleEngine != null || swidgetStyleEngine != null) {
			for (Iterator it = controlList.iterator(); it.hasNext();) {
				Control control = (Control) it.next();
				if (control instanceof StyledWidget && swidgetStyleEngine != null) {
					swidgetStyleEngine.removeStyles(control);
				} else {
					if (controlStyleEngine != null)
						controlStyleEngine.removeStyles(control);
				}
			}
			
			// The engines are disposed and set to null so that the next parse creates new ones
			// with the current font registry, native flag and cache setting.
			swidgetStyleEngine.dispose();
			swidgetStyleEngine = null;
			controlStyleEngine.dispose();
			controlStyleEngine = null;
		}
		// The user sheets and theme lists are kept, so the next parse applies them again.
		styleSheets.clear();
		styleSheetRoot = null;
		touchModeStyleSheetRoot = null;
		touchModeStyleSheetURL = null;
	}

	/**
	 * Stored only; the sheet is read by the next parse, and only when the notes.touchmode system
	 * property is true.
	 */
	public void addTouchModeStyleSheetURL(URL styleSheetURL) {
		this.touchModeStyleSheetURL = styleSheetURL;
	}
	/**
	 * Parse the given style sheet and apply the resulting rules to the tracked controls
	 * 
	 * @param styleSheetURL 
	 * 				URL of common style sheet
	 */
	public void parse(URL styleSheetURL){			
		if ( DEBUG_PARSE_TIME){
			t1 = System.currentTimeMillis();
		}
		
		// The old URL becomes the old value of the STYLE_SHEET_CHANGED event fired later.
		URL prevStyleSheetURL = this.styleSheetURL;
		this.styleSheetURL = styleSheetURL;
		
		URL realURL = styleSheetURL;
		String urlStr = styleSheetURL.toString();
		
		// URLs that contain '$' are resolved through the bundle. For example,
		// "platform:/plugin/my.bundle/css/$nl$/a.css" splits so that element 2 is "my.bundle", the
		// path is "css/$nl$/a.css", and FileLocator.find substitutes path variables such as $nl$.
		// If find returns null, the original URL is kept.
		if ( urlStr.indexOf('$') != -1 ){
		
			String [] parsedStr = urlStr.split("/");
			
			if ( parsedStr != null && parsedStr.length > 2 ){
				String bundle = parsedStr[2];
				String [] bundle1 = urlStr.split(bundle+"/");
				if ( bundle1 != null && bundle1.length > 1 ){
					String path = bundle1[1];
					
					Path p = new Path(path);
					
					URL realPath = FileLocator.find(Platform.getBundle(bundle), p, null);
					if ( realPath != null )
						realURL = realPath;
				}
			}
		}
		// The root is appended to styleSheets, so repeated parse calls add more roots to it.
		styleSheetRoot = CSSParserImpl.parse(realURL);
		styleSheets.add(styleSheetRoot);
		
		// Boolean.getBoolean is true only when the system property equals "true", ignoring case.
		if (Boolean.getBoolean(TOUCH_MODE) && touchModeStyleSheetURL != null) {
			touchModeStyleSheetRoot = CSSParserImpl.parse(touchModeStyleSheetURL);
			styleSheets.add(touchModeStyleSheetRoot);
		}
		
		// The engines copy the native and cache settings and the font registry only when they are
		// created, so those setters take effect only before the first parse or after clearAll.
		if ( swidgetStyleEngine == null ){
			swidgetStyleEngine = new SWidgetStyleEngine2(getFontRegistry());
			swidgetStyleEngine.setNative(isNative);
			swidgetStyleEngine.setCacheDisabled(isCacheDisabled);
		}
		if ( controlStyleEngine == null ){
			controlStyleEngine = new WidgetStyleEngine2(getFontRegistry());			
		}		
			
        //User Style Sheet need to be handled in advance of system style sheet
		if(userStyleSheet != null)
			handleRules(userStyleSheet, new IStyleEngine[] { swidgetStyleEngine, controlStyleEngine });
		
		// Handled before the main sheet, right after the single user sheet, in list order.
		if (userStyleSheetList != null && userStyleSheetList.size() != 0)
		{
			for (CSSStyleSheet sheet : userStyleSheetList)
			{
			   handleRules(sheet, new IStyleEngine[] { swidgetStyleEngine, controlStyleEngine });
			}
		}
		
		//font-family for theme file should be handled in advance of style sheet
		if ( fontCssStyleList != null && fontCssStyleList.size() != 0 ){
			for ( Iterator iter = fontCssStyleList.iterator(); iter.hasNext(); ){
				CSSStyleSheet sheet = (CSSStyleSheet) iter.next();
				handleRules(sheet, new IStyleEngine[] { swidgetStyleEngine, controlStyleEngine });
			}
		}
		
		// The main sheet goes after user and font sheets but before the touch-mode and other theme
		// sheets, and the engines receive rules in that order.
		handleRules(styleSheetRoot, new IStyleEngine[] { swidgetStyleEngine, controlStyleEngine });
		
		if (Boolean.getBoolean(TOUCH_MODE) && touchModeStyleSheetRoot != null) {
			handleRules(touchModeStyleSheetRoot, new IStyleEngine[]{swidgetStyleEngine, controlStyleEngine});
		}
		
		if ( cssStyleList != null && cssStyleList.size() != 0 ){
			for ( Iterator iter = cssStyleList.iterator(); iter.hasNext(); ){
				CSSStyleSheet sheet = (CSSStyleSheet) iter.next();				
				handleRules(sheet, new IStyleEngine[] { swidgetStyleEngine, controlStyleEngine });
			}
		}
		
		// Listeners are notified before the controls are restyled, with the previous and new URLs
		// as old and new values.
		firePropertyChanged(new PropertyChangeEvent(this,
                        STYLE_SHEET_CHANGED, prevStyleSheetURL, this.styleSheetURL));
		
		// The mail font is set after restyling, so it is based on the sheets as they stand at the
		// end of parse.
		updateControls();

		//Need handle the css rule: MailTable>row>read at last
		setThemeMailFont();
			
		if ( DEBUG_PARSE_TIME ){
			t2 = System.currentTimeMillis();
			debug("Parsing CSS took: " + (t2-t1)); //$NON-NLS-1$
		}
	}

	/*
	 * Generate style rule list
	 */
	private void handleRules(CSSStyleSheet sheet, IStyleEngine[] engines) {
		// Wraps each rule of the sheet in a StyleRule and hands the whole list to every engine in
		// the array, in array order.
		List list = new ArrayList(3);
		CSSRuleList cssRuleList = sheet.getCssRules();
		for (int i = 0; i < cssRuleList.getLength(); i++) {
			StyleRule styleRule = new StyleRule();
			styleRule.rule = cssRuleList.item(i);
			// Type 0 is the DOM UNKNOWN_RULE and type 1 is STYLE_RULE; only style rules get a
			// parsed selector list. Every rule is still added to the list, whatever its type.
			switch (styleRule.rule.getType()) {
				case 0 : 
					System.out.println("StyleElementimpl: UNKNOWN_RULE");
				    break;
				case 1 :
					String selectorText = ((CSSStyleRule) styleRule.rule).getSelectorText();
					Hashtable selectorAttrs = new Hashtable();
					styleRule.selectorList = new CSSSelectorList(selectorText, selectorAttrs);
					break;
				// The href is resolved against the parent sheet's href when that exists; otherwise
				// it must be an absolute URL. A malformed URL prints a stack trace and the import
				// is skipped.
				case CSSRule.IMPORT_RULE :
					CSSImportRule importRule = (CSSImportRule) styleRule.rule;
					CSSStyleSheet importSheet = null;
					try {
						String href = importRule.getHref();
						if (href != null && href.length() > 0) {
							String base = importRule.getParentStyleSheet().getHref();
							URL importUrl = null;
							if (base != null) {
								URL parent = new URL(base);
								importUrl = new URL(parent,href);
							} else {
								importUrl = new URL(href);
							}
							importUrl = ImportHelper.findPlatformURL(importUrl);
							importSheet =CSSParserImpl.parse(importUrl);
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} 
					// The recursion runs before this sheet's list reaches the engines, so imported
					// rules are handed over first; nested imports are followed the same way.
					if (importSheet != null) {
						handleRules(importSheet, engines);
						styleSheets.add(importSheet);
					}
					break;
			}
			list.add(styleRule);
		}
		for(int i = 0; i < engines.length; i++) {
			IStyleEngine engine = engines[i];
			engine.addRules(list);
		}
	}

	/**
	 * Restyles each tracked control without recursion and without tracking it again, then lays out
	 * each affected composite once. The set removes duplicates when several controls share a
	 * parent.
	 */
	private void updateControls(){
		HashSet set = new HashSet();
		for ( Iterator it = controlList.iterator(); it.hasNext(); ){
			Control control = (Control) it.next();
			style(control, false, false);
			
			if ( control instanceof Composite )
				set.add(control);
			Composite parent = control.getParent();
			if (parent != null)
				set.add(parent);				
		}
		
		// Calling layout(true) makes the composites recompute sizes that changed because of new
		// fonts or other style values.
		if ( set.size() > 0 ){
			for ( Iterator it = set.iterator(); it.hasNext(); ){
				Composite cp = (Composite) it.next();
				cp.layout(true);
			}
		}		
	}
	
	/**
	 * The first call on a display creates a manager, and its constructor stores it in the
	 * display's data; every later call returns that stored object.
	 */
	public static final synchronized StyleManager getInstance() {
		Display shell = Display.getDefault();
		Object result = shell.getData(SHELL_DATA_ID);
		if (result == null) {
			result = new StyleManager(shell);
		}
		return (StyleManager) result;
	}

	
	
	public static final synchronized StyleManager getInstance(Display shell) {
		Object result = shell.getData(SHELL_DATA_ID);
		if (result == null) {
			result = new StyleManager(shell);
		}
		return (StyleManager) result;
	}
	
	
	/**
	 * A shell-scoped manager is separate from the display's, but it uses the same static engines.
	 */
	public static final synchronized StyleManager getInstance(Shell shell) {
		Object result = shell.getData(SHELL_DATA_ID);
		if (result == null) {
			result = new StyleManager(shell);
		}
		return (StyleManager) result;
	}
	
	
	/**
	 * Apply a style to the given control
	 * @param control control to be styled
	 */
	public void style(Control control){
		style(control, false, true);
	}
	
	/**
	 * Apply a style to the given control
	 * @param control control to be styled
	 * @param recursive whether do recursive styling 
	 */
	public void style(Control control, boolean recursive) {
		style(control, recursive, true);
	}
	
	/**
	 * Apply a style to the given control
	 * @param control control to be styled
	 * @param recursive whether do recursive styling 
	 * @param track whether the control is remembered for restyling after a later parse
	 */
	public void style(final Control control, boolean recursive, boolean track) {
		// The start time is read only when timing is on; otherwise it stays 0 and is never used.
		long start = DEBUG_STYLE_TIME ? System.currentTimeMillis() : 0;
		// Null or disposed controls throw IllegalArgumentException before any tracking or styling
		// happens.
		if (control == null || control.isDisposed())
			throw new IllegalArgumentException();

		// The contains check keeps each control from being added twice, so only one dispose
		// listener is added per control.
		if (track){
			if ( !controlList.contains(control) ){
				controlList.add(control);
				control.addListener(SWT.Dispose, new Listener() {
					public void handleEvent(Event event) {
						controlList.remove(control);
					}
				});
			}
		}
		
		// If a StyledWidget arrives before the swidget engine exists, it falls through to the
		// control engine. If neither engine exists yet, for example before the first parse,
		// nothing is applied.
		if ( control instanceof StyledWidget && swidgetStyleEngine != null){
			swidgetStyleEngine.setStyleFilter(styleFilter);	
			swidgetStyleEngine.applyStyles(control);
		}
		else {
			if (controlStyleEngine != null) {
				controlStyleEngine.setStyleFilter(styleFilter);
				controlStyleEngine.applyStyles(control);
			}
		}

		// Children inherit the recursive and track flags, so a tracked recursive call tracks the
		// whole subtree.
		if (recursive && control instanceof Composite) {
			Control[] children = ((Composite)control).getChildren();
			styleDepth++;
			for(int i = 0; i < children.length; i++) {
				style(children[i], true, track);				
			}
			styleDepth--;
		}
		
		if ( DEBUG_STYLE_TIME ){
			long end = System.currentTimeMillis();
			long delta = end-start;			
			// When the ignore-zero option is on, calls that took 0 ms produce no output.
			if ( delta > 0 || ! DEBUG_STYLE_TIME_IGNORE_ZERO_TIME ){
				// Only the outermost call adds to the total, as its time includes the children.
				if (styleDepth == 0) total += delta;
				debug("StyleManager.style(" + control.getClass().getName() + ") took: " //$NON-NLS-1$ //$NON-NLS-2$
					+ delta + "ms\t" + "Total time: " + total); //$NON-NLS-1$ //$NON-NLS-2$
			}			
		}		
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		if (propertyChangeListeners != null)
			propertyChangeListeners.add(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		if (propertyChangeListeners != null)
			propertyChangeListeners.remove(listener);
	}

	/**
	 * getListeners returns a snapshot array, so a listener that removes itself during notification
	 * does not disturb the loop.
	 */
	private void firePropertyChanged(PropertyChangeEvent event) {
		if (propertyChangeListeners != null) {
			Object[] listeners = propertyChangeListeners.getListeners();
			for (int i = 0; i < listeners.length; i++)
				((IPropertyChangeListener) listeners[i]).propertyChange(event);
		}
	}
	
	public URL getStyleSheetURL(){
		return styleSheetURL;
	}
	
	/**
	 * Sheets come out in the order they were added: roots and touch-mode sheets from parse and the
	 * imported sheets found by handleRules.
	 */
	public CSSStyleSheet[] getStyleSheets() {
		CSSStyleSheet[] sheets = new CSSStyleSheet[styleSheets.size()];
		styleSheets.toArray(sheets);
		return sheets;
	}
	
	public boolean getNative() {
		return isNative;
	}
	
	public void setNative(boolean isNative) {
		this.isNative = isNative;
	}
	
	public boolean getCacheDisabled() {
		return isCacheDisabled;
	}
	
	public void setCacheDisabled(boolean isCacheDisabled) {
		this.isCacheDisabled = isCacheDisabled;
	}
	
	/**
	 * The control engine comes first; either entry is null before the first parse or after
	 * clearAll.
	 */
	public IStyleEngine[] getStyleEngines(){
		return new IStyleEngine[] { controlStyleEngine, swidgetStyleEngine };
	}
	
	
	public IStyleFilter getStyleFilter() {
		return styleFilter;
	}

	public void setStyleFilter(IStyleFilter styleFilter) {
		this.styleFilter = styleFilter;
	}
	

	
	public int getAdvanced() {
		return advancedStyle;
	}

	public void setAdvanced(int advancedStyle) {
		// Masking with 3 keeps values from 0 to 3; for example, 6 becomes 2 and 7 becomes 3.
		this.advancedStyle = advancedStyle & 3;
	}

	
	public void setFontRegistry(FontRegistry fontRegistry) {		
		this.fontRegistry = fontRegistry;
	}

	public FontRegistry getFontRegistry() {
		return this.fontRegistry;		
	}
	
	public CSSStyleSheet getUserStyleSheet() {
		  return userStyleSheet;	
		}

		/**
		 * Setting the single user sheet discards every sheet added with addUserStyleSheet. Neither
		 * change restyles anything until the next parse.
		 */
		public void setUserStyleSheet(CSSStyleSheet userStyleSheet) {
		  this.userStyleSheet = userStyleSheet;	
		  if (userStyleSheetList != null)
				userStyleSheetList.clear();
		}
		
		/**
		 * The parsed sheet is appended; nothing stops the same URL from being added twice.
		 */
		public void addUserStyleSheet(URL userStyleUrl)
		{
             CSSStyleSheetImpl userStyleSheet = CSSParserImpl.parse(userStyleUrl);           
			 if (userStyleSheet != null)
			    userStyleSheetList.add(userStyleSheet);
		}


		/**
		 * The single user sheet is checked first by comparing its href with the URL string. If it
		 * matches, only it is cleared; otherwise the first matching list entry is removed.
		 */
		public void removeUserStyleSheet(URL userStyleUrl)
		{
			if (userStyleSheet != null)
			{
				String href = userStyleSheet.getHref();
				if (href != null && href.equals(userStyleUrl.toString()))
				{
					userStyleSheet = null;
					return;
				}
			}
			CSSStyleSheet userStyleSheet = null;
			for (int i=0; i<userStyleSheetList.size(); i++)
			{
				userStyleSheet = userStyleSheetList.get(i);
				if ( (userStyleSheet.getHref() != null) && userStyleSheet.getHref().equals(userStyleUrl.toString()))
				{
				    userStyleSheetList.remove(userStyleSheet);
				    break;
				}
			}
		}
		
		/**
		 * Matches on the exact href string of the single user sheet or of any list entry.
		 */
		public boolean containUserStyleSheet(URL userStyleUrl)
		{
			boolean contained = false;
			String utl = userStyleUrl.toString();
			
			CSSStyleSheetImpl userStyleSheet = null;
			if (this.userStyleSheet != null)
			{
				String href = this.userStyleSheet.getHref();
				if (href != null && href.equals(utl))
					return true;
			}
			
			for (CSSStyleSheet css : userStyleSheetList)
			{
				String href = css.getHref();
				if (href != null && href.equals(utl))
				{
					contained = true;
				    break;
				}
			}
			return contained;
		}
		
		public CSSStyleSheet createStyleSheet(String css){
			return CSSParserImpl.parse(css);
		}
	
		/**
		 * Rebuilds both theme lists from scratch; entries that are null or not strings are
		 * skipped.
		 */
		public void createStyleSheetList(List themeCssList) {
			cssStyleList = new ArrayList(5);
			fontCssStyleList = new ArrayList(2);	
			for ( Iterator it = themeCssList.iterator(); it.hasNext(); ){
				Object obj = it.next();
				if ( obj == null )
					continue;
				if ( obj instanceof String ){
					String item = (String) obj; 					
					// Any text containing "font-family" goes to the font list, which parse applies
					// before the main sheet; all other text is applied after the touch-mode sheet.
					if ( item.contains(FONT_FAMILY) ){
						fontCssStyleList.add(CSSParserImpl.parse(item));
					}else{
						cssStyleList.add(CSSParserImpl.parse(item));						
					}
				}
								
			}		
		}
		
		/**
		 * Each message is printed with the current thread's description in square brackets in
		 * front of it.
		 */
		public static void debug(String message) 
		{
			StringBuffer sb = new StringBuffer(message.length() + 40 );
			sb.append("[").append(Thread.currentThread()).append("]").append(message);
			
			System.out.println(sb.toString());
		}
		
		public static final String STYLE_SHEET_CHANGED = "STYLE_SHEET_CHANGED";
		private static final String FONT_FAMILY = "font-family";
		
		/*
		 * Hands the mail table read/unread rules of the first style sheet
		 * to the swidget style engine as the default mail font.
		 */
		private void setThemeMailFont(){
			// sheets[0] is the first sheet added since the last clearAll, which on the first parse
			// is the main root.
			CSSStyleSheet[] sheets = getStyleSheets();			
			int len = sheets.length;
			if ( sheets != null && len > 0 ){	
				CSSStyleSheet sheet = sheets[0];				
				CSSRuleList cssRuleList = sheet.getCssRules();
				
				for (int i = 0; i < cssRuleList.getLength(); i++) {
					CSSRule cssRule = cssRuleList.item(i);
					if ( cssRule instanceof CSSStyleRuleImpl ){
						CSSStyleRuleImpl rule = (CSSStyleRuleImpl) cssRule;
						String selector = rule.getSelectorText();						
						// Selectors are compared ignoring case, so "MailTable>row>read" matches as
						// well. Each matching rule's declaration and selector go to the engine
						// only when it is an SWidgetStyleEngine2.
						if ( selector.equalsIgnoreCase("mailtable>row>read") ||
							 selector.equalsIgnoreCase("mailtable>row>unread")){
							CSSStyleDeclaration decl = rule.getStyle();
							if ( swidgetStyleEngine != null && swidgetStyleEngine instanceof SWidgetStyleEngine2 ){
								((SWidgetStyleEngine2)swidgetStyleEngine).setMailDefautFontForPrererance(decl, selector);
							}							
						}
					}									
				}								
			}					
		}
}

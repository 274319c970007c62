package com.ibm.rcp.rte;

import com.ibm.rcp.rte.internal.RTEExceptionHelper;
import com.ibm.rcp.rte.internal.RTENLS;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.prefs.Preferences;

/**
 * Creates instances of a RichTextEditor widget.
 */
public class RichTextEditorFactory {
	private static final String CLASS_NAME = RichTextEditorFactory.class.getName();
	private static final String PKG = RichTextEditorFactory.class.getPackage().getName();
	private static Logger logger;
	/**
	 * This is evaluated once, when the class loads, so bundles installed later are not seen. It
	 * needs either dombrowser bundle (plain or x86_64) together with the rte.xulrunner bundle.
	 */
	private static boolean isXulrunnerBrowserInstalled = 
				(Platform.getBundle("com.ibm.rcp.dombrowser") !=null || Platform.getBundle("com.ibm.rcp.dombrowser.x86_64") !=null) && 
				Platform.getBundle("com.ibm.rcp.rte.xulrunner") !=null;
	
	static {
		logger = Logger.getLogger(PKG);
	}
	
	/**
	 * The private constructor means the factory is used only through its static method.
	 */
	private RichTextEditorFactory() {/*no default instances*/}

	/**
	 * Instantiate a RichTextEditor widget.  A style is provided to tell the factory
	 * method what underlying engine to be instantiated. In case of Win32 platform the
	 * method attempts to read from the webbrowsing preferences stored in eclipse files
	 * to determine whether an IE engine or xulrunner engine should be instantiated.
	 * XULRunner instantiations are possible only if all the RTE xulrunner plugins are
	 * available.
	 * 
	 * <p>In case the RTE style is unspecified or RTE_DEFAULT the system looks into the eclipse
	 * preferences to determine the choice of browser engine to use. Else if specified the RTE
	 * style can take values as RTE_STYLE_XULRUNNER or RTE_STYLE_IE
	 * @param parent The parent composite.
	 * @param widthHint - Desired width 
	 * @param heightHint = Desired height
	 * @param rteStyle = Desired RichTextEditor style. May be passed to the constructor of the RichTextEditor
	 * @return The created RichTextEditor instance in its initial configuration; or null in case of errors.
	 */
	public static RichTextEditor createRichTextEditorInstance(Composite parent, int widthHint, int heightHint, int rteStyle) {
        // A null parent yields null, the same result callers get from a failed creation.
        if (parent == null){
            new RichTextEditorFactory();
            return null;
        }
		RichTextEditor result = null;
		// Style bits and the preference are consulted only on win32. Every other platform always
		// gets XULRunner, even when RTE_STYLE_IE is set.
		if ("win32".equalsIgnoreCase(SWT.getPlatform())) {
			//use the RTE_STYLE_XULRUNNER or RTE_STYLE_IE flag to create the appropriate instance
			if ((rteStyle & RichTextEditor.RTE_STYLE_IE) != 0) {
				// IE is tested first, so a style with both bits set (4 | 2 = 6) builds the IE
				// editor.
				result = createRTEIE(parent, widthHint, heightHint, rteStyle);
			} else if ((rteStyle & RichTextEditor.RTE_STYLE_XULRUNNER) != 0) {
				result = createRTEXULRunner(parent, widthHint, heightHint, rteStyle);				
			} else {
				//follow the preference
				String rtePreference = getRTEStylePreference();
				// The match ignores case. A missing preference or any other value falls back to
				// IE.
				if (rtePreference !=null && "xulrunner".equalsIgnoreCase(rtePreference)) {
                    result = createRTEXULRunner(parent, widthHint, heightHint, rteStyle);
				} else {
                    result = createRTEIE(parent, widthHint, heightHint, rteStyle);
				}
			}
		} else {
            result = createRTEXULRunner(parent, widthHint, heightHint, rteStyle);
		}
		return result;
	} // end-of-- createRichTextEditorInstance method

	private static RichTextEditor createRTEXULRunner(Composite parent, int widthHint, int heightHint,
			int rteType) {
		RichTextEditor result;
		// A missing engine is logged and yields null rather than an exception.
		if (isXulrunnerBrowserInstalled == false) {
			logger.logp(Level.SEVERE, CLASS_NAME, "createRTEXULRunner", RTENLS.Err_Msg40);
			result = null;
		} else {
			// The engine class is loaded by name, so this class has no compile-time link to it.
			result = createRTEInstanceWithClassName("com.ibm.rcp.rte.internal.RichTextEditorForXUL", parent, widthHint, heightHint, rteType);
		}
		return result;
	}
	
	private static RichTextEditor createRTEIE(Composite parent, int widthHint, int heightHint, int rteType) {
		return createRTEInstanceWithClassName("com.ibm.rcp.rte.internal.RichTextEditor", parent, widthHint, heightHint, rteType);
	}
	
	
	private static RichTextEditor createRTEInstanceWithClassName(String className, Composite parent, int widthHint, int heightHint, int rteType) {
		RichTextEditor result = null;
		try {
			Class clazz = Class.forName(className);
			// getConstructor finds only a public constructor taking exactly (Composite, int, int,
			// int). Any other signature fails here.
			Constructor constructor = clazz.getConstructor(new Class[]{Composite.class, int.class, int.class, int.class});
			// Any failure, including one thrown inside the constructor, is handed to
			// RTEExceptionHelper, and result stays null.
			result = (RichTextEditor)constructor.newInstance(new Object[]{parent, new Integer(widthHint), new Integer(heightHint), new Integer(rteType)});
		} catch (Exception e) {
			RTEExceptionHelper.handleRTEException(Level.SEVERE, RTENLS.Err_Msg34, e);
		}
		return result;
	}
	
	private static String getRTEStylePreference() {
		// Only the default scope is read, under the node named after this package. Instance-scope
		// values are not consulted.
		Preferences defaultScope = Platform.getPreferencesService().getRootNode().node(DefaultScope.SCOPE);
		String packageName = RichTextEditorFactory.class.getPackage().getName();
		Preferences prefs = defaultScope.node(packageName);
		// Returns null when the RTEBasedBrowser key is unset.
		String prefValue = prefs.get(RichTextEditor.RTE_STYLE_PREFERENCE, null);
		return prefValue;
	}
}

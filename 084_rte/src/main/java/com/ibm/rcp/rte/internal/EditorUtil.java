package com.ibm.rcp.rte.internal;

import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * A utility class.
 */
public class EditorUtil {
	
	private static final String CLASS_NAME = EditorUtil.class.getName();
	private static final String PKG = EditorUtil.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);
	
	/**
	 * Cached bundle root. It stays null if the lookup fails and is tried again on the next call.
	 */
	private static URL url = null;
	
	/**
	 * Constructor.
	 */
	public EditorUtil() {
	}

	/**
	 * Determines whether the clipboard holds no text.
	 * 
	 * @return true if none of the available clipboard types is text,
	 *         false otherwise.
	 */
	public static boolean isClipboardEmpty() {
		// A Clipboard holds a native resource, so it is disposed before returning.
		Clipboard clipboard = new Clipboard(Display.getDefault());
		TransferData[] types = clipboard.getAvailableTypes();
		boolean isEmpty = true;
		// Any type that TextTransfer supports counts as text. An empty type list gives true.
		for (int i = 0; i < types.length; i++) {
			Transfer transfer = TextTransfer.getInstance();
			if (transfer.isSupportedType(types[i])) {
				isEmpty = false;
				break;
			}
		}
		clipboard.dispose();
		return isEmpty;
	}

	/**
	 * Gets the URL of the <code>RichTextEditor</code>.
	 * 
	 * @return URL    URL of the <code>RichTextEditor</code> 
	 */
	public static URL getUrl()
	{
		if (url == null) {
			try {
				// If the bundle is not installed, the exception that follows is caught and logged,
				// and null is returned.
				Bundle bundle = Platform.getBundle("com.ibm.rcp.rte"); 
				url = bundle.getEntry("/");
			} catch (Exception e) {
				logger.logp(Level.WARNING, CLASS_NAME, "getUrl", "Exception from EditorUtil", e); //$NON-NLS-1$
				url = null;
			}
		}
		return url;
	}
	/**
	 * Find out whether the locale is included in the Supported Locales.
	 * 
	 * @param checker the spell checker
	 * @param locale the locale
	 * @return boolean the boolean value
	 */
	public static boolean isLocaleSupported(SpellChecker checker, String locale)
	{
		// A null checker, a null locale or an empty locale is never supported.
		if (checker==null || locale==null || locale.length()<=0)
			return false;
		
		String[] supportedLocale = checker.getSupportedLocales();
		// The match ignores case, so "en_US" matches "EN_us".
		for (String l : supportedLocale)
			if (locale.equalsIgnoreCase(l))
				return true;
		
		return false;
	}
}

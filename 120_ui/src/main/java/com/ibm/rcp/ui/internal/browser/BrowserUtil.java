package com.ibm.rcp.ui.internal.browser;

import java.io.File;
import java.net.URL;
import java.util.logging.Level;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;

/**
 * INTERNAL
 * The browser bundle's icons, images and data files, and the platform it runs on.
 */
public class BrowserUtil {

	private static final String _packageName = BrowserUtil.class.getPackage().getName();
	private static final String _clazzName = BrowserUtil.class.getName();

	/**
	 * The symbolic name of the browser bundle, which holds the icons.
	 */
	public static final String PLUGIN_ID = "com.ibm.rcp.ui.browser"; //$NON-NLS-1$

	public static final boolean isMacOSX = "carbon".equals(SWT.getPlatform()) || "cocoa".equals(SWT.getPlatform()); //$NON-NLS-1$ //$NON-NLS-2$

	private static Image ieImage;

	private static Image mozillaImage;

	private BrowserUtil() {
	}

	public static Bundle getBundle() {
		return Platform.getBundle(PLUGIN_ID);
	}

	/**
	 * The styled tool bars and icons are used where the styled SWT widgets are installed.
	 */
	public static boolean isSWTEXStyle() {
		return Platform.getBundle("com.ibm.rcp.swtex") != null; //$NON-NLS-1$
	}

	/**
	 * @param name the file name of an icon in the bundle's icons folder, such as "/tb_16_stop_n.png"
	 */
	public static ImageDescriptor createImageDescriptor(String name) {
		URL url = getBundle() == null ? null : getBundle().getEntry("icons" + name); //$NON-NLS-1$
		return ImageDescriptor.createFromURL(url);
	}

	/**
	 * @param browserType the configured engine; "MSIE" gives the Internet Explorer icon, any other the Mozilla one
	 */
	public static Image getBrowserImage(String browserType) {
		if ("MSIE".equals(browserType)) { //$NON-NLS-1$
			if (ieImage == null)
				ieImage = createImageDescriptor("/ie.gif").createImage(); //$NON-NLS-1$
			return ieImage;
		}
		if (mozillaImage == null)
			mozillaImage = createImageDescriptor("/mozilla.gif").createImage(); //$NON-NLS-1$
		return mozillaImage;
	}

	/**
	 * @return the folder of the browser's data files, with a separator at its end
	 */
	public static String getDataLocationPath() {
		return Platform.getStateLocation(getBundle()).toOSString() + File.separator;
	}

	/**
	 * Writes the document to the given file of the data folder.
	 */
	public static void writeDocument(Document doc, String fileName) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.transform(new DOMSource(doc), new StreamResult(new File(getDataLocationPath() + fileName)));
		} catch (Exception e) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName, "writeDocument", fileName, e); //$NON-NLS-1$
		}
	}

	/**
	 * Escapes a string as a properties file does: backslashes, control characters, the characters
	 * =:#! (and spaces, where asked) and all characters beyond ASCII as \\uXXXX.
	 */
	public static String saveConvert(String s, boolean escapeSpace) {
		StringBuffer buf = new StringBuffer(s.length() * 2);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case ' ':
				buf.append(escapeSpace || i == 0 ? "\\ " : " "); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case '\t':
				buf.append("\\t"); //$NON-NLS-1$
				break;
			case '\n':
				buf.append("\\n"); //$NON-NLS-1$
				break;
			case '\r':
				buf.append("\\r"); //$NON-NLS-1$
				break;
			case '\f':
				buf.append("\\f"); //$NON-NLS-1$
				break;
			case '\\': case '=': case ':': case '#': case '!':
				buf.append('\\').append(c);
				break;
			default:
				if (c < 0x20 || c > 0x7e)
					buf.append(String.format("\\u%04X", (int) c)); //$NON-NLS-1$
				else
					buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Undoes {@link #saveConvert(String, boolean)}.
	 */
	public static String loadConvert(String s) {
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\' || i + 1 == s.length()) {
				buf.append(c);
				continue;
			}
			c = s.charAt(++i);
			if (c == 'u' && i + 4 < s.length()) {
				buf.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
				i += 4;
			} else
				buf.append(c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c == 'f' ? '\f' : c);
		}
		return buf.toString();
	}
}

package com.ibm.rcp.ui.internal.dnd;

import com.ibm.rcp.ui.internal.RCPUIPlugin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;

/**
 * This class helps creating and reading desktop shortcut files.
 * Specifying the label and target URL of the shortcut file will create a desktop shortcut file
 * in the plug-in state location.
 * Platform specific extensions will be appended to the name parameter.
 * 
 */
public class DesktopShortcut {

	private static Logger logger;
	private static final boolean isWIN32 = Platform.getOS().equals(Platform.OS_WIN32);
	private static final boolean isLINUX = Platform.getOS().equals(Platform.OS_LINUX);
	
    private static Logger getLogger() {
        if (logger == null) {
            logger = Logger.getLogger(DesktopShortcut.class.getPackage().getName());
        }
        return logger;
    }

	/*
	 * Returns platform specific shortcut file extension.
	 * Note: the value returned by this method can be different on a different platform.
	 */
	private static String getPlatformShortcutExtension() {
		if (isWIN32) return ".url"; //$NON-NLS-1$
		if (isLINUX) return ".desktop"; //$NON-NLS-1$
		return null;
	}
	
	/*
	 * There is no standard definition of valid/invalid characters for filenames on different OS's.
	 * You may need to tweak this method to make it work on your platform. 
	 */
	private static String toFileName(final String label) {
		// Each reserved character becomes a space, so "News: A/B" becomes "News  A B".
		final StringBuffer filename = new StringBuffer(label);
		for (int i = 0; i < filename.length(); i++) {
			switch (filename.charAt(i)) {
				case '\\':	// slashes
				case '/':
				case ':': 
				case '*':	// wild card
				case '<': case '>': // redirectors
				case '|':			// pipe
				case '?': case '"':
					filename.setCharAt(i, ' ');	// convert the above characters to white space
					break;
				
				default:
					// no change
			}
		}
		return filename.toString();
	}
	
	private static String toFilePath(final String label) {
		// On Windows the label "My:Site" maps to the file "My Site.url" in the plug-in state
		// location.
		return RCPUIPlugin.getDefault().getStateLocation().append(toFileName(label) + getPlatformShortcutExtension()).toOSString();
	}
	
	/*
	 * @return <code>true</code> if the desktop shortcut files are supported on the current operating system.
	 */
	public static boolean isSupported() {
		if (isWIN32 || isLINUX) return true;
		// shortcut files on MAC or Solaris or other platforms are not specified in this method.
		return false;
	}

	/**
	 * Creates a desktop shortcut file for a URL.
	 * 
	 * @param targetUrl the target URL
	 * @param label the label of the URL
	 * @return the absolute path of the shortcut file created, <code>null</code> if the operation failed.
	 */
	public static String create(final String targetUrl, final String label) {

		if (!isSupported()) return null;

		final File f = new File(toFilePath(label));
		FileWriter out = null;
		try {
			// If the file already exists, FileWriter still truncates it, so a second create with
			// the same label overwrites the first shortcut.
			f.createNewFile();
			out = new FileWriter(f);
			
			final String newLine = System.getProperty("line.separator"); //$NON-NLS-1$
			if (isWIN32) {
				out.write("[InternetShortcut]"+newLine); //$NON-NLS-1$
				out.write("URL="+targetUrl+newLine); //$NON-NLS-1$
			} else if (isLINUX) {
				out.write("[Desktop Entry]"+newLine); //$NON-NLS-1$
				out.write("Version=1.0"+newLine); //$NON-NLS-1$
				out.write("Encoding=UTF-8"+newLine); //$NON-NLS-1$
				// The label is written here as given, without the character replacement used for
				// the file name.
				out.write("Name="+label+newLine); //$NON-NLS-1$
				out.write("Type=Link"+newLine); //$NON-NLS-1$
				out.write("URL="+targetUrl+newLine); //$NON-NLS-1$
				out.write("Icon=gnome-fs-bookmark"+newLine); //$NON-NLS-1$
			}
			// Setting out to null keeps the finally block from closing the writer a second time.
			out.close(); out = null;
			return f.getAbsolutePath();
			
		} catch (IOException e) {
            getLogger().log(Level.SEVERE, "", e); //$NON-NLS-1$
			return null;
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
                getLogger().log(Level.SEVERE, "", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Process the shortcut file and derive an actual label of the shortcut file.
	 * 
	 * @param shortcutFile the shortcut file.
	 * @return the label of the shortcut.
	 */
	public static String getLabel(File shortcutFile) {
		final String extension = getPlatformShortcutExtension();
		final String shortcutFileName = shortcutFile.getName();
		// The label comes from the file name, not from the Name entry, so replaced characters are
		// not restored: "My:Site" comes back as "My Site".
		return shortcutFileName.substring(0, shortcutFileName.length() - extension.length());
	}
	
	/**
	 * Process the shortcut file and derive an actual URL of the shortcut file.
	 * 
	 * @param shortcutFile the shortcut file.
	 * @return the URL of the shortcut.
	 */
	public static String getTargetURL(File shortcutFile) {
		String url = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		DataInputStream dis = null;		
		try {
			fis = new FileInputStream(shortcutFile);

			bis = new BufferedInputStream(fis);
			dis = new DataInputStream(bis);
			
			// Reading stops at the first line whose lowercased text starts with "url=", and the
			// value after it is trimmed.
			while (dis.available() != 0 && url == null) {
				final String line = dis.readLine();
				if (line.toLowerCase().startsWith("url=")) { //$NON-NLS-1$
					url = line.substring("url=".length()).trim(); //$NON-NLS-1$
				}
			}

		} catch (IOException e) {
            getLogger().log(Level.SEVERE, "", e); //$NON-NLS-1$
		}
		
		try {
			// The streams are closed outermost first, and the result is null when no URL line was
			// found or reading failed.
			if (dis != null) dis.close();
			if (bis != null) bis.close();
			if (fis != null) fis.close();
		} catch (IOException e) {
            getLogger().log(Level.SEVERE, "", e); //$NON-NLS-1$
		}
		return url;
	}
	
}

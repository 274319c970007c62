/*
 * Finds freedesktop.org desktop entry files on disk and keeps a static cache that maps executable
 * commands to parsed entries, so a running native window or a command string can be matched to its
 * display name and icon. initCache walks the configured directories recursively. Each constructor
 * call reads one file's Name, Icon and Exec keys, and the entry is stored under its absolute
 * executable path. When several entries share a path, each is stored under that path plus its
 * arguments instead, and window lookups ask ps for the process arguments to tell them apart.
 * Localized values follow a locale search order that is computed once and shared by every entry.
 * Icons are located with find and loaded lazily as SWT images.
 */
package com.ibm.rcp.os.ui.internal;

import com.ibm.rcp.os.internal.OSServiceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

/**
 * Simple implementation for reading freedesktop.org desktop entries maintained
 *	in a static cache.
 *
 */
public class DesktopEntry {
	/**
	 * Holds the shared lookup state. multiCommands records executable paths that more than one
	 * entry resolves to. commandToEntry maps either a bare path or, for paths in multiCommands,
	 * "path arguments" to the entry.
	 */
	private static class Cache {
		Set		multiCommands;
		Map		commandToEntry;
		
		Cache() {
			multiCommands = new HashSet();
			commandToEntry = new HashMap();
		}
	}
	
	private static final String CLASS_NAME = DesktopEntry.class.getName(); //$NON-NLS-1$
	private static final Logger logger = Logger.getLogger(DesktopEntry.class.getPackage().getName());

	private File desktopEntryFile;
	/**
	 * Keyed by the text inside the key's brackets, for example "de" for "Name[de]", or by
	 * "default" when the key has no brackets.
	 */
	private Map localeToName;
	private Map localeToIcon;
	/**
	 * Raw text after '=' on the last Exec line read, with escapes not yet expanded; null when the
	 * file has none.
	 */
	private String exec;

	// cached desktop entry values
	private String name;
	/**
	 * Cached results of the localized lookup. A null value is indistinguishable from "not yet
	 * computed", so a failed lookup is retried on every call.
	 */
	private String icon;
	private Image iconImage;
	
	// shared cache for locale, entries
	private static Cache _cache;
	/**
	 * Filled from the OS locale on first use and kept, so a later locale change does not alter the
	 * order.
	 */
	private static String[] _localeSearchOrder;

	// preference names
	private static final String DESKTOP_SEARCH_DIRS_PREF_NAME = "desktopSearchDirectories"; //$NON-NLS-1$
	private static final String ICON_SEARCH_DIRS_PREF_NAME = "iconSearchDirectories"; //$NON-NLS-1$
	private static final String[] DEFAULT_DESKTOP_SEARCH_DIRS = { 
		"/usr/share/applications", //$NON-NLS-1$
		"/opt/kde3/share/applications"}; //$NON-NLS-1$
	private static final String[] DEFAULT_ICON_SEARCH_DIRS = { 
		"/usr/share/pixmaps", //$NON-NLS-1$
		"/opt/gnome/share/pixmaps", //$NON-NLS-1$
		"/usr/share/icons/Bluecurve/48x48", //$NON-NLS-1$
		"/usr/share/icons/crystalsvg/48x48", //$NON-NLS-1$
		"/opt/kde3/share/icons/crystalsvg/48x48"}; //$NON-NLS-1$
	private static String[] _iconSearchDirectories;
	
	/**
	 * Parses the file immediately, so an entry is fully loaded before initCache reads its Exec
	 * value.
	 */
	private DesktopEntry(File desktopEntryFile) {
		this.desktopEntryFile = desktopEntryFile;
		loadMaps();
	}

	/**
	 * Only the first call builds the cache. Example: Exec "foo -a" and "foo -b" both resolve to
	 * /usr/bin/foo. The first is stored under "/usr/bin/foo". The second finds that key, marks the
	 * path as shared and is stored under "/usr/bin/foo -b". The first is then moved to
	 * "/usr/bin/foo -a". A third entry for that path goes directly under its full key. Entries
	 * whose Exec resolves to null are skipped.
	 */
	public synchronized static void initCache() {
		if (_cache == null) {
			_cache = new Cache();
			
			// enumerate the installed desktop files and add launchable executable
			// commands to the cache
			Set desktopFiles = new HashSet();
			String[] desktopSearchDirs = getDesktopSearchDirs();
			for (int i=0; i<desktopSearchDirs.length; i++) {
				addDesktopEntryFiles(desktopFiles, new File(desktopSearchDirs[i]));
			}
			Iterator iter = desktopFiles.iterator();
			while (iter.hasNext()) {
				DesktopEntry desktopEntry = new DesktopEntry((File)iter.next());
				String execPath = desktopEntry.getExecutablePath(false);
				if (execPath != null) {
					if (_cache.multiCommands.contains(execPath)) {
						_cache.commandToEntry.put(desktopEntry.getExecutablePath(true), desktopEntry);
					}
					else if (_cache.commandToEntry.containsKey(execPath)) {
						_cache.multiCommands.add(execPath);
					
						_cache.commandToEntry.put(desktopEntry.getExecutablePath(true), desktopEntry);
						// The previous entry must be fetched before its bare-path key is removed,
						// or it would be lost.
						DesktopEntry prevDesktopEntry = (DesktopEntry)_cache.commandToEntry.get(execPath);
						_cache.commandToEntry.remove(execPath);
						_cache.commandToEntry.put(prevDesktopEntry.getExecutablePath(true), prevDesktopEntry);
					}
					else {
						_cache.commandToEntry.put(execPath, desktopEntry);
					}
				}
			}
		}
	}
	
	/**
	 * Uses the comma-separated preference when it is set, otherwise the defaults. This value is
	 * re-read on every call, whereas icon directories are cached. An empty preference yields zero
	 * directories.
	 */
	private static String[] getDesktopSearchDirs() {
		String[] dirs = DEFAULT_DESKTOP_SEARCH_DIRS;
		
		String dirList = 
			Platform.getPreferencesService().getString("com.ibm.rcp.os.ui", DESKTOP_SEARCH_DIRS_PREF_NAME, null, null); //$NON-NLS-1$
		if (dirList != null) {
			String delims = ","; //$NON-NLS-1$
			StringTokenizer tok = new StringTokenizer(dirList, delims);
			dirs = new String[tok.countTokens()];
			for (int i=0; i<dirs.length; i++) {
				dirs[i] = tok.nextToken();
			}
		}
		
		return dirs;
	}
	
	/**
	 * Same parsing as the desktop directories, but the result is kept after the first call.
	 */
	private static String[] getIconSearchDirs() {
		if (_iconSearchDirectories == null) {
			_iconSearchDirectories = DEFAULT_ICON_SEARCH_DIRS;
			
			String dirList = 
				Platform.getPreferencesService().getString("com.ibm.rcp.os.ui", ICON_SEARCH_DIRS_PREF_NAME, null, null); //$NON-NLS-1$
			if (dirList != null) {
				String delims = ","; //$NON-NLS-1$
				StringTokenizer tok = new StringTokenizer(dirList, delims);
				_iconSearchDirectories = new String[tok.countTokens()];
				for (int i=0; i<_iconSearchDirectories.length; i++) {
					_iconSearchDirectories[i] = tok.nextToken();
				}
			}
		}
		
		return _iconSearchDirectories;
	}

	/**
	 * Maps the window's executable through any launcher alias first. For a shared path it appends
	 * the live process arguments, so the key can match an entry stored as "path arguments".
	 * Returns null when nothing matches.
	 */
	public synchronized static DesktopEntry getDesktopEntry(NativeWindowImpl windowImpl) {
		DesktopEntry desktopEntry = null;
		
		initCache();

		String execPath = windowImpl.getExecutablePath();
		if (NativeAppLauncher.hasAlias(execPath)) {
			execPath = NativeAppLauncher.getAlias(execPath);
		}
		
		// appending command line args can differentiate between desktop
		//	entries sharing the same executable path
		if (_cache.multiCommands.contains(execPath)) {
			execPath = getCmdLine(execPath, windowImpl.getProcessID());
		}
		
		if (_cache.commandToEntry.containsKey(execPath)) {
			desktopEntry = (DesktopEntry)_cache.commandToEntry.get(execPath);
		}

		return desktopEntry;
	}
	
	/**
	 * No arguments are appended here. For a shared executable the bare-path key has been removed,
	 * so the command must already carry the exact arguments to match.
	 */
	public synchronized static DesktopEntry getDesktopEntry(String cmd) {
		DesktopEntry desktopEntry = null;

		initCache();
		
		String execPath = cmd;
		if (NativeAppLauncher.hasAlias(execPath)) {
			execPath = NativeAppLauncher.getAlias(execPath);
		}
		
		if (_cache.commandToEntry.containsKey(execPath)) {
			desktopEntry = (DesktopEntry)_cache.commandToEntry.get(execPath);
		}

		return desktopEntry;
	}
	
	/**
	 * Returns a new array of every cached entry, including one per argument variant of a shared
	 * executable.
	 */
	public synchronized static DesktopEntry[] getEntries() {
		initCache();
		Collection collection = _cache.commandToEntry.values();
		return (DesktopEntry[])collection.toArray(new DesktopEntry[0]);
	}
	
	/**
	 * Collects regular files ending in ".desktop" at any depth. listFiles returns null for an
	 * unreadable directory, and that directory is skipped.
	 */
	private static void addDesktopEntryFiles(Set s, File f) {
		if (f.exists()) {
			File[] files = f.listFiles();
			if (files != null) {
				for (int i=0; i<files.length; i++) {
					if (files[i].isDirectory()) {
						addDesktopEntryFiles(s, files[i]);
					}
					else if (files[i].getPath().endsWith(".desktop")) { //$NON-NLS-1$
						s.add(files[i]);
					}
				}
			}
		}
	}
	
	/**
	 * Example: execPath "/usr/bin/foo" and ps output "/usr/bin/foo -b" give execStr "foo", whose
	 * tail trims to "-b", so the result is "/usr/bin/foo -b". On an IOException or empty output,
	 * execPath is returned unchanged.
	 */
	private static String getCmdLine(String execPath, int pid) {
		String cmdLine = execPath;
		
		try {
			Process p = Runtime.getRuntime().exec(new String[]
			  {"/bin/ps", "-p", Integer.toString(pid), "-o", "args", "--no-headers"}); //$NON-NLS-1$ //$NON-NLS-2$
			BufferedReader reader = 
				new BufferedReader(new InputStreamReader(p.getInputStream(), "US-ASCII")); //$NON-NLS-1$
			
			String line = reader.readLine();
			reader.close();
			
			
			// Closing the unused streams and waiting lets the child process finish and be reaped.
			p.getErrorStream().close();
			p.getOutputStream().close();
			try {
				p.waitFor();
			} catch (InterruptedException e) {
				// Restores the interrupt flag, because the exception is otherwise swallowed.
				Thread.currentThread().interrupt();
			}
			if (line != null && line.length() > 0) {
				// assume the root executable name is in the argument list
				String execStr = execPath.substring(execPath.lastIndexOf('/') + 1);
				String cmdArgs = line.substring(line.indexOf(execStr) + execStr.length()).trim();
				cmdLine += " " + cmdArgs; //$NON-NLS-1$
			}
		}
		catch (IOException e) {
			logger.logp(Level.WARNING, CLASS_NAME, "getCmdLine", //$NON-NLS-1$
				NLS.bind(Messages.DesktopEntry_cmdLineError, new Integer(pid)), e);
		}
		
		return cmdLine;
	}

	private static String[] getSearchOrder() {
		if (_localeSearchOrder == null) {
			Vector vector = new Vector();

			String locale = getLocaleString();

			String langCode;
			String countryCode = null;
			String variantCode = null;
			
			langCode = locale.substring(0, 2);
			if (locale.length() > 2)
				countryCode = locale.substring(3, 5);
			if (locale.length() > 5)
				variantCode = locale.substring(5);

			// add locale string to search order before other values to
			//	retain relative precedence over other keys
			if (variantCode != null)
				vector.add(locale);
			if (countryCode != null)
				vector.add(langCode + "_" + countryCode); //$NON-NLS-1$
			if (variantCode != null)
				vector.add(langCode + variantCode);
			vector.add(langCode);
			vector.add("default"); //$NON-NLS-1$

			_localeSearchOrder = (String[])vector.toArray(new String[0]);
		}
		
		return _localeSearchOrder;
	}

	// strips the encoding from the locale string, keeping any modifier
	private static String getLocaleString() {
		String locale = OSServiceImpl.getOSServiceImpl().getLocale().toString();
		
		// Example: "de_DE.UTF-8@euro" becomes "de_DE@euro", and "de_DE.UTF-8" becomes "de_DE".
		int encodingIndex = locale.indexOf('.');
		if (encodingIndex != -1) {
			int modifierIndex = locale.indexOf('@');
			if (modifierIndex == -1) {
				locale = locale.substring(0, encodingIndex);
			}
			else {
				String modifier = locale.substring(modifierIndex);
				locale = locale.substring(0, encodingIndex) + modifier;
			}
		}
		
		return locale;
	}
	
	/**
	 * Returns the whole Exec value, arguments included, with escapes expanded, or null when the
	 * file has no Exec key.
	 */
	public String getExec() {
		String execProperty = null;

		if (exec != null) {
			execProperty = expandEscapes(exec);
		}

		return execProperty;
	}

	/**
	 * Splits at the first space. Example: Exec "gedit %U" gives "/usr/bin/gedit" if gedit is found
	 * on PATH, or "/usr/bin/gedit %U" with includeArgs. A relative command not found on PATH is
	 * logged and kept relative.
	 */
	public String getExecutablePath(boolean includeArgs) {
		String execPath = exec;
		if (exec != null) {
			String arguments = null;
			int index = exec.indexOf(' ');
			if (index != -1) {
				execPath = exec.substring(0, index);
				arguments = exec.substring(index + 1);
			}

			// relative command: look it up in the PATH
			if (!execPath.startsWith("/")) { //$NON-NLS-1$
				File file = OSServiceImpl.getOSServiceImpl().findFileInPath(execPath);
				if (file != null) {
					execPath = file.getAbsolutePath();
				} else {
					logger.logp(Level.WARNING, CLASS_NAME, "getExecutablePath", //$NON-NLS-1$
							NLS.bind(Messages.DesktopEntry_exePathError, this.desktopEntryFile.getAbsolutePath()));
				}
			}

			if (includeArgs && arguments != null) {
				execPath += " " + arguments; //$NON-NLS-1$
			}
			
			execPath = expandEscapes(execPath);
		}

		return execPath;
	}
	
	public String getName() {
		if (name == null) {
			name = getLocalizedValue(localeToName);
		}
		
		return name;
	}

	public String getIcon() {
		if (icon == null) {
			icon = getLocalizedValue(localeToIcon);
		}
		
		return icon;
	}

	/**
	 * Relative icon names without a dot get ".png" appended and are searched for in each icon
	 * directory in order, taking the first hit. Absolute names must be existing files. The image
	 * is cached only once found, so a missing icon is searched for again on each call.
	 */
	public Image getIconImage() {
		String iconImagePath;
		boolean found = false;

		if (iconImage == null) {
			iconImagePath = getIcon();
		
			if (iconImagePath != null) {
				if (iconImagePath.charAt(0) != '/') {
					if (iconImagePath.indexOf('.') == -1) {
						iconImagePath += ".png"; //$NON-NLS-1$
					}
	
					String[] iconSearchDirs = getIconSearchDirs();
					for (int i=0; i<iconSearchDirs.length; i++) {
						String result = getIconImagePath(iconImagePath, iconSearchDirs[i]);
						if (result != null) {
							iconImagePath = result;
							found = true;
							break;
						}
					}
				}
				else {
					found = new File(iconImagePath).isFile();
				}
			}
			
			if (found && iconImagePath != null)
				iconImage = new Image(null, iconImagePath);
		}

		return iconImage;
	}
	
	/**
	 * Runs find and takes its first output line, accepted only when find exits with status 0. Any
	 * failure is logged and yields null.
	 */
	private String getIconImagePath(String icon, String searchPath) {
		String result = null;

		try {
			Process p = Runtime.getRuntime().exec(
					new String[] { "/usr/bin/find", searchPath, "-name", icon, "-print" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "US-ASCII")); //$NON-NLS-1$

			String line;
			try {
				line = reader.readLine();
			} finally {
				reader.close();
				p.getErrorStream().close();
				p.getOutputStream().close();
			}
			if ((p.waitFor() == 0) && (line != null) && (line.length() > 0)) {
				result = line;
			}
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "getIconImagePath",  //$NON-NLS-1$
					NLS.bind(Messages.DesktopEntry_iconPathError, this.desktopEntryFile.getAbsolutePath()), e);
		}

		return result;
	}

	
	/**
	 * Returns the first key in the locale search order present in the map, so more specific
	 * locales win over "default".
	 */
	private String getLocalizedKey(Map map) {
		String key = null;
		
		String[] searchOrder = getSearchOrder();
		for (int i=0; i<searchOrder.length; i++) {
			if (map.containsKey(searchOrder[i])) {
				key = searchOrder[i];
				break;
			}
		}
		
		return key;
	}
	
	private String getLocalizedValue(Map map) {
		String value = null;
		String key = getLocalizedKey(map);
		if (key != null) {
			value = (String)map.get(key);
			value = expandEscapes(value);
		}
		
		return value;
	}
	
	/**
	 * Runs only while localeToName is null. Keys are matched by prefix on any line of the file,
	 * and later lines overwrite earlier ones. On an IOException the warning is logged, and the
	 * maps and exec keep whatever was read before the failure.
	 */
	private boolean loadMaps() {
		boolean result = false;
		
		if (localeToName == null) {
			exec = null;
			localeToName = new HashMap();
			localeToIcon = new HashMap();
			
			try {
				BufferedReader reader = new BufferedReader(new FileReader(desktopEntryFile));
				String line = reader.readLine();
				while (line != null) {
					if (line.startsWith("Name") || line.startsWith("Icon")) { //$NON-NLS-1$ //$NON-NLS-2$
						String locale = null;
						if (line.indexOf('[') == -1)
							locale = "default"; //$NON-NLS-1$
						else
							locale = line.substring(line.indexOf('[') + 1, line.lastIndexOf(']'));
						String value = line.substring(line.indexOf('=') + 1).trim();
						if (line.startsWith("Name")) { //$NON-NLS-1$
							localeToName.put(locale, value);
						}
						else {
							localeToIcon.put(locale, value);
						}
					}
					else if (line.startsWith("Exec")) { //$NON-NLS-1$
						exec = line.substring(line.indexOf('=') + 1).trim();
					}
					
					line = reader.readLine();
				}
				reader.close();
				
				result = true;
			}
			catch (IOException ioe) {
				logger.logp(Level.WARNING, CLASS_NAME, "loadMaps", //$NON-NLS-1$
						NLS.bind(Messages.DesktopEntry_loadEntryError, this.desktopEntryFile.getAbsolutePath()));
			}
		}
		
		return result;
	}
	
	/**
	 * Expands \s, \n, \t, \r and \\. Example: "a\sb" becomes "a b". Any other escaped character
	 * keeps its backslash, and a lone trailing backslash is dropped. The value must not be null.
	 */
	private String expandEscapes(String value) {
		StringBuffer result = new StringBuffer();

		final int NORMAL = 0;
		final int ESCAPE = 1;
		int state = NORMAL;
		
		for (int i=0; i<value.length(); i++) {
			char c = value.charAt(i);
			
			if (state == ESCAPE) {
				state = NORMAL;
				switch (c) {
				case 's':
					result.append(' ');
					break;
				case 'n':
					result.append('\n');
					break;
				case 't':
					result.append('\t');
					break;
				case 'r':
					result.append('\r');
					break;
				case '\\':
					result.append('\\');
					break;
				default:
					result.append('\\').append(c);
					break;
				}
			}
			else {
				if (c != '\\') result.append(c);
				else state = ESCAPE;
			}
		}
		
		return result.toString();
	}
}

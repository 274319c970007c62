/*
 * Creates and removes operating-system shortcuts for an installed feature: desktop links, and
 * program-group or menu entries. The shortcuts are described by .properties files in the feature's
 * link directory and in an OS-and-architecture subdirectory of the feature. Each file is loaded
 * into an OperatingSystemLink, then checked and given defaults by validateLink. Valid links are
 * dispatched by their context string to per-link create or delete methods. Windows work goes
 * through one lazily created NativeDesktopOperations, Linux menu entries go through
 * LinuxDesktopOperations, and other platforms get no links. The constructor must run before any
 * public method, since every path reads the feature, site and monitor it stores in static fields.
 */
package com.ibm.rcp.installhandler.util;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.os.desktop.NativeDesktopOperations;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.InstallMonitor;

public class DesktopOperations {
	
	/**
	 * Platform is detected once at class load, and every create and delete method branches on
	 * these two flags.
	 */
	private static final boolean _isWindows = InstallHandlerUtils.runningOnWindows();
	private static final boolean _isLinux = InstallHandlerUtils.runningOnLinux();
	/**
	 * Static, yet assigned by each constructor call, so all instances share the values from the
	 * most recent construction.
	 */
	private static IFeature _feature = null;
	private static ISite _site = null;
	private static InstallMonitor _monitor = null;
	/**
	 * Created on first use by getNativeDesktopOperations and then reused by every instance.
	 */
	private static NativeDesktopOperations _nativeOps = null;
	
	private static String CLASS_NAME = DesktopOperations.class.getName();
	private Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	public static final String KEY_LINK_CONTEXT						= "link.context";
	public static final String KEY_LINK_DISPLAY_NAME				= "link.displayname";
	public static final String KEY_LINK_ICON_PATH					= "link.iconpath";
	public static final String KEY_LINK_TARGET						= "link.target";
	public static final String KEY_LINK_ARGUMENTS					= "link.args";
	public static final String KEY_LINK_WORKING_DIR					= "link.workingdir";
	public static final String KEY_LINK_WINDOW_STATE				= "link.windowstate";
	public static final String KEY_LINK_FOLDER_NAME					= "link.foldername";
	public static final String KEY_LINK_SCOPE						= "link.scope";
	public static final String KEY_LINK_CATEGORIES					= "link.categories";
	
	/**
	 * expandPath recognises these tokens only at the very start of a path and appends the text
	 * after the token unchanged to the resolved directory.
	 */
	public static final String FEATURE_DIR							= "$FEATURE_DIR";
	public static final String RCP_DIR								= "$RCP_DIR";
	public static final String ECLISPE_DIR							= "$ECLIPSE_DIR";
	public static final String WORKSPACE_DIR 						= "$WORKSPACE_DIR";
	public static final String INSTALL_DIR          				= "$INSTALL_DIR";
	
	/**
	 * removeLinks writes these scope values onto links, and removeDuplicateLinks passes them
	 * straight to the native calls.
	 */
	public static final String SCOPE_ALL_USERS						= "SCOPE_ALL_USERS";
	public static final String SCOPE_CURRENT_USER					= "SCOPE_CURRENT_USER";

	/**
	 * validateLink applies this default window state when a link file sets none.
	 */
	public static final String WINDOW_STATE_NORMAL					= "NORMAL";
	public static final String WINDOW_STATE_MIN						= "MINIMIZED";
	public static final String WINDOW_STATE_MAX						= "MAXIMIZED";
	
    /**
     * Contexts are compared ignoring case, so "context_desktop" in a link file also selects the
     * desktop branch.
     */
    public static final String LINK_CONTEXT_DESKTOP      			= "CONTEXT_DESKTOP"; 
    public static final String LINK_CONTEXT_PROGRAMS     			= "CONTEXT_PROGRAMS";

	public static final String WORKPLACE_251_TITLE					= "IBM Workplace";
	
	/**
	 * Overwrites the shared static feature, site and monitor, so a later construction changes what
	 * earlier instances read.
	 */
	public DesktopOperations(IFeature feature, ISite site, InstallMonitor monitor) {
		_feature = feature;
		_site = site;
		_monitor = monitor;
	}
	

	
	/**
	 * Returns false when no valid link file was found. Otherwise it returns true even if some
	 * shortcuts failed, because createLinks only logs failures.
	 */
	public boolean createOSLinks() {
		boolean success = false;
		OperatingSystemLink[] linkProperties = null;
		
		linkProperties = this.readLinkProperties(_feature);
		if (linkProperties != null)
			success = this.createLinks(linkProperties);
		
		return success;
	}	

	/**
	 * Links whose context is neither desktop nor programs are skipped without a log entry. Each
	 * failed creation is logged as SEVERE with the display name and feature id, and the loop
	 * continues, so the result is true for any input, including null.
	 */
	private boolean createLinks(OperatingSystemLink[] linkProperties) {
		
		if (linkProperties != null) {
			for (int i = 0; i < linkProperties.length; i++) {
					if (linkProperties[i].getLinkContext().equalsIgnoreCase(LINK_CONTEXT_DESKTOP)) {
						if (!createDesktopLink(linkProperties[i])) {
							String error = NLS.bind(
									InstallHandlerMessages.DesktopOperations_FailureToCreateShortcut, 
									new Object[] {linkProperties[i].getLinkDisplayName(), linkProperties[i].getFeatureId()});
							LOGGER.logp(Level.SEVERE, CLASS_NAME, "createLinks", error);
						}
					} else if (linkProperties[i].getLinkContext().equalsIgnoreCase(LINK_CONTEXT_PROGRAMS)) {
						if (!createLinkInProgramGroup(linkProperties[i])) {
							String error = NLS.bind(
									InstallHandlerMessages.DesktopOperations_FailureToCreateShortcut, 
									new Object[] {linkProperties[i].getLinkDisplayName(), linkProperties[i].getFeatureId()});
							LOGGER.logp(Level.SEVERE, CLASS_NAME, "createLinks", error);
						}
					}
			}			
			return true;
		}
		// no store links, then we're ok.
		else {
			return true;
		}		
	}

	/**
	 * With searchAllScopes on Windows, each link's scope is set first to the current-user scope
	 * and then to the all-users scope, with a delete attempted in both; the link objects are left
	 * holding the all-users scope. Otherwise the scope read from the link file is used. Failures
	 * are logged only at FINEST, and the result is always true.
	 */
	private boolean removeLinks(OperatingSystemLink[] linkProperties, boolean searchAllScopes) {

		if (linkProperties != null) {
			for (int i = 0; i < linkProperties.length; i++) {
					if (linkProperties[i].getLinkContext().equalsIgnoreCase(LINK_CONTEXT_DESKTOP)) {
						if (searchAllScopes && _isWindows) {
							linkProperties[i].setLinkScope(SCOPE_CURRENT_USER);
							if (!deleteDesktopLink(linkProperties[i])) {
								Object[] msgArgs = new Object[] {linkProperties[i].getLinkDisplayName()};
								LOGGER.logp(Level.FINEST, CLASS_NAME, "removeLinks", "Delete of desktop link {0} from SCOPE_CURRENT_USER returned false", msgArgs);
							}
							linkProperties[i].setLinkScope(SCOPE_ALL_USERS);
							if (!deleteDesktopLink(linkProperties[i])) {
								Object[] msgArgs = new Object[] {linkProperties[i].getLinkDisplayName()};
								LOGGER.logp(Level.FINEST, CLASS_NAME, "removeLinks", "Delete of desktop link {0} from SCOPE_ALL_USERS returned false", msgArgs);
							}
						} else {
							if (!deleteDesktopLink(linkProperties[i])) {
								Object[] msgArgs = new Object[] {linkProperties[i].getLinkDisplayName()};
								LOGGER.logp(Level.FINEST, CLASS_NAME, "removeLinks", "Delete of desktop link {0} failed", msgArgs);
							}
						}
					} else if (linkProperties[i].getLinkContext().equalsIgnoreCase(LINK_CONTEXT_PROGRAMS)) {
						if (searchAllScopes && _isWindows) {
							linkProperties[i].setLinkScope(SCOPE_CURRENT_USER);
							if (!deleteLinkInProgramGroup(linkProperties[i])) {
								Object[] msgArgs = new Object[] {linkProperties[i].getLinkDisplayName(), linkProperties[i].getLinkFolderName()};
								LOGGER.logp(Level.FINEST, CLASS_NAME, "removeLinks", "Removal of program group link {0}, {1} from SCOPE_CURRENT_USER returned false", msgArgs);
							}
							linkProperties[i].setLinkScope(SCOPE_ALL_USERS);
							if (!deleteLinkInProgramGroup(linkProperties[i])) {
								Object[] msgArgs = new Object[] {linkProperties[i].getLinkDisplayName(), linkProperties[i].getLinkFolderName()};
								LOGGER.logp(Level.FINEST, CLASS_NAME, "removeLinks", "Removal of program group link {0}, {1} from SCOPE_ALL_USERS returned false", msgArgs);
							}
						} else {
							if (!deleteLinkInProgramGroup(linkProperties[i])) {
								Object[] msgArgs = new Object[] {linkProperties[i].getLinkDisplayName(), linkProperties[i].getLinkFolderName()};
								LOGGER.logp(Level.FINEST, CLASS_NAME, "removeLinks", "Removing link in program group: {0}, {1} failed", msgArgs);
							}
						}
					}
			}			
			return true;
		}
		// no stored links, then we're ok.
		else {
			return true;
		}		
	}

	
	// Takes a path with a known token, and expands it to the full path.
	private String expandPath(String rawPath) {
		String fullyQualifiedPath = null;
		File directory = null;
		String subDirs = null;
		
		// Null or empty input yields an empty string, which is what validateLink's "" defaults for
		// icon and working directory turn into.
		if (rawPath == null || rawPath.length() == 0)
			return "";
		
		// Example: "$FEATURE_DIR/icons/app.ico" with a feature URL file part of
		// "/opt/app/features/f_1.0/" gives a File path of "/opt/app/features/f_1.0", because File
		// drops the trailing separator. Appending "/icons/app.ico" then yields
		// "/opt/app/features/f_1.0/icons/app.ico". The remainder is not checked for a separator,
		// so "$FEATURE_DIRx" yields ".../f_1.0x".
		if (rawPath.startsWith(FEATURE_DIR)) {
			directory = new File( InstallHandlerUtils.getFeatureURL(_feature).getFile());
			subDirs = rawPath.substring(FEATURE_DIR.length(), rawPath.length());
			fullyQualifiedPath = directory.getPath() + subDirs;
		} 
		else if (rawPath.startsWith(RCP_DIR)) {
			directory = new File( InstallHandlerUtils.getRCPURL().getFile());
			subDirs = rawPath.substring(RCP_DIR.length(), rawPath.length());
			fullyQualifiedPath = directory.getPath() + subDirs;
		}
		else if (rawPath.startsWith(ECLISPE_DIR)) {
			directory = new File( InstallHandlerUtils.getEclipseURL().getFile());
			subDirs = rawPath.substring(ECLISPE_DIR.length(), rawPath.length());
			fullyQualifiedPath = directory.getPath() + subDirs;
		} 
		else if (rawPath.startsWith(WORKSPACE_DIR)) {
			// The workspace token resolves from the Eclipse instance location instead of through
			// InstallHandlerUtils.
			directory = new File(Platform.getInstanceLocation().getURL().getFile());
			subDirs = rawPath.substring(WORKSPACE_DIR.length(), rawPath.length());
			fullyQualifiedPath = directory.getPath() + subDirs;
		} 
		else if (rawPath.startsWith(INSTALL_DIR)) {
			directory = new File( InstallHandlerUtils.getInstallURL().getFile());
			subDirs = rawPath.substring(INSTALL_DIR.length(), rawPath.length());
			fullyQualifiedPath = directory.getPath() + subDirs;
		} 
		else {
			// Paths without a leading token pass through unchanged, including paths that hold a
			// token later in the string.
			fullyQualifiedPath  = rawPath;
		}
		
		return fullyQualifiedPath;
	}
	
	// Converts a path with .. to a Windows path
	private String convertWindowsPath(String path) {
		if (path == null || path.length() == 0)
			return "";
		
		// Forward slashes become backslashes first so that the separator search below finds them.
		String localPath = path.replace('/', '\\');
		int startdx = localPath.indexOf("..");
		while (startdx != -1) {
			// Each pass removes one ".." and the directory before it. For "C:/a/b/../c", the
			// converted "C:\a\b\..\c" has ".." at index 7, and part1 is "C:\a\b" with the
			// backslash before ".." dropped. part1 is then trimmed at its last backslash to
			// "C:\a", and with part2 "\c" the result is "C:\a\c". A leading ".." simply drops
			// itself.
			String part1 = localPath.substring(0, Math.max(startdx - 1, 0));
			String part2 = localPath.substring(startdx + "..".length());
			int lastSlashdx = part1.lastIndexOf("\\");
			if (lastSlashdx != -1)
				part1 = part1.substring(0, lastSlashdx);
			localPath = new StringBuffer(part1).append(part2).toString();
			// The scan restarts from the beginning after each removal, so chained parent steps
			// collapse one at a time until no ".." remains anywhere.
			startdx = localPath.indexOf("..");
		}
		LOGGER.logp(Level.FINEST, CLASS_NAME, "convertWindowsPath", "Converted path from " + path + " to windows path " + localPath);
		return localPath;
	}
	
	/**
	 * Collects valid links from the feature links directory, then from the feature directory's
	 * "<os><arch>" subdirectory, such as "win32x86" from Platform.getOS() "win32" and getOSArch()
	 * "x86". Links from both directories are concatenated in that order. Returns null rather than
	 * an empty array when neither yields a link, and callers test for that null.
	 */
	private OperatingSystemLink[] readLinkProperties(IFeature feature) {

		OperatingSystemLink[] linkProperties = null;
		List stores = new ArrayList();

		File newStoreDirectory = new File (InstallHandlerUtils.getFeatureLinksURL(feature, _site, _monitor).getFile());
		// A missing directory is skipped, so a feature may supply links in either location, both,
		// or neither.
		if (newStoreDirectory != null && newStoreDirectory.exists()) {
			OperatingSystemLink[] newStores = this.readlinkFiles(newStoreDirectory, feature);
			if (newStores != null) {
				for (int i = 0; i < newStores.length; i++){
					stores.add(newStores[i]);
				}
			}
		}
		
		// Check OS specific directory
		String os = Platform.getOS() + Platform.getOSArch();
		File osStoreDirectory = new File (InstallHandlerUtils.getFeatureURL(feature).getFile() + File.separator + os);
		if (osStoreDirectory != null && osStoreDirectory.exists()) {
			OperatingSystemLink[] osStores = this.readlinkFiles(osStoreDirectory, feature);
			if (osStores != null) {
				for (int i = 0; i < osStores.length; i++){
					stores.add(osStores[i]);
				}
			}
		}

		if (stores.size() == 0)
			linkProperties =  null;
		else {
			linkProperties = new OperatingSystemLink[stores.size()]; 
			stores.toArray(linkProperties);
		}

		return linkProperties;
	}

	/**
	 * Performs the same two-directory scan as readLinkProperties, but against the obsolete-links
	 * URL and the feature's "<os><arch>/obsolete" subdirectory. The links found here describe
	 * shortcuts to delete, not to create.
	 */
	private OperatingSystemLink[] readObsoleteLinkProperties(IFeature feature) {

		OperatingSystemLink[] linkProperties = null;
		List stores = new ArrayList();

		File newStoreDirectory = new File (InstallHandlerUtils.getObsoleteFeatureLinksURL(feature, _site, _monitor).getFile());
		if (newStoreDirectory != null && newStoreDirectory.exists()) {
			OperatingSystemLink[] newStores = this.readlinkFiles(newStoreDirectory, feature);
			if (newStores != null) {
				for (int i = 0; i < newStores.length; i++){
					stores.add(newStores[i]);
				}
			}
		}
		
		// Check OS specific directory
		String os = Platform.getOS() + Platform.getOSArch();
		File osStoreDirectory = new File (InstallHandlerUtils.getFeatureURL(feature).getFile() + File.separator + os 
				+ File.separator + "obsolete");
		if (osStoreDirectory != null && osStoreDirectory.exists()) {
			OperatingSystemLink[] osStores = this.readlinkFiles(osStoreDirectory, feature);
			if (osStores != null) {
				for (int i = 0; i < osStores.length; i++){
					stores.add(osStores[i]);
				}
			}
		}

		if (stores.size() == 0)
			linkProperties =  null;
		else {
			linkProperties = new OperatingSystemLink[stores.size()]; 
			stores.toArray(linkProperties);
		}

		return linkProperties;
	}

	// Returns true if all required elements are valid, set defaults for optional
	// elements
	protected boolean validateLink(OperatingSystemLink link, File linkPropertiesFile) {
		// Every link needs a context and a target. A missing one is logged as WARNING with the
		// file path and the missing key, and the link is rejected at the first failed check.
		if (link.getLinkContext() == null || link.getLinkContext().length() == 0) {
			Object[] msgArgs = new Object[] {linkPropertiesFile.getPath(), KEY_LINK_CONTEXT};
			String msg = InstallHandlerMessages.DesktopOperations_MissingLinkContext; 
			LOGGER.logp(Level.WARNING, CLASS_NAME, "validateLink", msg, msgArgs);
			return false;
		}
		if (link.getLinkTarget() == null || link.getLinkTarget().length() == 0) {
			Object[] msgArgs = new Object[] {linkPropertiesFile.getPath(), KEY_LINK_TARGET};
			String msg = InstallHandlerMessages.DesktopOperations_MissingLinkTarget; 
			LOGGER.logp(Level.WARNING, CLASS_NAME, "validateLink", msg, msgArgs);
			return false;
		}
		// This context check ignores case, like the equalsIgnoreCase matching in
		// createLinks and removeLinks.
		if (LINK_CONTEXT_DESKTOP.equalsIgnoreCase(link.getLinkContext())) {
			// Only desktop links need a display name; program-group links pass validation without
			// one.
			if (link.getLinkDisplayName() == null || link.getLinkDisplayName().length() == 0) {
				Object[] msgArgs = new Object[] {linkPropertiesFile.getPath(), KEY_LINK_DISPLAY_NAME};
				String msg = InstallHandlerMessages.DesktopOperations_MissingDisplayName; 
				LOGGER.logp(Level.WARNING, CLASS_NAME, "validateLink", msg, msgArgs);
				return false;
			}
		}
		if (LINK_CONTEXT_PROGRAMS.equalsIgnoreCase(link.getLinkContext())) {
			// removeDuplicateLinks treats a null folder name as a desktop link and any non-null
			// one as a program-group link. Setting "" here therefore sends program links down the
			// folder branch.
			if (link.getLinkFolderName() == null) {
				link.setLinkFolderName("");
			}
		}

		// Defaults for the optional values are written back into the link, so later code passes
		// them to native calls without null checks. For example, an unset window state becomes
		// "NORMAL" and an unset icon path becomes "".
		if (link.getLinkWindowState() == null) {
			link.setLinkWindowState(WINDOW_STATE_NORMAL);
		}
		if (link.getLinkArgs() == null) {
			link.setLinkArgs("");
		}
		if (link.getLinkWorkingDir() == null) {
			link.setLinkWorkingDir("");
		}
		if (link.getLinkIconPath() == null) {
			link.setLinkIconPath("");
		}

		return true;
	}
	
	/**
	 * Deletes each link only in the scope its file names, unlike removeObsoleteLinks. Returns
	 * false when no valid link file exists.
	 */
	public boolean removeOSLinks() {
		OperatingSystemLink[] linkProperties = null;
		boolean success = false;
		linkProperties = this.readLinkProperties(_feature);
		if (linkProperties != null)
			success = this.removeLinks(linkProperties, false);
		return success;	}
	
	private OperatingSystemLink[] readlinkFiles(File linkDirectory, IFeature feature) {
		OperatingSystemLink[] linkProperties = null;
		Properties osProperties = null;
		InputStream input = null;
		File propertyFile = null;
		Vector stores = new Vector();


		// listFiles returns null when the path is not a readable directory, and that leaves the
		// result null.
		File[] files = linkDirectory.listFiles(new PropertiesFileFilter());

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				try {
					propertyFile = files[i];
					input = new FileInputStream(propertyFile);
					// A fresh Properties object per file keeps keys from one file out of the next
					// link.
					osProperties = new Properties();
					osProperties.load(input);
					LOGGER.logp(Level.FINEST, CLASS_NAME, "readLinkFiles", "Reading feature " + feature.getLabel() + " link file " + files[i]);
					OperatingSystemLink link = new OperatingSystemLink(osProperties, feature);

					// Invalid links are dropped after validateLink has logged why; the rest keep
					// the order in which they were listed.
					if (validateLink(link, propertyFile)) {
						stores.add(link);
					}
					input.close();

				} catch (IOException e) {
					Object[] msgArgs = new Object[] {files[i] };
					String msg = NLS.bind(InstallHandlerMessages.DesktopOperations_IOFailure, msgArgs); 
					LOGGER.logp(Level.SEVERE, CLASS_NAME, "readLinkFiles", msg, e);
				} finally {
					// Closes the stream when loading or link construction threw before the
					// explicit close above. Closing an already closed FileInputStream has no
					// effect.
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
						}
					}
				}

				// Without this reset, a failure to open the next file would leave this iteration's
				// stream in input, and the next finally block would close it again.
				osProperties = null;
				input = null;
				propertyFile = null;
			}
		}

		// Returns null, not an empty array, when no file gave a valid link.
		if (stores.size() > 0) {
			linkProperties = new OperatingSystemLink[stores.size()];
			stores.copyInto(linkProperties);
			stores.clear();
		}

		return linkProperties;
	}
	
	private NativeDesktopOperations getNativeDesktopOperations() {
		if (_nativeOps == null) {
			_nativeOps = new NativeDesktopOperations();
		}
		return _nativeOps;
	}
	
	/**
	 * Works on Windows only; elsewhere it returns false, so createLinks logs a SEVERE failure for
	 * each desktop link. Icon, target and working directory are token-expanded, while arguments
	 * are passed as written.
	 */
	private synchronized boolean createDesktopLink(OperatingSystemLink link) {
		boolean success = false;
		
		if (_isWindows) {
			NativeDesktopOperations nativeOps = getNativeDesktopOperations();
			if (nativeOps == null) 
				return success;

			success = nativeOps.createDesktopLink(link.getLinkDisplayName(), expandPath(link.getLinkIconPath()), 
					expandPath(link.getLinkTarget()), link.getLinkArgs(), expandPath(link.getLinkWorkingDir()),
					link.getLinkScope(), link.getLinkWindowState());
		}
		
		return success;
	}
	
	private synchronized boolean deleteDesktopLink(OperatingSystemLink link) {

		boolean success = false;
		
		if (_isWindows) {
			NativeDesktopOperations nativeOps = getNativeDesktopOperations();
			if (nativeOps == null) 
				return success;
			
			// Deletion is matched by display name and scope alone, so the other link values play
			// no part.
			success = nativeOps.deleteDesktopLink(link.getLinkDisplayName(), link.getLinkScope());
		}
		
		return success;
	}
	
	/**
	 * Windows uses native program-group creation. Linux writes a menu entry of type "Application"
	 * using the link's shared flag, raw scope and categories, and reports success whenever
	 * createMenuEntry returns without throwing. Other platforms return false.
	 */
	private synchronized boolean createLinkInProgramGroup(OperatingSystemLink link) {

		boolean success = false;
		
		if (_isWindows) {
			NativeDesktopOperations nativeOps = getNativeDesktopOperations();
			if (nativeOps == null) 
				return success;

			success = nativeOps.createLinkInProgramGroup(link.getLinkFolderName(), 
					link.getLinkScope(), link.getLinkDisplayName(), expandPath(link.getLinkIconPath()), 
					expandPath(link.getLinkTarget()), link.getLinkArgs(), expandPath(link.getLinkWorkingDir()),
					link.getLinkWindowState());
		} else if (_isLinux) {
			LinuxDesktopOperations linuxOps = new LinuxDesktopOperations(link.getLinkDisplayName(), 
					"Application", 
					expandPath(link.getLinkTarget()), 
					link.getLinkArgs(), 
					expandPath(link.getLinkIconPath()), 
					link.isShared(),
					link.getRawLinkScope(),
					link.getLinkCategories());
			linuxOps.createMenuEntry();
			success = true;
		}
		
		return success;
	}
	
	private synchronized boolean deleteLinkInProgramGroup(OperatingSystemLink link) {

		boolean success = false;
		
		if (_isWindows) {
			NativeDesktopOperations nativeOps = getNativeDesktopOperations();
			if (nativeOps == null) 
				return success;

			success = nativeOps.deleteLinkInProgramGroup(link.getLinkFolderName(), 
					link.getLinkScope(), link.getLinkDisplayName());
		} else if (_isLinux) {
			// The Linux entry object is built with all the link data, but removal is keyed only on
			// the display name passed to removeMenuEntry.
			LinuxDesktopOperations linuxOps = new LinuxDesktopOperations(link.getLinkDisplayName(), 
					"Application", 
					expandPath(link.getLinkTarget()), 
					link.getLinkArgs(), 
					expandPath(link.getLinkIconPath()), 
					link.isShared(),
					link.getRawLinkScope(),
					link.getLinkCategories());
			linuxOps.removeMenuEntry(link.getLinkDisplayName());
			success = true;
		}
		
		return success;
	}
	
	/**
	 * Works on Windows only; elsewhere it does nothing and returns true. For each link found in
	 * the all-users scope, it compares the current-user copy with the link's expanded values and
	 * deletes that copy only on an exact match, so a differing current-user link is kept. Returns
	 * false only when no native helper is available.
	 */
	public synchronized boolean removeDuplicateLinks() {
		if (!_isWindows) {
			return true;
		}
		
		OperatingSystemLink[] linkProperties = null;
		
		linkProperties = this.readLinkProperties(_feature);
		if ( linkProperties == null ) {
			return true;
		}
		
		NativeDesktopOperations nativeOps = null;
		
		nativeOps = getNativeDesktopOperations();
		if (nativeOps == null) {
			return false;
		}
		for ( int i = 0; i < linkProperties.length; i++ ) {
			if ( linkProperties[i] == null ) 
				continue;
			OperatingSystemLink link = linkProperties[i];
			if (!nativeOps.checkWin32LinkExistence(link.getLinkDisplayName(),SCOPE_ALL_USERS, link.getLinkFolderName())) 
				continue;
			// A null folder name marks a desktop link, which selects the desktop lookups and
			// deletes below.
			if (link.getLinkFolderName() != null) {
				Object[] msgArgs = new Object[] {link.getLinkDisplayName(), link.getLinkFolderName()};
				LOGGER.logp(Level.FINEST, CLASS_NAME, "removeDuplicateLinks", 
						"Found program group link for ALL_USERS, checking for duplicate link {0} in folder {1}", msgArgs);
			} else {
				LOGGER.logp(Level.FINEST, CLASS_NAME, "removeDuplicateLinks", 
						"Found desktop link for ALL_USERS, checking duplicate desktop link {0}", link.getLinkDisplayName());
			}
			
			// Unlike creation, this passes the target through convertWindowsPath as well, so a
			// target such as "$RCP_DIR/../app.exe" is compared as a resolved backslash path.
			if (nativeOps.compareWin32LinkProperties(link.getLinkDisplayName(), 
					expandPath(link.getLinkIconPath()), convertWindowsPath(expandPath(link.getLinkTarget())),  
					link.getLinkArgs(), expandPath(link.getLinkWorkingDir()), SCOPE_CURRENT_USER, 
					link.getLinkWindowState(), link.getLinkFolderName())) {
				if (link.getLinkFolderName() != null) {
					if (!nativeOps.deleteLinkInProgramGroup(link.getLinkFolderName(), SCOPE_CURRENT_USER, link.getLinkDisplayName())) {
						Object[] msgArgs = new Object[] {link.getLinkDisplayName(), link.getLinkFolderName()};
						LOGGER.logp(Level.FINEST, CLASS_NAME, "removeDuplicateLinks", "Unable to remove duplicate link {0} from folder {1}", msgArgs);
					}
				} else {
					if (!nativeOps.deleteDesktopLink(link.getLinkDisplayName(), SCOPE_CURRENT_USER)) {
						LOGGER.logp(Level.FINEST, CLASS_NAME, "removeDuplicateLinks", "Unable to remove duplicate desktop link {0}", link.getLinkDisplayName());
					}
				}
			} else {
				LOGGER.logp(Level.FINEST, CLASS_NAME, "removeDuplicateLinks", "Link for CURRENT_USER was not found or did not match exactly for link {0}", 
						link.getLinkDisplayName());
			}
		}
		return true;
	}
	
	/**
	 * Reads links from the obsolete locations and, on Windows, deletes each from both user scopes;
	 * removeLinks accepts a null result. Always returns true, so failures appear only in the
	 * FINEST log.
	 */
	public boolean removeObsoleteLinks() {
		OperatingSystemLink[] linkProperties = null;
		linkProperties = this.readObsoleteLinkProperties(_feature);
		this.removeLinks(linkProperties, true);
		return true;
	}

	/**
	 * Matches on the name suffix only and case-sensitively, so "links.PROPERTIES" is ignored and a
	 * directory whose name ends in the suffix is accepted.
	 */
	private class PropertiesFileFilter implements FileFilter {
		private final String FILE_EXTN = ".properties";

		public boolean accept(File file) {
			boolean include = false;
			String fileName = null;

			fileName = file.getName();
			if (fileName.endsWith(FILE_EXTN)) {
				include = true;
			}

			return include;
		}
	}
}

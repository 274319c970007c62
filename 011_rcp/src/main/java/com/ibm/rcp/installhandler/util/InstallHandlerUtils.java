package com.ibm.rcp.installhandler.util;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.os.internal.OS;
import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.provisioning.internal.utils.AccessUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.update.configuration.IInstallConfiguration;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.InstallMonitor;
import org.eclipse.update.core.SiteManager;

/**
 * Utility methods for install handler operations
 *
 */
public class InstallHandlerUtils {

	/** Location of links folder for features */
	protected static final String FEATURE_LINKS_FOLDER = "links";
	/** Location of obsolete links folder for features */
	protected static final String FEATURE_OBSOLETE_LINKS_FOLDER = "obsolete";
	/** Name of RCP directory to replace in Eclipse URL */
	private static final String RCP_DIR = "rcp/";
	/* Static Fields */
	/** Name of the class for Logging */
	private static final String CLASS_NAME = InstallHandlerUtils.class.getName();
	/** Name of the package for logging */
	private static final String PKG_NAME = InstallHandlerUtils.class.getPackage().getName();
	/** standard logger */
	private static Logger LOGGER = Logger.getLogger(PKG_NAME);

	/**
	 * @return InstallLocation - Path to RCP Install location as a URL.
	 */
	public static URL getInstallURL() {
		// Stays null and is returned when the stripped string is not a valid URL.
		URL returnURL = null;
		try {
			// Every occurrence of "rcp/eclipse/" is cut from the Eclipse location, so
			// file:/opt/app/rcp/eclipse/ becomes file:/opt/app/. The pattern is treated as a
			// regular expression but holds no special characters.
			String eclipseURL = getEclipseURL().toExternalForm();
			// Remove the RCP directory from the URL
			String installURL = eclipseURL.replaceAll(RCP_DIR + "eclipse/", "");
			return new URL(installURL);
		} catch (MalformedURLException e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getInstallURL", InstallHandlerMessages.InstallHandlerUtils_CantFindPlatformRoot, e);
		}
    	return returnURL;
	}

    /**
     * @return RCPInstallLocation - Path to RCP Install location as a URL.
     */
	public static URL getRCPURL() {
		URL returnURL = null;
		try {
			String installURL = getInstallURL().toExternalForm();
			// The install URL is expected to end in "/", so file:/opt/app/ becomes
			// file:/opt/app/rcp/.
			return new URL(installURL.concat(RCP_DIR));
		} catch (MalformedURLException e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getRCPURL", InstallHandlerMessages.InstallHandlerUtils_CantFindRCPRoot, e);
		}
    	return returnURL;
	}

	/**
	 * @return URL to the Eclipse install location as a URL
	 */
	public static URL getEclipseURL()
	{
	  return Platform.getInstallLocation().getURL();
	}

    /**
     * @return the local configuration available through the SiteManager
     * @throws CoreException
     */
    protected static final IInstallConfiguration getLocalConfiguration() throws CoreException {
        return SiteManager.getLocalSite().getCurrentConfiguration();
    }

    /**
     * @return true if running on windows platform, false otherwise.
     */
    public static final boolean runningOnWindows() {
    	return (Platform.getOS().equalsIgnoreCase("win32"));
    }

    /**
     * @return true if running on linux platform, false otherwise.
     */
    public static final boolean runningOnLinux() {
    	return (Platform.getOS().equalsIgnoreCase("linux"));
    }

    /**
     * @return the current OS and architecture
     */
    public static final String getOSWithArch() {
    	String os = Platform.getOS();
    	String arch = Platform.getOSArch();

    	// Mac OS X is identified by the OS name alone. Elsewhere the arch is appended with no
    	// separator, so linux on x86 gives "linuxx86".
    	if (os.equalsIgnoreCase("macosx"))
    		return os;
    	else
    		return os + arch;
    }

    /**
     * Gets the input stream of a resource from within an IFeature
     *
     * @param feature
     * @param path path in the feature that locates the resource
     * @return the input stream, or null if not found
     */
    public static InputStream getFeatureResource(IFeature feature, String path) {
    	// Returns null when the entry or file does not exist, and also after logging an
    	// IOException. A non-null stream must be closed by the caller.
    	LOGGER.entering(CLASS_NAME,"getFeatureResource",path);
    	InputStream result = null;
        try {
            // A feature URL ending in ".jar" is read as an archive. Anything else is treated as a
            // folder whose files are resolved relative to it.
            if (getFeatureURL(feature).toExternalForm().endsWith(".jar")) {
                JarFile jar = new JarFile(new File(getFeatureURL(feature).getFile()));
                ZipEntry entry = jar.getEntry(path);
                if (entry == null)
                    return null;
                result = jar.getInputStream(entry);
            } else {
                URL archivedFileUrl = new URL(getFeatureURL(feature), path);
                // The existence check uses the URL's file part, so this branch only finds
                // resources behind file: URLs.
                if (new File(archivedFileUrl.getFile()).exists())
                    result = archivedFileUrl.openStream();
                else
                    return null;
            }
        } catch (IOException e) {
        	LOGGER.logp(Level.SEVERE, CLASS_NAME, "getFeatureResource", InstallHandlerMessages.InstallHandlerUtils_ErrorLoadingFeatureResource, e);
        }
        LOGGER.exiting(CLASS_NAME, "getFeatureResource", path);
    	return result;
    }

    /**
     * Returns the location of unpacked files for a given feature.
     * If the feature has no URL, the unpacked folder or the jar in the site's
     * /features/ folder is looked up; otherwise the feature's URL is returned.
     *
     * @param feature
     * @return URL with location of unpacked feature
     */
    public static URL getFeatureURL(IFeature feature) {
    	// Only features without a URL are looked up under the site's features folder. Otherwise
    	// the feature's own URL is returned unchanged.
    	if (feature.getURL() == null) {
	    	try {
	    		URL siteURL = feature.getSite().getURL();
				// Resolved relative to the site URL, so file:/opt/site/ gives
				// file:/opt/site/features. Without a trailing "/" the last segment is replaced.
				URL featuresFolderURL = new URL(siteURL, "features");

				// Folder name is id_version, such as a.b_1.0.0. The unpacked folder takes
				// precedence over a.b_1.0.0.jar.
				String folderName = feature.getVersionedIdentifier().getIdentifier() + "_" + feature.getVersionedIdentifier().getVersion().toString();
				File featureFolder = new File(featuresFolderURL.getFile(), folderName);
				File featureJar = new File(featuresFolderURL.getFile(), folderName + ".jar");

				if (featureFolder.exists()) {
					return featureFolder.toURL();
				}
				else if (featureJar.exists()) {
					return featureJar.toURL();
				}
			} catch (MalformedURLException e) {
				String formattedMessage = NLS.bind(InstallHandlerMessages.InstallHandlerUtils_BadURL, feature.getVersionedIdentifier().toString());
				LOGGER.logp(Level.SEVERE, CLASS_NAME, "getFeatureURL", formattedMessage , e);
			}
    	}
    	// Reached when neither candidate exists or the URL was malformed; the result is then null.
    	return feature.getURL();
    }

    /**
     * Answers with the <code>URL</code> corresponding to the feature links/ folder
     * or null on failure
     * @param pluginToCheck
     * @param containingSite The parent site of the feature
     * @return the URL of the links folder, or null
     */
    public static URL getFeatureLinksURL(IFeature pluginToCheck, ISite containingSite, InstallMonitor monitor) {
    	URL result = null;
        try {
        	// Resolved relative to the feature URL, so a folder URL ending in "/" gives its links
        	// subfolder.
        	result = new URL(getFeatureURL(pluginToCheck), FEATURE_LINKS_FOLDER);
        } catch (MalformedURLException e) {
        	LOGGER.logp(Level.SEVERE, CLASS_NAME, "getFeatureLinksURL", InstallHandlerMessages.InstallHandlerUtils_CantFindFeatureLinks, e);
        }
        return result;
    }

    /**
     * Answers with the <code>URL</code> corresponding to the feature obsolete/ folder
     * or null on failure
     * @param pluginToCheck
     * @param containingSite The parent site of the feature
     * @return the URL of the obsolete folder, or null
     */
    public static URL getObsoleteFeatureLinksURL(IFeature pluginToCheck, ISite containingSite, InstallMonitor monitor) {
    	URL result = null;
        try {
        	// Same resolution as the links folder, using the "obsolete" name instead.
        	result = new URL(getFeatureURL(pluginToCheck), FEATURE_OBSOLETE_LINKS_FOLDER);
        } catch (MalformedURLException e) {
        	LOGGER.logp(Level.SEVERE, CLASS_NAME, "getFeatureLinksURL", InstallHandlerMessages.InstallHandlerUtils_CantFindFeatureLinks, e);
        }
        return result;
    }


	/**
	 * @return the Package name of this class
	 */
	public static String getPackageName() {
		return PKG_NAME;
	}

    /**
     * Determines if administrative privileges exist for the
     * current user.
     * @return boolean flag
     */
    public static boolean isAdmin()
    {
        // The default OS service is cast to OSServiceImpl, so another service implementation would
        // fail here with a ClassCastException.
        return ((OSServiceImpl) OS.getDefault().getService(null, null)).isCurrentUserAdmin();
    }

    /**
     * Determines if installed in system mode or is running in admin context in domain mode
     * @return	true	if installed in system mode
     * 			true	if running in admin context in domain mode
     * 			false	otherwise
     */
    public static boolean isElevatedAdmin() {
    	if ((AccessUtils.isDomainAdmin() == true) ||
    			(AccessUtils.isSystemAdmin() == true))
    		return true;

    	return false;
    }

    /**
     * Determines if installing in installerMode or user have elevated privileges to
     * install in elevated mode
     * @return	true	if user has the rights to uninstall elevated features
     * 			false	otherwise
     */
    public static boolean isEffectiveAdmin() {
    	// Installer mode grants effective admin rights regardless of the user's privileges.
    	if ((AccessUtils.isInstallerMode() == true) || (isElevatedAdmin() == true))
    		return true;

    	return false;
    }

    /**
     * Determines if a feature is shared in the current installation
     * @param configurationFeature
     * @return boolean flag. True if the feature is shared; false otherwise.
     */
    public static boolean isShared(IFeature configurationFeature) {
    	boolean returnValue = false;
    	URL location = getFeatureURL(configurationFeature);
    	// Features inside jar: URLs are never reported as shared.
    	if (location.getProtocol().equalsIgnoreCase("jar"))
    		return false;

		// The path is taken from the URL without decoding, so escaped characters such as %20 stay
		// escaped.
		String installedLocation = location.getPath();

		if (!installedLocation.endsWith("/"))
			installedLocation = installedLocation + "/";

		File installFile = new File(installedLocation);
		String rcpHome = System.getProperty("rcp.home");
		if (rcpHome != null)
		{
			// A bare drive such as "C:" becomes "C:\" so that it names the drive root rather than
			// the drive's current directory.
			if (runningOnWindows() && rcpHome.endsWith(":"))
					rcpHome = rcpHome + "\\";

			File rcpHomeDir = new File(rcpHome);

			if ((installFile != null) && (rcpHomeDir != null))
			{
				// The walk goes three levels up from the feature folder. For
				// /opt/rcp/eclipse/features/f_1/ that is /opt/rcp, and the feature is shared when
				// rcp.home is /opt/rcp or /opt.
				File homeFile = installFile.getParentFile().getParentFile().getParentFile();
				if (homeFile.equals(rcpHomeDir))
					returnValue = true;
				else if ((homeFile != null) && (homeFile.getParentFile().equals(rcpHomeDir)))
					returnValue = true;
			}
		}
        return returnValue;
    }

    /**
     * Returns only the last directory of a path.
     * @param path
     * @return The last directory as a String.
     */
    public static String getLastDirectory(String path) {
    	if (path == null)
    		return null;
    	// Text after the last platform separator. A path with no separator is returned whole, and
    	// one ending in a separator gives "".
    	return path.substring(path.lastIndexOf(java.io.File.separator) + 1, path.length());
    }

    /**
     * Instantiates a new status object.
     *
     * <p>
     * This is a convenience method.
     * </p>
     * @param message
     * @param t
     * @return an error status for this package
     */
    public static IStatus makeStatus(String message, Throwable t)
    {
    	// Error severity with status code OK (0), under this package's plug-in id.
    	return new Status(IStatus.ERROR,PKG_NAME,IStatus.OK,message,t);
    }

	/**
	 * Only the space character is removed, so "My App" becomes "MyApp" while tabs are kept. A null
	 * name throws NullPointerException.
	 */
	public static String removeSpaces(String name) {
		String stringToReturn = "";
		StringTokenizer tok = new StringTokenizer(name, " ", false);
		while (tok.hasMoreElements()) {
			stringToReturn = stringToReturn + tok.nextElement();
		}
		return stringToReturn;
	}

	/**
	 * Orders command names by the integer after their last ".", so "cmd.2" sorts before "cmd.10".
	 * A name without "." is parsed whole.
	 */
	public static class SortIntegerComparator implements Comparator {
    	public final int compare(Object firstObject, Object secondObject) {
    		String compareLocal = ((String) firstObject).substring( ((String) firstObject).lastIndexOf(".")+1);
    		String compareArg = ((String) secondObject).substring( ((String) secondObject).lastIndexOf(".")+1);

    		try {
    			Integer compareIntLocal = new Integer(compareLocal);
    			try {
    				Integer compareIntArg = new Integer(compareArg);
    				return compareIntLocal.compareTo(compareIntArg);
    			}catch (NumberFormatException e1) {
    				return 1;
    			}
    		}catch (NumberFormatException e) {
    			// When the first suffix is not a number the result is -1, without looking at the
    			// second. When only the second is not a number the result is 1.
    			return -1;
    		}
    	}
	}

	public static boolean isCommandNumbered(String command) {
		// Never null. A name without "." uses the whole string, and "cmd." gives "", which fails
		// to parse.
		String commandNumber = command.substring( command.lastIndexOf(".")+1);

		if (commandNumber != null) {
			try {
				// Signed values such as "-1" count as numbered. Values outside the int range do
				// not.
				Integer.parseInt( commandNumber );
			}catch (NumberFormatException e) {
				return false;
			}
		}
		else
			return false;

		return true;
	}

	public static boolean hasNumberedCommands(List cmdList) {
		// Stops at the first numbered entry. An empty list gives false, and every element must be
		// a String.
		for (int iCount = 0; iCount < cmdList.size(); iCount++)
			if (InstallHandlerUtils.isCommandNumbered((String)cmdList.get(iCount)))
				return true;

		return false;
	}
}

package com.ibm.rcp.dombrowser.internal;

import com.ibm.rcp.dombrowser.INativeLoader;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.osgi.framework.Bundle;

/**
 * Provides a way to load native libraries for the Mozilla Browser used by the
 * SWT Browser on the current platform. Implementations of this class are
 * operating system and Mozilla Browser dependent.
 */
public class NativeLoaderImpl implements INativeLoader {

	/**
	 * The name of this class used as qualifier in logging messages. The name
	 * of this class is the result of the invocation of <code>getName()</code>
	 * on this class.
	 */
	private static final String CLASS_NAME = NativeLoaderImpl.class.getName();
	
	/**
	 * The name of the package of this class used as qualifier in logging messages. The name
	 * of the package of this class is the result of the invocation of <code>getPackage().getName()</code>
	 * on this class.
	 */
	private static final String PKG = NativeLoaderImpl.class.getPackage().getName();

	/**
	 * A logger for this class and for this package.
	 */
	private static Logger logger = Logger.getLogger(PKG);
	
	/**
	 * Creates a new NativeLoaderImpl.
	 */
	public NativeLoaderImpl () {
	    // Nothing to do
	}
	
	/**
	 * The XULRunner path obtained by calling
	 * {@link NativeLoaderImpl#getXULRunnerPath()}.
	 */
	private static File xulRunnerPath;
	
	/**
	 * true if the JNI native libraries have been
	 * already loaded.
	 */
	private static boolean jniloaded = false;
	
    /**
     * true if the xulrunner native libraries have been
     * already loaded.
     */
    private static boolean xulrunnerlibraryloaded = false;


	/**
	 * Platform file separator, used to build every path below; for example "/" on Linux gives
	 * ".mozilla/plugins" relative to the user's home.
	 */
	static final String SEPARATOR_OS = System.getProperty("file.separator"); //$NON-NLS-1$
	static final String PLUGINS_DIR = "plugins"; //$NON-NLS-1$
	static final String USER_PLUGINS_DIR = ".mozilla" + SEPARATOR_OS + PLUGINS_DIR; //$NON-NLS-1$
	/**
	 * System property that getXULRunnerPath reads first as an override and writes back once it has
	 * found the path in a bundle.
	 */
	static final String XULRUNNER_PATH = "org.eclipse.swt.browser.XULRunnerPath"; //$NON-NLS-1$
	
	/**
	 * The name of the operating system determined on the basis of <code>SWT.getPlatform()</code>.
	 */
	final static String PLATFORM = SWT.getPlatform();
	/**
	 * The architecture determined on the basis of the system property <code>os.arch</code>. 
	 */
	final static String ARCH = System.getProperty("os.arch"); //$NON-NLS-1$

	/**
	 * The name of the fragment containing the XULRunner components
	 * for Windows on X86 processor architecture.
	 */
	private static final  String  xulRuntimeBundleNameWin32 = "com.ibm.rcp.xulrunner.runtime.win32.x86"; //$NON-NLS-1$
	
	/**
     * The name of the fragment containing the XULRunner components
     * for Windows on X86_64 processor architecture(AMD64).
     */
	private static final  String  xulRuntimeBundleNameWin64 = "com.ibm.rcp.xulrunner.runtime.win32.x86_64"; //$NON-NLS-1$	
	
	/**
	 * The name of the fragment containing the XULRunner components
	 * for Linux on X86 processor architecture.
	 */
	private static final  String  xulRuntimeBundleNameGtk = "com.ibm.rcp.xulrunner.runtime.linux.x86"; //$NON-NLS-1$

	/**
	 * The name of the fragment containing the XULRunner components
	 * for Mac on PowerPC processor architecture.
	 */
	private static final  String  xulRuntimeBundleNameMacPPC = "com.ibm.rcp.xulrunner.runtime.macosx.ppc"; //$NON-NLS-1$

	/**
	 * The name of the fragment containing the XULRunner components
	 * for Mac on X86 processor architecture.
	 */
	private static final  String  xulRuntimeBundleNameMacX86 = "com.ibm.rcp.xulrunner.runtime.macosx.x86"; //$NON-NLS-1$

	/* (non-Javadoc)
	 * @see com.ibm.rcp.dombrowser.INativeLoader#getXULRunnerLibrary()
	 */
	public String getXULRunnerLibrary() {
		// Returns only a file name, never a path; any platform other than win32, gtk or Mac OS X
		// gets null.
		if ("win32".equalsIgnoreCase (PLATFORM)) { //$NON-NLS-1$
			return "xpcom.dll"; //$NON-NLS-1$
		} else if ("gtk".equalsIgnoreCase (PLATFORM)) { //$NON-NLS-1$
			return "libxpcom.so"; //$NON-NLS-1$
		} else if (XPCOM.isMacOSX) {
			return "libxpcom.dylib"; //$NON-NLS-1$
		}
		
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.dombrowser.INativeLoader#loadJNI()
	 */
	public void loadJNI () {
		// The flag is set only after the platform branch finishes; if System.load throws, it stays
		// false and the next call tries again. On an unrecognised platform nothing is loaded, yet
		// the flag is still set.
		if (!jniloaded) {
     		File dir;
    	   
   			if ("win32".equalsIgnoreCase (PLATFORM)) { //$NON-NLS-1$
			      final String nPath;
			      // Only "amd64" selects the 64-bit fragment; every other Windows architecture
			      // uses the x86 fragment.
			      if ("amd64".equalsIgnoreCase(ARCH)) { //$NON-NLS-1$
	                  nPath = getNativeLibraryPath(xulRuntimeBundleNameWin64);
			      } else {
                      nPath = getNativeLibraryPath(xulRuntimeBundleNameWin32);
			      }
				    	    
   				  // If nPath is null, File treats the name as relative, so the absolute path
   				  // resolves against the working directory.
   				  File f = new File (nPath, "swtxpcom.dll"); //$NON-NLS-1$ 
      			  System.load (f.getAbsolutePath ());
   			} else if ("gtk".equalsIgnoreCase (PLATFORM)) { //$NON-NLS-1$
			  final String nPath = getNativeLibraryPath(xulRuntimeBundleNameGtk);
   				
   			  File f = new File (nPath, "libswtxpcom.so"); //$NON-NLS-1$	
      			
      		  System.load (f.getAbsolutePath ());
   			} else if (XPCOM.isMacOSX) {

   				// Unlike Windows and GTK, the Mac JNI library is taken from the XULRunner
   				// directory rather than the fragment root. This may throw if that directory cannot
   				// be found.
   				dir = getXULRunnerPath();
				System.load (new File (dir, "libswtxpcom.jnilib").getAbsolutePath()); //$NON-NLS-1$ 		
   			}

   			jniloaded = true;
		}
	}

	/**
	 * Gets the path to the Mozilla components in the xulrunner.<platform> fragment.
	 * 
	 * @return The path.
	 */
	private static String getNativeLibraryPath(String bundleName) {
		// Returns the absolute file system path of the fragment's root, or null if either
		// conversion fails; failures are logged, not thrown.
		String nativeLibraryPath = null;
		Bundle xulrunnerFragment = Platform.getBundle(bundleName);
		URL componentsUrl = FileLocator.find(xulrunnerFragment, new Path(""), null); //$NON-NLS-1$
		   
		if (componentsUrl != null) {
			try {
				// Turns a bundle-relative URL into a file: URL, so the library can be passed to
				// System.load.
				componentsUrl = FileLocator.toFileURL(componentsUrl);
			} catch (IOException e) {
				logger.logp(Level.SEVERE, CLASS_NAME, "getNativeLibraryPath", "IOException from NativeLoaderImpl", e); //$NON-NLS-1$ //$NON-NLS-2$
				componentsUrl = null;
			}					
		}
		
		if (componentsUrl != null) {
			try {
				// The multi-argument URI constructor quotes characters such as spaces that
				// URL.getPath leaves raw. "/C:/Program Files/x" becomes "/C:/Program%20Files/x",
				// which File(URI) accepts and decodes back.
				URI uri = new URI(componentsUrl.getProtocol(), componentsUrl.getPath(), null);
				nativeLibraryPath = new File(uri).getAbsolutePath();
			} catch (URISyntaxException e) {
				logger.logp(Level.SEVERE, CLASS_NAME, "getNativeLibraryPath", "URISyntaxException from NativeLoaderImpl", e); //$NON-NLS-1$ //$NON-NLS-2$
				nativeLibraryPath = null;
			}
		}
		
		return nativeLibraryPath;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.dombrowser.INativeLoader#loadComponents()
	 */
	public void loadComponents() {
		// Nothing to do
	}


	/* (non-Javadoc)
	 * @see com.ibm.rcp.dombrowser.INativeLoader#getXULRunnerPath()
	 */
	public File getXULRunnerPath () {
	    // The first directory found is kept for the life of the process; later calls skip the
	    // property and bundle lookup.
	    if (xulRunnerPath != null) {
            return xulRunnerPath;
        }
	    
		// A non-empty property wins only if it names an existing directory; otherwise lookup falls
		// through to the platform bundle.
		String tmp = System.getProperty (XULRUNNER_PATH);
		if (null != tmp && tmp.length () > 0) {
			File override = new File (tmp);
			if (override.exists() && override.isDirectory()) {
			    xulRunnerPath = override;
			    return xulRunnerPath;
			}
		}
		
		String bundleName = null;
		String mozillaPath = null;
		
		// On an unrecognised platform bundleName and mozillaPath stay null.
		if ("win32".equalsIgnoreCase (PLATFORM)) {//$NON-NLS-1$
		      if ("amd64".equalsIgnoreCase(ARCH)) { //$NON-NLS-1$
		          bundleName = xulRuntimeBundleNameWin64;
		      } else {
		          bundleName = xulRuntimeBundleNameWin32;
		      }
		      mozillaPath = "xulrunner"; //$NON-NLS-1$
		} else if ("gtk".equalsIgnoreCase (PLATFORM)) {//$NON-NLS-1$
			bundleName = xulRuntimeBundleNameGtk;
			mozillaPath = "xulrunner"; //$NON-NLS-1$
		} else if (XPCOM.isMacOSX) {
	    	// Any Mac architecture other than "ppc" uses the x86 fragment.
	    	if ("ppc".equalsIgnoreCase(ARCH)) { //$NON-NLS-1$
				bundleName = xulRuntimeBundleNameMacPPC;
			} else {
				bundleName = xulRuntimeBundleNameMacX86;
			}
    		mozillaPath = "xulrunner"; //$NON-NLS-1$
		}

		try {
			URL mozillaUrl = FileLocator.find(Platform.getBundle(bundleName), new Path(mozillaPath), null);
			if (mozillaUrl == null) {
				throw new RuntimeException("Unable to find xulrunner path."); //$NON-NLS-1$
			}
	   
			mozillaUrl = FileLocator.toFileURL(mozillaUrl);
			if (mozillaUrl == null) {
				throw new RuntimeException("Unable to find xulrunner local path."); //$NON-NLS-1$
			}
			xulRunnerPath = new File(mozillaUrl.getPath());
			// Publishing the canonical path makes later reads of the property return the same
			// directory; getCanonicalPath can throw, which ends up as a RuntimeException.
			System.setProperty(XULRUNNER_PATH, xulRunnerPath.getCanonicalPath());
		} catch (IOException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "getXULRunnerPath", "IOException from NativeLoaderImpl", e); //$NON-NLS-1$ //$NON-NLS-2$
			throw new RuntimeException(e);
		}

		// A result that is not a directory is cleared, so the next call repeats the lookup instead
		// of returning it from the cache.
		if (xulRunnerPath == null || !xulRunnerPath.isDirectory()) {
			String old = xulRunnerPath.getAbsolutePath ();
			xulRunnerPath = null;
			throw new RuntimeException("Unknown xulrunner path " + (old != null ? old : "") + " ."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return xulRunnerPath;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.dombrowser.INativeLoader#getPlugInPaths()
	 */
	public String [] getPlugInPaths () {
		// Windows, GTK and Mac read the cached xulRunnerPath field directly, so getXULRunnerPath
		// must already have succeeded.
		if (XPCOM.isMacOSX) {
			return getPlugInPathsOnMac();
		}

		ArrayList  pres  = new ArrayList();		
		String [] paths;
		File p;
		
		// On GTK only existing directories are kept, canonicalised, and in this order. If none
		// exists, control falls through and the result is a single empty string.
		if ("gtk".equalsIgnoreCase (SWT.getPlatform ())) { //$NON-NLS-1$
			paths = new String[4];
			paths[0] = "/usr/lib/mozilla/" + PLUGINS_DIR; //$NON-NLS-1$
			paths[1] = System.getProperty ("user.home") + SEPARATOR_OS + USER_PLUGINS_DIR; //$NON-NLS-1$
			paths[2] = "/usr/lib/browser-plugins"; //$NON-NLS-1$
			paths[3] = xulRunnerPath.getAbsolutePath() + SEPARATOR_OS + PLUGINS_DIR;
					
			for (int i=0; i < paths.length; i++) {
				p = new File (paths[i]);
				if (p.exists() && p.isDirectory ()) {
					try {
						pres.add (p.getCanonicalPath ());
					} catch (IOException e) {
						logger.logp(Level.SEVERE, CLASS_NAME, "getPlugInPaths", "IOException from NativeLoaderImpl", e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}

			if (pres.size() > 0) { 
				paths = new String [pres.size()]; 
				for (int i=0; i < pres.size(); i++) {
					paths [i] = (String)pres.get (i);
				}
				return paths;
			}
		}

		// Windows paths are returned without checking that they exist; only the user path goes
		// through %NAME% expansion.
		if ("win32".equalsIgnoreCase (SWT.getPlatform ())) { //$NON-NLS-1$
			paths = new String[2];
			paths[0] = System.getProperty ("user.home") + SEPARATOR_OS + USER_PLUGINS_DIR; //$NON-NLS-1$
			paths [0] = translateStringWithEnvironmentSetting (paths[0]);
			paths[1] = xulRunnerPath.getAbsolutePath() + SEPARATOR_OS + PLUGINS_DIR;
			return paths;
		}

		// Any other platform, or GTK with no plug-in directory present, gets a one-element array
		// holding "".
		paths = new String[1];
		paths[0] = ""; //$NON-NLS-1$
		return paths;
	}
	
	/**
	 * Specialized method to get the path to look for plug-ins on Mac platform.
	 * 
	 * @return The list of paths to look for.
	 */
	private String[] getPlugInPathsOnMac () {
		// Paths are returned without checking that they exist; with "/" the first is
		// "/Library/Internet Plug-Ins".
		String [] paths = new String[3];
		
		paths[0] = SEPARATOR_OS + "Library" + SEPARATOR_OS + "Internet Plug-Ins"; //$NON-NLS-1$ //$NON-NLS-2$
		paths[1] = System.getProperty ("user.home") + SEPARATOR_OS + "Library" + SEPARATOR_OS + "Internet Plug-Ins"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		paths[2] = xulRunnerPath.getAbsolutePath() + SEPARATOR_OS + PLUGINS_DIR;
		
		return paths;
	}

    /**
     * Each library is loaded from an absolute path in the order listed. A failure is logged and
     * the rest are still tried, and the flag is set even if some loads failed. Reordering can
     * change which loads succeed, because a library's dependencies must be resolvable when it
     * loads.
     */
    private void loadXulrunnerLibraryOnWindows() {
        if (xulrunnerlibraryloaded) {return;}
        
        File f;
        File dir = getXULRunnerPath();
        
        try {
            f = new File (dir, "nspr4.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
        catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"nspr4.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
            
        try {
            f = new File (dir, "plds4.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
        catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"plds4.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "plc4.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"plc4.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "softokn3.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"softokn3.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "nss3.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"nss3.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "smime3.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"smime3.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "mozjs.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"mozjs.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "xpcom_core.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"xpcom_core.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "jsj3250.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"jsj3250.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "mozz.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"mozz.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }

        try {
            f = new File (dir, "xpcom_compat.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"xpcom_compat.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }

        try {
            f = new File (dir, "xpistub.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"xpistub.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }

        try {
            f = new File (dir, "gkgfx.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"gkgfx.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "xpcom.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"xpcom.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "ssl3.dll"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnWindows", "Throwable from NativeLoaderImpl.load(\"ssl3.dll\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        xulrunnerlibraryloaded = true;   
    }

    private void loadXulrunnerLibraryOnLinux() {
        if (xulrunnerlibraryloaded) {return;}
        
        File f;
        File dir = getXULRunnerPath();

        // If this file is present, the method throws before any library is loaded and before the
        // loaded flag is set.
        File test = new File (dir, "components/libwidget_gtk.so"); //$NON-NLS-1$
        if (test.exists()) {
            throw new RuntimeException("[Mozilla GTK2 required (GTK1.2 detected)]"); //$NON-NLS-1$
        }

        // Same pattern as on Windows: ordered loads from absolute paths, each failure logged and
        // skipped.
        try {
            f = new File (dir, "libnspr4.so"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
        catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnLinux", "Throwable from NativeLoaderImpl.load(\"libnspr4.so\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
            
        try {
            f = new File (dir, "libplds4.so"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
        catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnLinux", "Throwable from NativeLoaderImpl.load(\"libplds4.so\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "libplc4.so"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
        catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnLinux", "Throwable from NativeLoaderImpl.load(\"libplc4.so\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "libsoftokn3.so"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnLinux", "Throwable from NativeLoaderImpl.load(\"libsoftokn3.so\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "libnss3.so"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnLinux", "Throwable from NativeLoaderImpl.load(\"libnss3.so\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "libsmime3.so"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnLinux", "Throwable from NativeLoaderImpl.load(\"libsmime3.so\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "libmozjs.so"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnLinux", "Throwable from NativeLoaderImpl.load(\"libmozjs.so\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "libxul.so"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnLinux", "Throwable from NativeLoaderImpl.load(\"libxul.so\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            f = new File (dir, "libxpcom.so"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnLinux", "Throwable from NativeLoaderImpl.load(\"libxpcom.so\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }

        try {
            f = new File (dir, "libssl3.so"); //$NON-NLS-1$
            System.load (f.getAbsolutePath ());
        }
    	catch (Throwable t) {
            logger.logp(Level.WARNING, CLASS_NAME, "loadXulrunnerLibraryOnLinux", "Throwable from NativeLoaderImpl.load(\"libssl3.so\")", t); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        xulrunnerlibraryloaded = true;   
    }

    private void loadXulrunnerLibraryOnMac() {
    	///no-op on Mac
    }


	/* (non-Javadoc)
	 * @see com.ibm.rcp.dombrowser.INativeLoader#getJSLibraryName()
	 */
	public String getJSLibraryName() {
		// Only on win32 does this name a different file from getXULRunnerLibrary. Other platforms
		// get null.
		if ("win32".equalsIgnoreCase (PLATFORM)) { //$NON-NLS-1$
	      return "mozjs.dll"; //$NON-NLS-1$
		} else if ("gtk".equalsIgnoreCase (PLATFORM)) { //$NON-NLS-1$
			return "libxpcom.so"; //$NON-NLS-1$
		} else if (XPCOM.isMacOSX) {
			return "libxpcom.dylib"; //$NON-NLS-1$
		}
		
		return null;
	}
	
	/**
     * Replaces sections of a specified String (%SECTION NAME%) with
     * an appropriate environment variable values.
     * 
     * @param s the String
     * 
     * @return the input String with the sections replaced.
     */
    private static String translateStringWithEnvironmentSetting (String s) {
    	// Only Windows expands %NAME% sections; elsewhere the input is returned unchanged.
    	if (!"win32".equalsIgnoreCase (SWT.getPlatform ())) {
    		return s;
    	}
    	
        String result = s;
        
        // Each pass replaces the first %NAME% pair with its environment value. For example,
        // "%HOME%\.mozilla" becomes "C:\h\.mozilla" when HOME is "C:\h". A lone % ends the loop
        // and is left in place.
        do {
            int i = result.indexOf('%');
            if (i < 0) {
                break;
            }
            int j = result.indexOf('%', i + 1);
            if (j < 0) {
                break;
            }
            String toGet =  result.substring(i + 1, j);
            if (toGet != null && toGet.length() != 0) {
                String envSetting = "";
                if (i > 0) {
                    envSetting += result.substring(0, i);
                }
                // An unset variable makes getenv return null, which string concatenation inserts
                // as the text "null".
                envSetting += System.getenv(toGet); 
                if (j + 1 < result.length()) {
                    envSetting += result.substring(j + 1);
                }
                result = envSetting;
            } else {
                result = result.substring(j + 1);
            }
        } while (true);
    
        return result;
    }
}

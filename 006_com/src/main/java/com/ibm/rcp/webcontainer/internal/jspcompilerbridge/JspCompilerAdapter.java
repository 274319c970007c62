/*
 * Compiles JSP pages through the JspTools service, using a classpath built once from a fixed set
 * of platform bundles plus the JVM library directory. init builds that classpath string and marks
 * the adapter ready. Each compile call creates a fresh JspTools that writes its output under the
 * project's WEB-INF/classes. buildClasspath resolves each listed bundle either to a jar path or,
 * for unpacked bundles, to the jars found by walking its entries with findJars. It then adds jars
 * and zips from jre/lib via getLibrariesFiles and joins all entries with the platform path
 * separator.
 */
package com.ibm.rcp.webcontainer.internal.jspcompilerbridge;

import com.ibm.pvc.webcontainer.provider.IJspCompiler;
import com.ibm.wsspi.jsp.tools.JspTools;
import com.ibm.wsspi.jsp.tools.JspToolsFactory;
import com.ibm.wsspi.jsp.tools.JspToolsFactoryHelper;
import com.ibm.wsspi.jsp.tools.JspToolsOptionKey;
import com.ibm.wsspi.jsp.tools.JspToolsOptionsMap;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class JspCompilerAdapter implements IJspCompiler {

	private static final String CLASSNAME = JspCompilerAdapter.class.getName();
	private static final String PKG = JspCompilerAdapter.class.getPackage().getName();
	/**
	 * One logger per package, used for tracing here and also handed to each JspTools instance in
	 * compile.
	 */
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * Names that Platform.getBundle cannot find are skipped without error in buildClasspath.
	 */
	private String[] requiredBundles = {
			                    "com.ibm.pvc.webcontainer", 		//$NON-NLS-1$
								"com.ibm.pvc.servlet", 				//$NON-NLS-1$
								"com.ibm.pvc.servlet.jsp", 			//$NON-NLS-1$
								"com.ibm.pvc.servlet.jsp.jstl",		//$NON-NLS-1$
								"com.ibm.pvc.sharedbundle", 		//$NON-NLS-1$
								"com.ibm.rcp.portletcontainer",		//$NON-NLS-1$
								"com.ibm.rcp.servlet.jsf.ext",		//$NON-NLS-1$
								"com.ibm.rcp.servlet.jsf.ext.impl",	//$NON-NLS-1$
								"com.ibm.rcp.webcontainer.utils",	//$NON-NLS-1$
								"org.apache.commons.el",			//$NON-NLS-1$
	                            "org.apache.myfaces" };				//$NON-NLS-1$

	
	/**
	 * Set only after buildClasspath returns normally, so an exception in init leaves it false.
	 */
	private boolean initialized = false;
	/**
	 * Null until init runs, in which case compile does not call setClasspath.
	 */
	private String classpath;

	private final String WEBCONTENT_DIR = "WebContent";	//$NON-NLS-1$


	public void init() throws Exception {
		logger.entering(CLASSNAME, "init()");	//$NON-NLS-1$
		classpath = buildClasspath();
		initialized = true;
		logger.exiting(CLASSNAME, "init()");	//$NON-NLS-1$
	}


	public boolean isInitialized() {
		return initialized;
	}


	public boolean compile(String projectPath, String jspPath) throws Exception {
		logger.entering(CLASSNAME, "compile", jspPath);	//$NON-NLS-1$

		// Create JspTools Factory
		JspToolsFactory jspToolsFactory = JspToolsFactoryHelper.getJspToolsFactory();

		// Set Options
		JspToolsOptionsMap map = new JspToolsOptionsMap();
		map.addOption(JspToolsOptionKey.useFullPackageNamesKey, new Boolean(true));
		map.addOption(JspToolsOptionKey.disableResourceInjection, new Boolean(true));

		// Create JspTools
		JspTools tools = jspToolsFactory.createJspTools(projectPath + File.separator + "WEB-INF" + File.separator + "classes"); 	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		tools.setOptions(map);

		// Set Classpath
		if(classpath != null)
			tools.setClasspath(classpath);

		// Set Logger
		if(logger != null)
			tools.setLogger(logger);

		// Compile
		try {
			// Drops the leading "/WebContent" when projectPath already ends in WebContent, so the
			// directory is not named twice. For example, "/WebContent/a.jsp" becomes "/a.jsp",
			// because substring(11) keeps the slash.
			if (jspPath.startsWith("/" + WEBCONTENT_DIR) && projectPath.endsWith(WEBCONTENT_DIR)) { //$NON-NLS-1$
				jspPath = jspPath.substring(WEBCONTENT_DIR.length()+1);
			}
			boolean result = tools.compileFile(projectPath, jspPath);
			logger.exiting(CLASSNAME, "compile", jspPath);	//$NON-NLS-1$
			return result;
		}
		catch (Throwable e) {
			// Any Throwable, Errors included, is rethrown as a checked Exception with the original
			// as its cause.
			logger.exiting(CLASSNAME, "compile", e);	//$NON-NLS-1$
			throw new Exception(e);
		}
	}


	private String buildClasspath() throws Exception {
		logger.entering(CLASSNAME, "buildClasspath()");	//$NON-NLS-1$

		// The order of entries sets classpath order: bundles in requiredBundles order first, then
		// the JVM libraries.
		List list = new ArrayList(); // list of jar
		StringBuffer classpath = new StringBuffer();

		// RCP installation path
		URL url = FileLocator.resolve(Platform.getInstallLocation().getURL());
		// Kept as a prefix for .jxe bundle locations further down.
		String installPath =  url.getPath();
		logger.fine(installPath);

		// Bundle path
		for (int i = 0; i < requiredBundles.length; i++) {
			Bundle bundle = Platform.getBundle(requiredBundles[i]);
			if (bundle != null) {
				URL bundleURL = bundle.getEntry("/"); 	//$NON-NLS-1$
				if(bundleURL != null) {
					bundleURL = FileLocator.resolve(bundleURL);
					if ("jar".equals(bundleURL.getProtocol())) { //$NON-NLS-1$

						// Jars Path
						int start = bundleURL.getPath().indexOf("file:"); //$NON-NLS-1$
						int end = bundleURL.getPath().indexOf('!');

						// For a URL like jar:file:/x/b.jar!/ the path is "file:/x/b.jar!/".
						// Skipping the 5 characters of "file:" and cutting at '!' leaves
						// "/x/b.jar".
						String path = new File(bundleURL.getPath().substring(start + 5, end)).getAbsolutePath();
						if(null != path && path.endsWith(".jar")){			//$NON-NLS-1$
							list.add(path);
						}
						else {
							if(null != path && path.endsWith(".jxe")){		//$NON-NLS-1$
								// Location relative to the install path
								path = bundle.getLocation();
								// For a .jxe bundle, the text after "update@" in the bundle
								// location is treated as relative to the install path. For
								// example, "update@plugins/b.jxe" yields installPath +
								// "plugins/b.jxe".
								path = bundle.getLocation().substring(path.indexOf("update@") + 7); //$NON-NLS-1$
								if(installPath != null && path != null) {
									list.add(installPath + path);
								}
							}
						}
					}
					else { // classes Path
						// An unpacked bundle root is forced to end with a separator, because
						// findJars concatenates entry names directly onto it.
						if ("file".equals(bundleURL.getProtocol())) { //$NON-NLS-1$
							String path = new File(bundleURL.getPath()).getAbsolutePath();
							if (!path.endsWith(File.separator)) {
								path += File.separator;
							}
							findJars(bundle, path, "/", list); //$NON-NLS-1$
						}
					}
				}
			}
		}

		// JVM installation path
		String javaHome = getJVMInstallPath();
		// If no JVM bundle resolves, javaHome is null and File treats "jre/lib" as relative to the
		// working directory.
		File[] libDirs = new File[] {
				new File(javaHome, "jre/lib")}; 					//$NON-NLS-1$

		getLibrariesFiles(libDirs, list);

		// The separator is appended only between entries, so there is never a trailing one.
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			classpath.append((String)iterator.next());
			if(iterator.hasNext()) {
				classpath.append(System.getProperty("path.separator")); //$NON-NLS-1$
			}
		}

		logger.exiting(CLASSNAME, "buildClasspath" + classpath.toString());	//$NON-NLS-1$
		return classpath.toString();
	}


	/**
	 * From the given bundle and start path find all JARs and add them to the file list.
	 *
	 * @param bundle the bundle
	 * @param bundleRoot absolute path of the bundle root, prefixed to each JAR entry
	 * @param path startpoint to find jar files
	 * @param fileList list of JAR files
	 */
	private void findJars(Bundle bundle, String bundleRoot, String path, List fileList) {
		// getEntryPaths lists only the immediate children of path; subdirectories are reached by
		// the recursive call below.
		Enumeration jars = bundle.getEntryPaths(path);
		if( jars == null ) {
			return;
		}
		while ( jars.hasMoreElements() ) {
			String name = (String)(jars.nextElement());
			int last = name.lastIndexOf('/');
			String simpleName = last<0?name:name.substring(last+1);
			if( fileList.contains( name ) == false  ) {
				// A substring test, so any simple name containing ".jar" anywhere qualifies, not
				// only names ending in it.
				if( simpleName.indexOf(".jar") != -1 ) {					//$NON-NLS-1$
					fileList.add(bundleRoot.concat(name));
				}
			}
			// Entry names ending in '/' are directories and are searched recursively; "/" itself
			// is excluded.
			if( !name.equals("/") && name.length()>0 && last==name.length()-1 )
				findJars( bundle, bundleRoot, name, fileList);
		}
	}


	private void getLibrariesFiles(File[] libDirs,  List fileList) {
		// The match is case-insensitive, so "RT.JAR" and "lib.Zip" are both accepted.
		FilenameFilter libFileFilter = new FilenameFilter() {

			public boolean accept(File dir, String name) {
				String nameLowerCase = name.toLowerCase();
				if (nameLowerCase.endsWith(".jar") || nameLowerCase.endsWith(".zip")) { //$NON-NLS-1$ //$NON-NLS-2$
					return true;
				}
				return false;
			}
		};


		for(int i=0;i<libDirs.length;i++) {
			File libDir = libDirs[i];
			// Missing or non-directory paths are skipped, and subdirectories are not searched.
			if (libDir.exists() && libDir.isDirectory()) {
				File[] files = libDir.listFiles(libFileFilter);
				for (int j = 0; j < files.length; j++) {
					fileList.add(files[j].getAbsolutePath());
				}
			}
		}
	}


	/**
	 * Return the install path depending on the Operating System.
	 * @return Installation path.
	 */
	private String getJVMInstallPath() {
		String installPath = null;
		Bundle bundle = null;

		// Get JVM bundle, depending on the OS
		if(System.getProperty("os.name").indexOf("Windows") != -1) { 	//$NON-NLS-1$ //$NON-NLS-2$
			bundle = Platform.getBundle("com.ibm.rcp.j2se.win32.x86"); 	//$NON-NLS-1$
		} else {
			bundle = Platform.getBundle("com.ibm.rcp.j2se.linux.x86"); 	//$NON-NLS-1$
		}

		// Installation path
		if (bundle != null) {
			URL bundleURL = null;
			try {
				// Returns null when the bundle is absent, has no root entry, or
				// FileLocator.resolve throws IOException, which is swallowed here.
				bundleURL = bundle.getEntry("/"); 	//$NON-NLS-1$
				if(bundleURL != null) {
					bundleURL = FileLocator.resolve(bundleURL);
					installPath = new File(bundleURL.getPath()).getAbsolutePath();
				}
			} catch (IOException e) {
			}
		}
		return installPath;
	}

}

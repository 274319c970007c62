package com.ibm.domino.http.bootstrap.osgi;

import com.ibm.domino.http.bootstrap.ResourceHandler;
import com.ibm.domino.http.bootstrap.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Starts and stops the Eclipse OSGi framework through reflection, so EclipseStarter is reached
 * through a dedicated class loader and not through the loader of this class.
 */
public class LaunchRCP {
	
	   private static final String MANIFEST_VERSION = "Manifest-Version"; //$NON-NLS-1$
	    private static final String BUNDLE_MANIFEST_VERSION = "Bundle-ManifestVersion"; //$NON-NLS-1$
	    private static final String BUNDLE_NAME = "Bundle-Name"; //$NON-NLS-1$
	    private static final String BUNDLE_SYMBOLIC_NAME = "Bundle-SymbolicName"; //$NON-NLS-1$
	    private static final String BUNDLE_VERSION = "Bundle-Version"; //$NON-NLS-1$
	    private static final String FRAGMENT_HOST = "Fragment-Host"; //$NON-NLS-1$
	    private static final String EXPORT_PACKAGE = "Export-Package"; //$NON-NLS-1$
	    
		private static final String FRAGMENT_SYSTEM_BUNDLE = "com.ibm.domino.osgi.sharedlib"; //$NON-NLS-1$
	    private static final String FRAGMENT_SYSTEM_BUNDLE_VERSION = "1.0.0"; //$NON-NLS-1$
	    
	    
	    private static final String RCPINSTALL_PROPERTIES = "rcpinstall.properties"; //$NON-NLS-1$

	    private static final String ECLIPSE_STARTER_CLASS = "org.eclipse.core.runtime.adaptor.EclipseStarter"; //$NON-NLS-1$ 
	    private static final String RCP_BASE_PLUGINID = "com.ibm.rcp.base"; //$NON-NLS-1$
	    
	    private static final String USE_RCP_LOGGING_PROP = "use.rcp.logging"; //$NON-NLS-1$
	    
	    /**
	     * The class loader that loads the eclipse/OSGI classes.  While the framework is being
	     * launched, this class loader is plugged in as the context class loader of the current
	     * thread.  Classes and resources not found by this loader are looked up in the parent.
	     *
	     */
	    private static class OSGILaunchClassLoader extends URLClassLoader {
	        
	        /**
	         * Constructor
	         * @param urls
	         * @param parent
	         */
	        public OSGILaunchClassLoader(URL[] urls, ClassLoader parent) {
	            super(urls, parent);
	        }
	        
	        /**
	         * Find the resource, from the delegate class loader if it is not found from
	         * self.
	         */
	        public URL getResource(String name) {
	            // Child-first: this loader's own URLs are searched before the parent, the reverse
	            // of the default URLClassLoader order, so a resource on the startup class path
	            // wins over a copy the parent can also see.
	            URL resource = findResource(name);
	            if (resource == null) {
	                ClassLoader parent = getParent();
	                if (parent != null) {
	                    resource = parent.getResource(name);
	                }
	            }
	            return resource;
	        }
	        
	        /**
	         * Load class, from delegate class loader if it is not found from self.
	         */
	        protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
	            // Classes use the same child-first order. With no parent the system class loader
	            // is tried, and a ClassNotFoundException from that fallback reaches the caller.
	            // The method is synchronized on this loader, so concurrent loadClass calls through
	            // it are serialized.
	            Class clazz = findLoadedClass(name);
	            if (clazz == null) {
	                try {
	                    clazz = findClass(name);
	                } catch (ClassNotFoundException cnfx) {
	                    ClassLoader parent = getParent();
	                    if (parent != null) {
	                        clazz = parent.loadClass(name);
	                    } else {
	                        clazz = getSystemClassLoader().loadClass(name);
	                    }
	                }
	            }
	            
	            if (resolve) {
	                resolveClass(clazz);
	            }
	            return clazz;
	        }
	        
	        /**
	         * Expose to other classes.
	         */
	        public void addURL(URL url) {
	            // Widened to public so URLs can be added after construction; added URLs are
	            // searched after the ones given to the constructor.
	            super.addURL(url);
	        }
	        
	        /**
	         * Expose to other classes in this package.
	         */
	        protected PermissionCollection getPermissions(CodeSource cs) {
	            return super.getPermissions(cs);
	        }
	        
	    }

	/**
	 * This method is invoked when the framework is not loaded yet to launch the RCP/OSGi
	 * framework based on some RCP data and/or bundles in RCP environment.
	 * 
	 * @return the framework info holding the launch class loader and the value returned
	 * from the EclipseStarter class.
	 * 
	 * @throws MalformedURLException if there is any problem constructing a file URL 
	 * from a plugin path.
	 * 
	 */	
	public static OSGIFrameworkInfo launchOSGIFramework() throws MalformedURLException {
		
	        // Order matters because the loader searches these URLs in sequence: the logging boot
	        // jar, when used, comes first, then the Domino OSGi core plugin, then
	        // org.eclipse.osgi.
	        ArrayList<URL> startupClassPath = new ArrayList<URL>();
	        
            // Also creates the workspace logging properties file when it is missing, so this runs
            // before the loader is built and before logging is initialised.
            boolean useRCPLogging = useRCPLogging();
	        
	        if (useRCPLogging) {
	            startupClassPath.add(getPluginURL(RCPConfiguration.getNotesProgramDir(), RCP_BASE_PLUGINID, "rcpbootcp.jar" )); //$NON-NLS-1$
	        }
	        
	        // Unlike the other entries, this plugin is resolved under the OSGi root's
	        // shared/eclipse/plugins folder, not the install area. A missing folder or plugin
	        // throws LaunchOSGIException.
	        startupClassPath.add(
			        RCPConfiguration.makeFileBasedURL(
			                getPluginPathFromDir(
			                        RCPConfiguration.getOSGIRootDirectory() + "/shared/eclipse/plugins", "com.ibm.domino.osgi.core" ))); 
	        
	        // Get the location of eclipse starter now
	        startupClassPath.add(
	        		getPluginURL(RCPConfiguration.getNotesProgramDir(), "org.eclipse.osgi" )); //$NON-NLS-1$
	
	        // Save off the current context class loader.
	        ClassLoader origClassLoader = Thread.currentThread().getContextClassLoader();

			// The finally block restores the caller's context class loader on success as well as
			// on failure. The launch loader is the context loader only while startup runs; callers
			// keep it through the returned info.
			try {
		        // Use the class loader of this class as the parent, not the thread context class loader.
				OSGILaunchClassLoader localPluginCL = new OSGILaunchClassLoader(
						startupClassPath.toArray(new URL[0]),
						LaunchRCP.class.getClassLoader());
		
		        // set it as the current context class loader, the startup is looked up through it
		        Thread.currentThread().setContextClassLoader(localPluginCL);
		
		        // Runs after the context class loader is switched, so logging setup sees the
		        // launch loader as the context loader.
		        if (useRCPLogging) {
		            RCPConfiguration.initRCPLogging(new File(getPluginPathFromDir(
	                        RCPConfiguration.getInstallArea() + "/plugins", RCP_BASE_PLUGINID //$NON-NLS-1$
	                ))); 
		        }
		        
		        OSGIFrameworkInfo info = new OSGIFrameworkInfo();
		        info.setClassLoader(localPluginCL);
		        
				// Must follow setContextClassLoader, because startRCP loads EclipseStarter through
				// the thread's context class loader. Any failure arrives as LaunchOSGIException.
				startRCP(info);
				
				return info;
					
			} finally {
                // set the context class loader back to application's class loader
                Thread.currentThread().setContextClassLoader(origClassLoader);
			}
	        
	}

    /**
     * Determines whether RCP logging is used, from the system property (which defaults to true).
     * When enabled, creates the workspace rcpinstall.properties from the RCP base plugin's copy
     * if it does not exist yet.
     * 
     * @return true if RCP logging is used
     */
    private static boolean useRCPLogging() {
        // A missing property counts as "true". Only "true" in any letter case enables logging:
        // "TRUE" enables it, while "yes", "1" or an empty value disable it.
        String enableValue = System.getProperty(USE_RCP_LOGGING_PROP, Boolean.toString(true));
        
        // System property-specified value has the highest prority.
        if (!Boolean.toString(true).equalsIgnoreCase(enableValue)) {
            return false;
        }
        
        // The workspace copy is made only when absent, so an existing
        // .config/rcpinstall.properties is never overwritten.
        File installCLogging = new File (RCPConfiguration.getWorkspaceDir(), ".config/" + RCPINSTALL_PROPERTIES); //$NON-NLS-1$ 
        if (!installCLogging.exists() || !installCLogging.isFile()) {
            File parent = new File(installCLogging.getParent());
            if( !parent.exists() || !parent.isDirectory()) {
                parent.mkdirs();
            }
            
            FileInputStream fis = null;
            FileOutputStream fos = null;
	        try {
	        	// The source is rcpinstall.properties inside the com.ibm.rcp.base plugin in the
	        	// install area. If that plugin cannot be found, computePluginPath throws
	        	// LaunchOSGIException, which the IOException handler below does not catch.
	        	fis = new FileInputStream(computePluginPath(RCP_BASE_PLUGINID) + "/" + RCPINSTALL_PROPERTIES); //$NON-NLS-1$
	        	fos = new FileOutputStream(installCLogging);
	        	BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
	            PrintWriter printer = new PrintWriter(fos);
	        	String inline = null;
	        	
	            while ((inline = reader.readLine()) != null) {
	                // Only lines starting with "handlers=" are rewritten. The match is a regular
	                // expression that needs a trailing space. For example,
	                // "handlers=java.util.logging.ConsoleHandler java.util.logging.FileHandler"
	                // becomes "handlers=com.ibm.domino.osgi.core.adaptor.DominoConsoleHandler
	                // java.util.logging.FileHandler", but a ConsoleHandler last on the line is
	                // kept.
	                if (inline.startsWith("handlers=")) //$NON-NLS-1$
	                    inline = inline.replaceAll("java.util.logging.ConsoleHandler ", "com.ibm.domino.osgi.core.adaptor.DominoConsoleHandler "); //$NON-NLS-1$ //$NON-NLS-2$
	                printer.println(inline);
	            }
	            
	            // Every appended level line starts with "#", so the generated file behaves like
	            // the source until one is uncommented.
	            printer.println();
	            printer.println("#To enable logging groups, uncomment and modify the commented line appropriately"); //$NON-NLS-1$
	            
	            printer.println("#com.ibm.xsp.adapter.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.adapter.env.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.adapter.servlet.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.adapter.servlet.wrapper.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.adapter.servlet.mime.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.adapter.notescontext.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.adapter.notesurl.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.adapter.module.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.adapter.module.timeout.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.adapter.module.classloader.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.domino.xsp.bridge.websrv.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.domino.xsp.bridge.websrv.dispatcher.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.domino.xsp.bridge.websrv.servlet.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.core.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.core.component.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.core.validation.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.config.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.core.page.compiled.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.theme.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.user.timezone.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.designer.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.designer.application.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.domino.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.domino.view.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.domino.document.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.domino.richtext.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.domino.filesystem.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.domino.app.tagcloud.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.domino.provisioning.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.extsn.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.extsn.component.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.xsp.extsn.state.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.domino.osgi.core.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.notes.crud.collections.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.notes.crud.documents.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.notes.flow.core.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.domino.servlets.proxy.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.domino.servlets.policy.level=FINEST"); //$NON-NLS-1$
	            printer.println("#com.ibm.domino.servlets.util.level=FINEST"); //$NON-NLS-1$
	
	            // Required because only fos is closed below, and closing it does not drain the
	            // PrintWriter's buffer; without this flush the copied text could be lost.
	            printer.flush();
	        	
	        } catch (IOException ex) {
	            // Copy failures are printed, not thrown. The method still reports logging as
	            // enabled, with no workspace file or only part of one.
	            ex.printStackTrace();
	        } finally {
	            StreamUtils.close(fis);
	            StreamUtils.close(fos);
	        }
        }
        
        // Writes the resolved value back, so the property reads "true" from here on even if it was
        // never set.
        System.setProperty(USE_RCP_LOGGING_PROP, Boolean.toString(true));
        return true;
    }

    /**
     * Utility to get plugin's URL
     * 
     * @param notesProgramDir Notes program directory
     * @param pluginId plugin Id
     * @param jarCodeName optional jar inside the plugin directory
     * 
     * @return plugin's URL
     * 
     * @throws MalformedURLException
     */
    private static URL getPluginURL(String notesProgramDir, String pluginId, String... jarCodeName)
            throws MalformedURLException {
        // The jar name is appended only when the plugin is an unpacked directory; a plugin packed
        // as a jar is used as is. Only the first jar name counts, e.g.
        // ".../com.ibm.rcp.base_<version>/rcpbootcp.jar".
        String pluginPath = computePluginPath(pluginId);
        if (jarCodeName != null && jarCodeName.length>0 && new File(pluginPath).isDirectory()) {
            pluginPath+="/" + jarCodeName[0]; //$NON-NLS-1$
        }
        return RCPConfiguration.makeFileBasedURL(pluginPath);
	}
	
	/**
	 * Utility to compute the plugin path in the install area
	 * 
	 * @param pluginId
	 * @return the path of the plugin
	 */
	private static String computePluginPath(String pluginId){
		// Always resolves in the install area's plugins folder. This throws LaunchOSGIException
		// and never returns null.
		String path = RCPConfiguration.getInstallArea() + "/plugins"; //$NON-NLS-1$ 
		
		return getPluginPathFromDir(path, pluginId);
	}

	/**
	 * Returns the first entry named pluginId + "_" followed by anything. The underscore keeps
	 * "org.eclipse.osgi" from matching "org.eclipse.osgi.services_...". listFiles has no defined
	 * order, so with several versions present, which one wins is not fixed. Throws
	 * LaunchOSGIException when the folder is missing or nothing matches.
	 */
	private static String getPluginPathFromDir(String path, String pluginId){
		File pluginFolder = new File(path);	
		
		if (pluginFolder.exists() && pluginFolder.isDirectory()) {
			File[] files = pluginFolder.listFiles();
			for (File file: files) {
				if (file.getName().startsWith(pluginId + "_")) //$NON-NLS-1$
					return path + "/" + file.getName(); //$NON-NLS-1$
			}
		}
		else {
            throw new LaunchOSGIException(ResourceHandler.getString("LaunchRCP.Unabletoaccessthecoreeclipseplugi"));
		}
		
    	throw new LaunchOSGIException(MessageFormat.format(ResourceHandler.getString("LaunchRCP.UnabletofindtheOSGiFrameworkplugi"), pluginId));
	}

	/**
	 * Initial properties are gathered and platform.xml is updated with link files and the fragment
	 * bundle before EclipseStarter is started, so these are in place at startup. Every Throwable,
	 * errors included, is rethrown wrapped in LaunchOSGIException.
	 */
	private static void startRCP(OSGIFrameworkInfo info) {
		try {
	
        	Map<String,String> initProps = new HashMap<String,String>();
        	
        	RCPConfiguration.getStartupInitialProperties(initProps);
        	
			// need to do the following checks for the use of the osgi folder
			RCPConfiguration.verifyLinkFiles(getPlatformXML());
			
			// generate system fragment bundle, and update platform.xml
			generateSystemFragmentBundle();
	
			// need to make this call by reflection since we will be using a different class loaders 
			// than where this launchRCP is associated
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			// Resolves against whatever loader the thread holds; from launchOSGIFramework that is
			// the launch class loader.
			Class eclipseStarterClass = cl.loadClass(ECLIPSE_STARTER_CLASS);
			Method startupMethod = eclipseStarterClass.getMethod("startup", new Class[]{String[].class, Runnable.class} ); //$NON-NLS-1$
			Method setInitialProperties = eclipseStarterClass.getMethod("setInitialProperties", Map.class);
			// Both methods are static, hence the null target. Initial properties are set before
			// startup is called.
			setInitialProperties.invoke(null, initProps);
			
			String[] cmd = RCPConfiguration.getStartupArguments();
			
			// The second startup argument is a null Runnable. The returned object is kept as the
			// system bundle context.
			Object context = startupMethod.invoke(null, new Object[]{cmd, null});
			
			info.setOSGISystemBundleContext(context);
			
		} catch (Throwable e) {
			throw new LaunchOSGIException(e);
		}
	}
	
	/**
	 * Cached so the link-file check and the fragment step share one in-memory document, which
	 * generateSystemFragmentBundle then saves.
	 */
	private static PlatformXML platformXML;
	
    /**
     * Create a fragment bundle in the configuration folder to patch in compatible running environment.
     * Run before calling RCP Launch
     * 
     * @return the plugin directory where the fragment is located.
     * 
     * @throws SAXException 
     * @throws IOException 
     * @throws ParserConfigurationException 
     */
    private static String generateSystemFragmentBundle() throws SAXException,
            IOException, ParserConfigurationException {
        // The configuration area must already exist; only the domino/eclipse/plugins folder below
        // it is created. The jar holds just a manifest declaring a framework extension fragment of
        // system.bundle that exports the listed packages. It is rewritten on every launch.
        File configDir = new File(RCPConfiguration.getConfigurationArea());
        if (configDir.exists() && configDir.isDirectory()) {
        	File pluginsDir = new File(configDir, "domino/eclipse/plugins"); //$NON-NLS-1$
        	if (!pluginsDir.exists() || !pluginsDir.isDirectory()) {
        		pluginsDir.mkdirs();
        	}
        	
        	// For example "com.ibm.domino.osgi.sharedlib_1.0.0.jar", matching the
        	// Bundle-SymbolicName and Bundle-Version below.
        	String bundleName = FRAGMENT_SYSTEM_BUNDLE + "_" + FRAGMENT_SYSTEM_BUNDLE_VERSION + ".jar";  //$NON-NLS-1$//$NON-NLS-2$
	        File fragmentBundle = new File(pluginsDir, bundleName);
	        
	    	Manifest manifest = new Manifest();
	    			
	    	Attributes attrs = manifest.getMainAttributes();
	    	attrs.putValue( MANIFEST_VERSION, "1.0" ); //$NON-NLS-1$
	    	attrs.putValue( BUNDLE_MANIFEST_VERSION, "2" ); //$NON-NLS-1$
	    	attrs.putValue( BUNDLE_NAME, "Domino/OSGI Shared library bundle"); //$NON-NLS-1$
	    	attrs.putValue( BUNDLE_SYMBOLIC_NAME, FRAGMENT_SYSTEM_BUNDLE);
	    	attrs.putValue( BUNDLE_VERSION, FRAGMENT_SYSTEM_BUNDLE_VERSION);
	    	attrs.putValue( FRAGMENT_HOST, "system.bundle; extension:=framework"); //$NON-NLS-1$
	    	attrs.putValue( EXPORT_PACKAGE,
	    			"lotus.domino, " + //$NON-NLS-1$
	    			"com.ibm.domino.napi, " + //$NON-NLS-1$
	    			"com.hcl.domino.totp.internal, " + //$NON-NLS-1$
	    			"com.ibm.designer.domino.napi, " + //$NON-NLS-1$
	    			"com.ibm.designer.domino.napi.design, " + //$NON-NLS-1$
	    			"com.ibm.designer.domino.napi.dxl, " + //$NON-NLS-1$
	    			"com.ibm.designer.domino.napi.struct, " + //$NON-NLS-1$
	    			"com.ibm.designer.domino.napi.util, " + //$NON-NLS-1$
	    			"com.ibm.domino.napi, " + //$NON-NLS-1$
	    			"com.ibm.domino.napi.c, " + //$NON-NLS-1$
	    			"com.ibm.domino.napi.c.callback, " + //$NON-NLS-1$
	    			"com.ibm.domino.napi.c.data, " + //$NON-NLS-1$
	    			"com.ibm.domino.napi.c.html, " + //$NON-NLS-1$
	    			"com.ibm.domino.napi.c.ref, " + //$NON-NLS-1$
	    			"com.ibm.domino.napi.c.struct, " + //$NON-NLS-1$
	    			"com.ibm.domino.napi.c.util, " + //$NON-NLS-1$
	    			"com.ibm.domino.napi.c.xsp, " + //$NON-NLS-1$
	    			"com.ibm.domino.napi.internal.c, " + //$NON-NLS-1$
	    			"com.ibm.domino.napi.ssl, " + //$NON-NLS-1$
	    			"com.ibm.domino.http.bootstrap.osgi, " + //$NON-NLS-1$
	    			"javax.xml.bind, " + //$NON-NLS-1$
	    			"javax.xml.bind.annotation, " + //$NON-NLS-1$
	    			"javax.xml.bind.annotation.adapters, " + //$NON-NLS-1$
	    			"javax.xml.bind.attachment, " + //$NON-NLS-1$
	    			"javax.xml.bind.helpers, " + //$NON-NLS-1$
	    			"javax.xml.bind.util, " + //$NON-NLS-1$
	    			"org.eclipse.persistence.internal.jaxb, " + //$NON-NLS-1$
	    			"org.eclipse.persistence.internal.jaxb.many, " + //$NON-NLS-1$
	    			"org.eclipse.persistence.jaxb, " + //$NON-NLS-1$
	    			"org.eclipse.persistence.jaxb.attachment, " + //$NON-NLS-1$
	    			"org.eclipse.persistence.jaxb.compiler, " + //$NON-NLS-1$
	    			"org.eclipse.persistence.jaxb.dynamic, " + //$NON-NLS-1$
	    			"org.eclipse.persistence.jaxb.dynamic.metadata, " + //$NON-NLS-1$
	    			"org.eclipse.persistence.jaxb.javamodel, " + //$NON-NLS-1$
	    			"org.eclipse.persistence.jaxb.javamodel.oxm, " + //$NON-NLS-1$
	    			"org.eclipse.persistence.jaxb.javamodel.reflection, " + //$NON-NLS-1$
	    			"org.eclipse.persistence.jaxb.metadata, " + //$NON-NLS-1$
	    			"org.eclipse.persistence.jaxb.rs, " + //$NON-NLS-1$
	    			"org.eclipse.persistence.jaxb.xmlmodel" + //$NON-NLS-1$
	    			""); //$NON-NLS-1$
	
	    	try {
	    		JarOutputStream jos = null;
	    		try {
	    			// Passing the manifest to the constructor writes it as the first entry. finish
	    			// completes the archive, and close releases the file even if finish fails.
	    			jos = new JarOutputStream( new FileOutputStream( fragmentBundle ), manifest );
	    			jos.finish();
	    			
	    		} finally {
	    			if (jos != null) {
	    				jos.close();
	    			}
	    		}
	    	} catch( IOException ex ) {
	    		throw new LaunchOSGIException(ex);
	    	}

	    	// Backslashes become forward slashes for the URL, e.g. "C:\cfg\domino\eclipse\plugins"
	    	// gives "file:C:/cfg/domino/eclipse/plugins".
	    	String pluginDir = pluginsDir.getAbsolutePath().replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
	    	// now add to platform.xml
	        PlatformXML pXML = getPlatformXML();
			
			// A new site element is appended every time, without looking for an existing one with
			// the same URL. The change reaches disk only through save.
			pXML.addEntry("file:" + pluginDir, bundleName); //$NON-NLS-1$
	    	pXML.save();	    	
    		
	        return pluginDir;
        }
        else {
            throw new LaunchOSGIException(ResourceHandler.getString("LaunchRCP.UnabletofindtheOSGiconfigareadire"));
        }
    }

	/**
	 * Created lazily once: the first call reads platform.xml from disk, and later calls return the
	 * same document, unsaved changes included.
	 */
	private static PlatformXML getPlatformXML() throws SAXException,
			IOException, ParserConfigurationException {
		if (platformXML == null) {
			platformXML = new PlatformXML();
		}
		return platformXML;
	}
	
	/**
	 * cl should be the launch class loader, since EclipseStarter is looked up through it. The
	 * thread's context class loader stays set to cl afterwards.
	 */
	public static void stopRCP(ClassLoader cl) {
        try {
            Class eclipseStarterClass = cl.loadClass(ECLIPSE_STARTER_CLASS);

            Method shutdownMethod = eclipseStarterClass.getDeclaredMethod("shutdown"); //$NON-NLS-1$

            Thread currentThread = Thread.currentThread();
            currentThread.setContextClassLoader(cl);

            // shutdown is static, so the Class passed as the target is ignored.
            shutdownMethod.invoke(eclipseStarterClass);
            
            // The property is re-evaluated here, which can also recreate the workspace logging
            // file if it was removed.
            if (useRCPLogging()) {
                RCPConfiguration.termRCPLogging();
            }

        } catch (Throwable e) {
            throw new LaunchOSGIException(e);
        }
        
	}

}

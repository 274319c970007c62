package com.ibm.rcp.dombrowser;

import com.ibm.rcp.dombrowser.bootstrap.ApplicationsManager;
import com.ibm.rcp.dombrowser.browser.DOMBrowser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.osgi.framework.Bundle;

/**
 * This class is responsible for managing access from the Mozilla browser and the Eclipse environment. 
 *  
 */
public class EclipseManager {

    private String bundleName = "com.ibm.rcp.dombrowser"; //$NON-NLS-1$

    /**
     * Default entries seeded into every new instance. A trailing ".*" allows every class under
     * that path, so "org.eclipse.swt.*" already covers the listed subpackages. Each entry is still
     * stored as its own string.
     */
    private static final String[] DEFAULT_ALLOWED_CLASSES = new String[] {
        "java.lang.String",
        "org.eclipse.swt.*",
        "org.eclipse.swt.accessibility.*",
        "org.eclipse.swt.custom.*",
        "org.eclipse.swt.dnd.*",
        "org.eclipse.swt.events.*",
        "org.eclipse.swt.graphics.*",
        "org.eclipse.swt.layout.*",
        "org.eclipse.swt.widgets.*",
        "com.ibm.rcp.dombrowser.js.library.*",
    };

    private static Logger logger = XULRunnerLogManager.getLogManager().getLogger(EclipseManager.class);

    private ApplicationsManager applicationsManager;

    private Set allowedClasses = new HashSet();

    private ClassLoader creatorClassLoader;

    /**
     * Obtain the EclipseManager instance from the browser associated with the supplied DOM window.
     * 
     * @param aDOMWindow
     * @return The EclipseManager instance of the associated Browser.
     * @throws Exception If the associated Browser could not be found.
     */
    public static EclipseManager getEclipseManager( int aDOMWindow ) throws Exception {
        // One-element out-parameter filled by getBrowser. A non-zero return is the XPCOM error
        // code reported in the exception.
        Composite[] mozillaBrowser = new Composite[ 1 ];
        int rc = DOMBrowser.getBrowser( aDOMWindow, mozillaBrowser );
        if ( rc != 0 ) {
            throw new Exception ( "XPCOM error number " + String.valueOf( rc ) + " !!!"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if ( mozillaBrowser[ 0 ] == null ) {
            throw new Exception ( "Browser not found for dom window " + String.valueOf( aDOMWindow ) + " !!!"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The composite found for the window is assumed to be a DOMBrowser. Any other type raises
        // ClassCastException.
        final DOMBrowser browser = (DOMBrowser)mozillaBrowser[ 0 ];
        return browser.getEclipseManager();
    }

    /**
     * For internal use only.
     * 
     * Re-initialize the EclipseManager instance from the browser associated with the supplied DOM window.
     * 
     * @param aDOMWindow
     * @exception Exception 
     */
    public static void reinitialize( int aDOMWindow ) throws Exception {
        // Same browser lookup and error handling as getEclipseManager(int).
        Composite[] mozillaBrowser = new Composite[ 1 ];
        int rc = DOMBrowser.getBrowser( aDOMWindow, mozillaBrowser );
        if ( rc != 0 ) {
            throw new Exception ( "XPCOM error number " + String.valueOf( rc ) + " !!!"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if ( mozillaBrowser[ 0 ] == null ) {
            throw new Exception ( "Browser not found for dom window " + String.valueOf( aDOMWindow ) + " !!!"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        final DOMBrowser browser = (DOMBrowser)mozillaBrowser[ 0 ];
        browser.getEclipseManager().reinitialize();
    }

    /**
     * This class should not be instantiated directly, rather it should be accessed via the getEclipseManager( int ); method.
     */
    public EclipseManager() {
        super();
        // Copy the defaults into this instance's set. Later add and remove calls change only this
        // instance, never the shared array.
        for ( int i = 0; i < DEFAULT_ALLOWED_CLASSES.length; i++ ) {
            if ( !allowedClasses.contains( DEFAULT_ALLOWED_CLASSES[i] ) ) {
                allowedClasses.add( DEFAULT_ALLOWED_CLASSES[i] );
            }
        }
    }

    /**
     * Built on first use, so a manager that never resolves a URL or plugin never creates one.
     */
    private ApplicationsManager getApplicationsManager() {
        if ( null == applicationsManager ) {
            applicationsManager = new ApplicationsManager();
        }
        return applicationsManager;
    }

    /**
     * For internal use only.
     * 
     * Reinitialize admin.
     */
    public void reinitialize() {
        // With no manager yet, a new one is built. Otherwise the existing object is re-initialized
        // in place, so it stays the same instance.
        if ( applicationsManager == null ) {
            applicationsManager = new ApplicationsManager();
        }
        else {
            applicationsManager.initialize();
        }
    }

    /**
     * For internal use only.
     * This allows the creator to execute code in the creators classloader context if the classloader has not already been found.
     * 
     * @param classLoader
     */
    public void setCreatorClassLoader( ClassLoader classLoader ) {
        creatorClassLoader = classLoader;
    }

    /**
     * For internal use only.
     * 
     * @return The ClassLoader that was associated with the creator of this Browser widget.
     */
    public ClassLoader getCreatorClassLoader() {
        return creatorClassLoader;
    }

    /**
     * The JavaScript interpreter is utilized to call methods on Java objects. 
     * Access is only granted to specific classes as defined by the returned array of strings.
     * These 'allowed' classes are only checked if plugin specific allowed classes
     * are not found.
     * 
     * The strings identify classes using their complete class name, with the
     * name separated by periods to indicate the path. In addition, a wild-card
     * symbol (*) can be specified to indicate that all classes under a certain
     * path are allowed.
     * 
     * @return An array of String elements, with each element representing a full or partial class path.
     */
    public String[] getJavaScriptAllowedClasses() {
        // Returns a new array each call, so callers may change it without affecting the set.
        // HashSet gives no defined order.
        return (String[])allowedClasses.toArray( new String[ allowedClasses.size() ] );
    }

    /**
     * Add to the JavaScript interpreter the class that the JavaScript interpreter is allowed to access.
     * 
     * @param fullClassName the full class name. Wildcard is supported.
     * @return Returns true if the class was added, or false if it was already allowed.
     */
    public boolean addJavaScriptAllowedClass( String fullClassName ) {
        // Set.add returns false for a name already present. Entries are matched by exact string,
        // so "a.b.*" and "a.b.C" are distinct.
        return allowedClasses.add( fullClassName );
    }

    /**
     * Remove from the JavaScript interpreter the class that the JavaScript interpreter is allowed to access.
     * 
     * @param fullClassName the full class name. Wildcard is supported.
     * @return Returns true if the class was removed, or false if it was not allowed.
     */
    public boolean removeJavaScriptAllowedClass( String fullClassName ) {
        // Only the exact string given is removed. Removing a wildcard leaves any individually
        // added classes under that path allowed.
        if ( allowedClasses.contains( fullClassName ) ) {
            allowedClasses.remove( fullClassName );
            return true;
        }
        return false;
    }

    /**
     * For internal use only.
     * 
     * Obtain the id of the plugin responsible for the given url, or the id of
     * this bundle if none is found.
     * 
     * @param url The URL responsible for a plugins start  
     * @return The Plugin ID responsible.  
     */
    public String getPluginIdFromUrl( String url ) {
        // A null, empty or whitespace-only URL skips the lookup. Any exception from the lookup is
        // logged and treated as no match, so this method falls back to this bundle's id and does
        // not throw.
        if ( null != url ) {
            url = url.trim();
        }
        String retval = null;
        if ( ( null != url ) && ( url.length() > 0 ) ) {
            try {
                retval = getApplicationsManager().getPluginIdFromURL( url );
            }
            catch ( Exception e ) {
                logException( logger, e );
            }
        }
        if ( retval == null ) {
            final Bundle bundle = Platform.getBundle( bundleName );
            retval = bundle.getSymbolicName();
        }
            if ( logger.isLoggable( Level.FINE ) ) logger.fine( retval );
        return retval;
    }

    /**
     * For internal use only.
     * 
     * Load the class given by the full class name, using the specified URL. 
     * 
     * @param url The URL of the code base to be used for resolving the location of the class. This can be null to access the bundle for this application only.
     * @param fullClassName The Java class name
     * @return The Class corresponding to the full class specified.
     * @exception ClassNotFoundException 
     */
    public Class loadClass( String url, String fullClassName ) throws ClassNotFoundException {
        // Slash-separated names are accepted, e.g. "org/eclipse/swt/widgets/Button" becomes
        // "org.eclipse.swt.widgets.Button". fullClassName must not be null.
        if ( null != url ) {
            url = url.trim();
        }
        fullClassName = fullClassName.replace( '/', '.' );
        Class clazz = null;
        // Lookup order is the URL's code base, then this bundle, then the creator class loader. A
        // failure in the URL step is only logged at FINE and then treated as not found.
        if ( ( null != url ) && ( url.length() > 0 ) ) {
            try {
                clazz = getApplicationsManager().loadClassFromURL( url, fullClassName );
            }
            catch ( Exception e ) {
                logException( logger, e );
            }
        }
        try {
            if ( clazz == null ) {
                try {
                    final Bundle bundle = Platform.getBundle( bundleName );
                    clazz = bundle.loadClass( fullClassName );
                }
                catch ( ClassNotFoundException e ) {
                    // The creator class loader is the last resort. Without one, the bundle's
                    // ClassNotFoundException is rethrown to the caller.
                    final ClassLoader loader = getCreatorClassLoader();
                    if ( null == loader ) {
                        logException( logger, e );
                        throw e;
                    }
                    clazz = loader.loadClass( fullClassName );
                }
            }
        }
        catch ( ClassNotFoundException e ) {
            logException( logger, e );
            throw e;
        }
        if ( clazz != null ) {
            if ( logger.isLoggable( Level.FINE ) ) logger.fine( clazz.getName() );
        }
        return clazz;
    }

    /**
     * For internal use only.
     * 
     * Obtain the allowed list of classes for the given url, falling back to
     * the JavaScript allowed classes if none is found.
     * 
     * @param url
     * @return The list of classes to be allowed for use with JavaScript.
     */
    public String[] getAllowedClasses( String url ) {
        // Only CoreException from the URL lookup is caught. Other exceptions propagate. A null
        // result falls back to this instance's allowed set.
        if ( null != url ) {
            url = url.trim();
        }
        String[] retval = (String[])null;
        if ( ( null != url ) && ( url.length() > 0 ) ) {
            try {
                retval = getApplicationsManager().getAllowedClasses( url );
            }
            catch ( CoreException e ) {
                logException( logger, e );
            }
        }
        if ( retval == null ) {
            retval = getJavaScriptAllowedClasses();
        }
            if ( retval != null && logger.isLoggable( Level.FINE ) ) {
                for ( int i = 0; i < retval.length; i++ ) {
                    logger.fine( retval[ i ] );
                }
            }
        return retval;
    }

    /**
     * For internal use only.
     *
     * Obtain the allowed list of classes for the given plugin.
     *
     * @param pluginId The plugin ID responsible for the given URL.
     * @return The list of classes to be allowed for use with JavaScript.
     * @throws CoreException
     */
    public String[] getAllowedClassesFromPlugin( String pluginId ) throws CoreException {
        // The id of this bundle is answered from this instance's allowed set without consulting
        // the ApplicationsManager. A CoreException for any other id is logged and rethrown,
        // whereas getAllowedClasses(String) swallows it.
        if ( null == pluginId ) {
            throw new IllegalArgumentException( "Missing plugin id." ); //$NON-NLS-1$
        }
        String[] retval = (String[])null;
        final Bundle bundle = Platform.getBundle( bundleName );
        if ( pluginId.equals( bundle.getSymbolicName() ) ) {
            retval = getJavaScriptAllowedClasses();
        }
        else {
            try {
                retval = getApplicationsManager().getAllowedClassesFromPlugin( pluginId );
            }
            catch ( CoreException e ) {
                logException( logger, e );
                throw e;
            }
        }
            if ( retval != null && logger.isLoggable( Level.FINE ) ) {
                for ( int i = 0; i < retval.length; i++ ) {
                    logger.fine( retval[ i ] );
                }
            }
        return retval;
    }

    /**
     * For internal use only.
     *
     * Load the class given by the full class name, using the specified plugin.
     *
     * @param pluginId The plugin ID responsible for the given URL.
     * @param fullClassName The Java class name
     * @return The Class corresponding to the full class specified.
     * @throws ClassNotFoundException
     * @throws CoreException
     */
    public Class loadClassFromPlugin( String pluginId, String fullClassName ) throws ClassNotFoundException, CoreException {
        // For this bundle the loading order matches loadClass. Any other plugin id is resolved
        // only through the ApplicationsManager, with no creator-loader fallback.
        if ( null == pluginId ) {
            throw new IllegalArgumentException( "Missing plugin id." ); //$NON-NLS-1$
        }
        fullClassName = fullClassName.replace( '/', '.' );
        Class clazz = null;
        try {
            final Bundle thisBundle = Platform.getBundle( bundleName );
            if ( pluginId.equals( thisBundle.getSymbolicName() ) ) {
                try {
                    clazz = thisBundle.loadClass( fullClassName );
                }
                catch ( ClassNotFoundException e ) {
                    final ClassLoader loader = getCreatorClassLoader();
                    if ( null == loader ) {
                        logException( logger, e );
                        throw e;
                    }
                    clazz = loader.loadClass( fullClassName );
                }
            }
            else {
                clazz = getApplicationsManager().loadClassFromPlugin( pluginId, fullClassName );
            }
        }
        catch ( ClassNotFoundException e ) {
            logException( logger, e );
            throw e;
        }
        catch ( CoreException e ) {
            logException( logger, e );
            throw e;
        }
        if ( clazz != null ) {
            if ( logger.isLoggable( Level.FINE ) ) logger.fine( clazz.getName() );
        }
        return clazz;
    }

    /**
     * The stack trace is rendered only when FINE is enabled, so the formatting cost is paid only
     * then. Bytes are decoded with the platform default charset.
     */
    private static void logException( Logger logger, Throwable t ) {
        if ( logger.isLoggable( Level.FINE ) ) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream( os );
            t.printStackTrace( ps );
            logger.fine( new String( os.toByteArray() ) );
        }
    }
}

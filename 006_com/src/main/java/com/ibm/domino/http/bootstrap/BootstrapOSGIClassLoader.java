/*
 * Class loader that prefers classes from the OSGi runtime and falls back to its parent.
 * Construction only records the Notes program and data directories in RCPConfiguration; the
 * framework itself is launched lazily by the first loadClass call. Launching passes the framework
 * class loader and system bundle context to a service class found in one bundle, then takes a
 * bundle class loader from a class in a second bundle, all by reflection. stopOSGIFramework shuts
 * the framework down and clears that state, so a later loadClass launches it again.
 */
package com.ibm.domino.http.bootstrap;

import java.lang.reflect.Method;

import com.ibm.domino.http.bootstrap.osgi.LaunchRCP;
import com.ibm.domino.http.bootstrap.osgi.OSGIFrameworkInfo;
import com.ibm.domino.http.bootstrap.osgi.RCPConfiguration;

public class BootstrapOSGIClassLoader extends ClassLoader {
    private ClassLoader osgiClassLoader;
    private OSGIFrameworkInfo frameworkInfo;

    /**
     * Both directories of the install location must be non-null, since their absolute paths are
     * read here.
     */
    public BootstrapOSGIClassLoader(InstallLocation installLocation, ClassLoader parent) {
        super(parent);
        
        RCPConfiguration.setNotesProgramDir(installLocation.getServerDirectory().getAbsolutePath());
        RCPConfiguration.setNotesDataDir(installLocation.getDataDirectory().getAbsolutePath());
        // Turn on the System property for com.ibm.domino.http.bootstrap.BootstrapOSGIClassLoader
        System.setProperty("com.ibm.domino.http.bootstrap.BootstrapOSGIClassLoader", "true");
    }

    /**
     * Synchronized on this loader, so the lazy launch and every lookup are serialized.
     */
    @Override
    protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Rejected by prefix before any lookup, so even classes the OSGi loader could supply are
        // refused; e.g. "com.ibm.jscript.Foo" always throws.
        if (name.startsWith("com.ibm.jscript")) {
            throw new ClassNotFoundException(ResourceHandler.getString("BootstrapOSGIClassLoader.CannotloadIBMJSclassesfromthesyst"));
        }

        if (name.startsWith("javax.servlet")) {
            String msgFormat = ResourceHandler.getString("BootstrapOSGIClassLoader.Cannotload0classesfromthesystemcl");
            // The localized message carries a {0} placeholder that is replaced with the package
            // name.
            String msg = msgFormat.replace("{0}", "javax.servlet");
            throw new ClassNotFoundException(msg);
        }

        if (osgiClassLoader == null) {
            // A null result leaves the field null, so the launch is tried again on the next call.
            osgiClassLoader = launchOSGIFramework();
        }

        // Try the OSGi bundle class loader first.
        Class c = null;
        if (osgiClassLoader != null) {
            try {
                // Only ClassNotFoundException is absorbed; other errors from the bundle loader
                // propagate to the caller.
                c = osgiClassLoader.loadClass(name);
            } catch (ClassNotFoundException e) {
                // Not in the bundle; the parent is tried below.
            }
        }

        // The parent is consulted only when there is no OSGi loader or it cannot find the class.
        if (c != null) {
            return c;
        }

        // Fall back to the parent class loader
        return super.loadClass(name, resolve);
    }

    /**
     * Any failure in the launch or in the reflective calls below is printed and yields null,
     * leaving loadClass to use the parent loader.
     */
    private ClassLoader launchOSGIFramework() {
        try {
            frameworkInfo = LaunchRCP.launchOSGIFramework();

            Class c = loadClassFromBundle(frameworkInfo, "com.ibm.domino.xsp.adapter.osgi", "com.ibm.domino.xsp.adapter.osgi.OSGIService");

            // Invoked with a null target, so these must be static methods on the service class.
            Method setClassLoaderMethod = c.getMethod("setOSGIFrameworkClassLoader", new Class[] {
                                                          ClassLoader.class
                                                      });
            setClassLoaderMethod.invoke(null, new Object[] {
                                            frameworkInfo.getClassLoader()
                                        });

            Method setBundleContextMethod = c.getMethod("setOSGISystemBundleContext", new Class[] {
                                                            Object.class
                                                        });
            setBundleContextMethod.invoke(null, new Object[] {
                                              frameworkInfo.getOsgiSystemBundleContext()
                                          });

            Class adaptorClass = loadClassFromBundle(frameworkInfo, "com.ibm.xsp.domino", "com.ibm.domino.xsp.module.nsf" +
                                                     ".NotesClientClassLoader");

            if (adaptorClass == null) {
                return null;
            } else {
                // The class loader returned by this static method becomes the first source that
                // loadClass consults.
                Method getBundleClassLoaderMethod = adaptorClass.getMethod("getBundleClassLoader", new Class[0]);
                ClassLoader orbClassLoader = (ClassLoader)getBundleClassLoaderMethod.invoke(null, new
                                                                                            Object[0]);

                return orbClassLoader == null ? null : orbClassLoader;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * The caller's thread context class loader is restored and the fields are cleared even if
     * stopping throws.
     */
    void stopOSGIFramework() {
        if (frameworkInfo != null) {
            ClassLoader cc = Thread.currentThread().getContextClassLoader();
            try {
                LaunchRCP.stopRCP(frameworkInfo.getClassLoader());
            } finally {
                frameworkInfo = null;
                osgiClassLoader = null;
                Thread.currentThread().setContextClassLoader(cc);
            }
        }
    }

    /**
     * Works through reflection on the system bundle context: it calls getBundles, reads each
     * bundle's symbolic name, and loads the class from the first bundle whose name matches
     * ignoring case. Returns null when there is no context, when the bundle list is not an array,
     * or when no bundle matches.
     */
    private Class<?> loadClassFromBundle(OSGIFrameworkInfo frameworkInfo, String bundleSymbolicName,
                                         String className) throws Exception {
        Object osgisbc = frameworkInfo.getOsgiSystemBundleContext();
        if (osgisbc == null) {
            return null;
        }

        Method getBundlesMethod = osgisbc.getClass().getMethod("getBundles", new Class[0]);
        Object bundles = getBundlesMethod.invoke(osgisbc, new Object[0]);
        if (bundles == null || !bundles.getClass().isArray()) {
            return null;
        }
        for (Object bundle : (Object[])bundles) {
            Method getSymbolicName = bundle.getClass().getMethod("getSymbolicName", new Class[0]);
            String bSymbolicName = (String)getSymbolicName.invoke(bundle, new
                                                                  Object[0]);
            // A bundle with a null symbolic name never matches, since equalsIgnoreCase returns
            // false for null.
            if (bundleSymbolicName.equalsIgnoreCase(bSymbolicName)) {
                Method loadClass = bundle.getClass().getMethod("loadClass", new Class[] {
                                                                   String.class
                                                               });
                return (Class)loadClass.invoke(bundle, new Object[] {
                                                   className
                                               });
            }
        }
        return null;
    }
}

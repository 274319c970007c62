/*
 * Lazily sets up, on the first findClass call, the Notes install location and a shared OSGi-backed
 * class loader, then resolves classes through that loader. Initialization runs at most once,
 * guarded by double-checked locking on a volatile flag, and a failed attempt leaves the loader
 * null. The static accessors read the state it built and throw a RuntimeException with a localized
 * message when a value is missing, so they return values only after findClass has run.
 */
package com.ibm.domino.http.bootstrap;

import java.io.File;
import java.util.Properties;

public final class BootstrapClassLoader {

    /**
     * Written last, in the finally block, so a thread that reads true also sees installLocation
     * and sharedClassLoader as they were assigned under the lock.
     */
    private static volatile boolean initialized;
    private static InstallLocation installLocation;
    private static BootstrapOSGIClassLoader sharedClassLoader;

    /**
     * Returns null when initialization failed or when loading throws; in the second case the stack
     * trace is printed.
     */
    public static Class<?> findClass(String name) {
        // Make sure that we've been initialized.
        if (!initialized) {
            synchronized (BootstrapClassLoader.class) {
                if (!initialized) {
                    try {
                        boolean valid = initialize();
                        if (valid) {
                            try {
                                // Set before the loader is built; a failure to set it, such as a
                                // SecurityException, is ignored.
                                System.setProperty("com.ibm.common.ExtensionManager", "osgi");
                            } catch (Throwable t) {
                            }

                            sharedClassLoader = new BootstrapOSGIClassLoader(installLocation,
                                    ClassLoader.getSystemClassLoader());
                        }
                    } finally {
                        // Set once the attempt ends, even on failure, so a failed initialization is
                        // never retried; every later call then returns null.
                        initialized = true;
                    }
                }
            }
        }

        // Failed to initialize the class loader
        if (sharedClassLoader == null) {
            return null;
        }

        try {
            // Accepts slash-separated names, e.g. "com/ibm/Foo" becomes "com.ibm.Foo"; dotted
            // names pass through unchanged.
            String javaClassName = name.replaceAll("/", ".");
            return sharedClassLoader.loadClass(javaClassName);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public static void restart() {
    }

    public static void termClass() {
        sharedClassLoader.stopOSGIFramework();
    }

    /**
     * The location is stored even when invalid, so the getters below may still find any values it
     * managed to read.
     */
    private static boolean initialize() {
        installLocation = new InstallLocation();
        return installLocation.isValid();
    }

    // Path to the Notes program directory
    public static File getServerDirectory() {
        File file;

        // A null location and a null directory both lead to the same exception.
        if (installLocation != null && (file = installLocation.getServerDirectory()) != null) {
            return file;
        }

        throw createNotInitializedEx();
    }

    // Path to the Notes data directory
    public static File getDataDirectory() {
        File file;

        if (installLocation != null && (file = installLocation.getDataDirectory()) != null) {
            return file;
        }

        throw createNotInitializedEx();
    }

    // Path to the xsp directory below the program directory
    public static File getXspDirectory() {
        File file;

        if (installLocation != null && (file = installLocation.getXspDirectory()) != null) {
            return file;
        }

        throw createNotInitializedEx();
    }

    // Internal bootstrap properties
    public static Properties getProperties() {
        Properties props;

        if (installLocation != null && (props = installLocation.getBootstrapProperties()) != null) {
            return props;
        }

        throw createNotInitializedEx();
    }

    // Class loader backed by the OSGi framework
    public static ClassLoader getSharedClassLoader() {
        if (sharedClassLoader != null) {
            return sharedClassLoader;
        }

        throw createNotInitializedEx();
    }

    private static RuntimeException createNotInitializedEx() {
        return new RuntimeException(ResourceHandler.getString("BootstrapClassLoader.InternalErrorBootstrapClassLoader"));
    }
}

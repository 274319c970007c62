/*
 * Exposes a dynamic class loader under this package; every constructor passes its arguments
 * unchanged to the matching superclass constructor and adds no behaviour of its own.
 */
package com.syrerio.javautils;

public class DynClassLoader extends com.ibm.amw.touchpoint.tools.DynClassLoader {
	public DynClassLoader() throws SecurityException {
		super();
	}

	public DynClassLoader(String path) throws SecurityException, java.net.MalformedURLException {
		super(path);
	}

	public DynClassLoader(ClassLoader parent) throws SecurityException {
		super(parent);
	}

	public DynClassLoader(String path, ClassLoader parent) throws SecurityException, java.net.MalformedURLException {
		super(path, parent);
	}
}

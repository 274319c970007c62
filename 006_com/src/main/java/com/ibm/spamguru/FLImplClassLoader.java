package com.ibm.spamguru;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader used to load filter implementations.
 *
 */
class FLImplClassLoader extends URLClassLoader
{	public FLImplClassLoader(URL[] urls) {
		// Uses the URLClassLoader(URL[]) constructor, so parent delegation goes to the system
		// class loader.
		super(urls);
	}
}

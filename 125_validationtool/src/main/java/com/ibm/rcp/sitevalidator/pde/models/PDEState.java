package com.ibm.rcp.sitevalidator.pde.models;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.service.resolver.State;
import org.eclipse.osgi.service.resolver.StateObjectFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * The OSGi resolver state of the plug-ins of an update site (and of an install site): each
 * plug-in folder or jar is added by its manifest, and the state is resolved for the running
 * platform's os, ws, arch, nl and system packages.
 */
public class PDEState {
	private static final Logger LOGGER = Logger.getLogger(PDEState.class.getPackage().getName());
	private static final String[] PLATFORM_KEYS = { "osgi.os", "osgi.ws", "osgi.arch", "osgi.nl", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"org.osgi.framework.system.packages", "org.osgi.framework.system.packages.extra", //$NON-NLS-1$ //$NON-NLS-2$
			"org.osgi.framework.executionenvironment", "org.osgi.framework.system.capabilities" }; //$NON-NLS-1$ //$NON-NLS-2$

	private final StateObjectFactory factory = StateObjectFactory.defaultFactory;
	private final State state = factory.createState(true);
	private long nextId = 1;

	public PDEState() {
		// the running framework's system bundle provides the packages that plug-ins import from it
		Bundle bundle = FrameworkUtil.getBundle(PDEState.class);
		BundleContext context = bundle == null ? null : bundle.getBundleContext();
		if (context != null) {
			add(context.getBundle(0).getHeaders(""), context.getBundle(0).getLocation(), 0); //$NON-NLS-1$
		}
	}

	/** Adds the plug-in folder or jar; a file without a bundle manifest is left out. */
	public void addBundle(File plugin) {
		try {
			Manifest manifest;
			if (plugin.isDirectory()) {
				File file = new File(plugin, JarFile.MANIFEST_NAME);
				if (!file.isFile()) {
					return;
				}
				InputStream in = new FileInputStream(file);
				try {
					manifest = new Manifest(in);
				} finally {
					in.close();
				}
			} else {
				JarFile jar = new JarFile(plugin);
				try {
					manifest = jar.getManifest();
				} finally {
					jar.close();
				}
			}
			if (manifest == null) {
				return;
			}
			Dictionary<String, String> headers = new Hashtable<String, String>();
			for (Map.Entry<Object, Object> header : manifest.getMainAttributes().entrySet()) {
				headers.put(header.getKey().toString(), header.getValue().toString());
			}
			add(headers, plugin.getAbsolutePath(), nextId++);
		} catch (IOException e) {
			LOGGER.logp(Level.WARNING, PDEState.class.getName(), "addBundle", plugin.getAbsolutePath(), e); //$NON-NLS-1$
		}
	}

	private void add(Dictionary<String, String> headers, String location, long id) {
		if (headers.get("Bundle-SymbolicName") == null) { //$NON-NLS-1$
			return;
		}
		try {
			state.addBundle(factory.createBundleDescription(state, headers, location, id));
		} catch (Exception e) {
			LOGGER.logp(Level.WARNING, PDEState.class.getName(), "addBundle", location, e); //$NON-NLS-1$
		}
	}

	/** Resolves every bundle added, for the running platform. */
	public void resolveState() {
		Dictionary<String, String> properties = new Hashtable<String, String>();
		for (String key : PLATFORM_KEYS) {
			String value = System.getProperty(key);
			if (value != null) {
				properties.put(key, value);
			}
		}
		state.setPlatformProperties(properties);
		state.resolve(false);
	}

	public State getState() {
		return state;
	}
}

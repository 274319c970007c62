/*
 * Holds the spell-check pool settings and builds a report of installed OSGi bundles. The pool
 * settings are a flag and a size, off and 0 until their setters are called. getVersionMap goes
 * through every bundle in the context obtained from Activator and keeps only those whose symbolic
 * names start with one of three fixed prefixes. It maps each kept name to a details string that
 * getDetails builds, using getVersion for the version part.
 */
package com.ibm.rcp.json.spellchecker;

import com.ibm.rcp.spellcheck.remote.internal.Activator;

import java.util.TreeMap;

import org.osgi.framework.Bundle;

public class Configuration {

    /**
     * Public key names for the two settings; nothing in this class reads them.
     */
    public static String KEY_USESPELLCHECKPOOL = "UseSpellcheckPool"; //$NON-NLS-1$
    public static String KEY_POOLSIZE = "PoolSize"; //$NON-NLS-1$
    private boolean useSpellcheckPool = false;
    private int poolSize = 0;

    public Configuration() {
    }

    public void setUseSpellcheckPool(boolean useSpellcheckPool) {
        this.useSpellcheckPool = useSpellcheckPool;
    }

    public boolean isUseSpellcheckPool() {
        return this.useSpellcheckPool;
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public int getPoolSize() {
        return this.poolSize;
    }
    
    /**
     * A TreeMap keeps the entries sorted by symbolic name, so the report order does not depend on
     * the order of the bundle array.
     */
    public static TreeMap<String, String> getVersionMap() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        Bundle[] bundles = Activator.getContext().getBundles();
        String symbolicName;
        for (int i = 0; i < bundles.length; i++) {    	
			Bundle bundle = bundles[i];
			symbolicName = bundle.getSymbolicName();
			if (symbolicName.startsWith("com.ibm.langware") || //$NON-NLS-1$
					symbolicName.startsWith("com.ibm.rcp") || //$NON-NLS-1$
					symbolicName.startsWith("com.ibm.json4j")) { //$NON-NLS-1$
				map.put(symbolicName, getDetails(bundle));
			}
		}
        
        return map;
    }
    
    /**
     * Produces text such as "Version:1.2.0,State:32," where the state is the OSGi integer state
     * constant; the trailing comma is part of the output.
     */
    private static String getDetails(Bundle bundle) {
    	StringBuilder sb = new StringBuilder(50);
    	sb.append("Version:").append(getVersion(bundle)).append(","); //$NON-NLS-1$ //$NON-NLS-2$
    	sb.append("State:").append(bundle.getState()).append(","); //$NON-NLS-1$ //$NON-NLS-2$
    	return sb.toString();
    }
    
    /**
     * Reads the Bundle-Version header from the bundle's manifest headers and returns its string
     * form.
     */
    private static String getVersion(Bundle bundle) {
		return bundle.getHeaders().get("Bundle-Version").toString(); //$NON-NLS-1$
	}
}

package com.ibm.rcp.toolbox.config;

/**
 * Plug-in activator.
 * <p>
 * It is meant to provide plug-in wide constants like the <code>PLUGIN_ID</code>. 
 * </p> 
 */
public interface Activator {

    /** The Activator plug-in id. */
    public static final String PLUGIN_ID =  "com.ibm.rcp.toolbox.config"; //$NON-NLS-1$    
    
    
}

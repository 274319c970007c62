package com.ibm.domino.http.bootstrap.osgi;

/**
 * This is the instance holding onto the information, and is the return information from
 * OSGI Launch.
 *
 */
public class OSGIFrameworkInfo {
    /**
     * The OSGI class loader that we have launched OSGI framework with.
     */
	private ClassLoader rcpLaunchCL;

	/**
	 * The return "Server" value from EclipseStarter.startup() is saved here.
	 */
	private Object osgiSystemBundleContext;
    
	public OSGIFrameworkInfo() {
		super();
	}
	
    /**
     * @param rcpLaunchCL the rcpLaunchCL to set
     */
    public void setClassLoader(ClassLoader rcpLaunchCL) {
        this.rcpLaunchCL = rcpLaunchCL;
    }

    public ClassLoader getClassLoader() {
        return rcpLaunchCL;
    }
    
    /**
     * Typed as Object because the value is the result of a reflective EclipseStarter.startup call
     * made through the launch class loader.
     */
    public void setOSGISystemBundleContext(Object ser) {
    	this.osgiSystemBundleContext = ser;
    }
    
    public Object getOsgiSystemBundleContext() {
    	return this.osgiSystemBundleContext;
    }
}

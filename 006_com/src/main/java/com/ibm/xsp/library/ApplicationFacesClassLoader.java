package com.ibm.xsp.library;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.runtime.Application;
import com.ibm.xsp.designer.ResourceHandler;

/**
 * Faces class loader implementation using the designer Application.
 * <p>
 * This class loader delegates class loading to the application.
 * </p>
 */
public class ApplicationFacesClassLoader implements FacesClassLoader {
    
    private Application _application;
    
    /**
     * Fails at construction with a NullPointerException naming the Application class, so loadClass
     * never deals with a null application.
     */
    public ApplicationFacesClassLoader(Application application) {
        _application = application;
        
        // Make sure the application is never null.
        if(_application==null) {
            // <message>The "{0}" parameter cannot be null</message>
            String msg = StringUtil.format(ResourceHandler.getString("ApplicationFacesClassLoader.The0parametercannotbenull"), //$NON-NLS-1$
                                    new Object[]{Application.class.getName()});
            throw new NullPointerException(msg);
        }
    }
    
    public Class loadClass(String name)  throws ClassNotFoundException {
        // Class loading is delegated entirely to the application, and its ClassNotFoundException
        // propagates unchanged.
        return _application.loadClass(name);
    }
    
}

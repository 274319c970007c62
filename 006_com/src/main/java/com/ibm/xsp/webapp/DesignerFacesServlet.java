/*
 * Runs XPages requests for the designer runtime and can time each one with the profiler. init
 * stores the current Application before the parent init runs, and service reads it to decide
 * whether to profile. destroy clears both the Application and the cached controller factory. The
 * controller factory is built lazily, once: a portlet factory loaded by class name on WebSphere
 * Portal, and the designer factory on any other platform.
 */
package com.ibm.xsp.webapp;

import com.ibm.commons.Platform;
import com.ibm.commons.util.profiler.Profiler;
import com.ibm.commons.util.profiler.ProfilerAggregator;
import com.ibm.commons.util.profiler.ProfilerType;
import com.ibm.designer.runtime.Application;
import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.controller.DesignerFacesControllerFactory;
import com.ibm.xsp.controller.FacesController;
import com.ibm.xsp.controller.FacesControllerFactory;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class DesignerFacesServlet extends FacesServletEx {
    /**
     * Profiler type under which each profiled request is recorded, with the request URI as its
     * block key.
     */
    public static final ProfilerType profilerFacesServlet = new ProfilerType("XPages Request"); 

    /**
     * Built on the first call to getFacesControllerFactory and set back to null by destroy, so a
     * later call builds a new one.
     */
    private FacesControllerFactory _factory;
    private Application _application;
    
    public static final String PREVIOUS_DIRECTORY = "../";
    public static final String CURRENT_DIRECTORY = "./";
    public static final String DELIMITER = "/";
    
    public DesignerFacesServlet() {
    }

    protected Application getApplication() {
        return _application;
    }

    @Override
    public void init(ServletConfig servletConfig) throws ServletException {
        // Stored before super.init so that getApplication already returns it during the parent's
        // initialization.
        _application = Application.get();
        
        // Continue with the inits
        super.init(servletConfig);
    }

    // Profile the request process time
    @Override
    public void service(ServletRequest request, ServletResponse response) throws ServletException, IOException {
        // First of all, we check if the profiler is enabled
        if(Profiler.isEnabled()) {
            // Profile the request only if the application has the profiler enabled
            if ( _application.isProfilerEnabled() ) {
                // The flag returned here is handed back to endProfiler in the finally block.
                boolean oldMappings = Profiler.startProfiler();
                String requestURI = ((HttpServletRequest)request).getRequestURI();
                // The aggregator can be null, which is why the finally block checks it before
                // ending the block.
                ProfilerAggregator aggregator = Profiler.startProfileBlock(profilerFacesServlet, requestURI);
                long start = Profiler.getCurrentTime();
                // The finally block ends profiling even when the request throws.
                try {
                    super.service(request,response);
                } finally {
                    if(aggregator!=null) {
                        Profiler.endProfileBlock(aggregator,start);
                    }
                    Profiler.endProfiler(oldMappings);
                }
            } else {
                // End the profiler for this request
                Profiler.endProfiler();
                super.service(request, response);
            }
        } else {
            super.service(request, response);
        }
    }
    
    @Override
    public void destroy() {
        super.destroy();
        _application=null;
        _factory=null;
    }
    
    protected FacesController getContextFacesController() {
        // Delegates to createFacesController on every call instead of reusing a stored controller.
        return createFacesController();
    }
    
    protected FacesControllerFactory getFacesControllerFactory() {
        if(_factory==null) {
            if(Platform.getInstance().isPlatform("WebspherePortal")) {
                _factory = getPortalFacesControllerFactory();
            } else {
                _factory = new DesignerFacesControllerFactory();
            }
        }
        return _factory;
    }

    private FacesControllerFactory getPortalFacesControllerFactory() {
        String className = "com.ibm.xsp.portlet.designer.controller.DesignerPortletFacesControllerFactory";
        try {
            // Get the loader
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // Falls back from the context loader to this class's loader and then to the system
            // loader, so loadClass is never called on null.
            if(loader==null) {
                loader = getClass().getClassLoader();
            }
            if(loader==null) {
                loader = ClassLoader.getSystemClassLoader();
            }
            Class<?> controllerFactoryClass = loader.loadClass(className);
            return (FacesControllerFactory) controllerFactoryClass.newInstance();
        } catch (ClassNotFoundException e) {
            // Each lookup or instantiation failure is rethrown as a FacesExceptionEx; _factory
            // then stays null, so the next call tries the load again.
            throw new FacesExceptionEx(e);
        } catch (IllegalAccessException e) {
            throw new FacesExceptionEx(e);
        } catch (InstantiationException e) {
            throw new FacesExceptionEx(e);
        }
    }
}

/*
 * Supplies implicit EL objects for each request by storing them in the request-scope map. The XSP
 * context from the registered context factory goes under "context", the request cookie map under
 * "cookie", and the session's component parameters under "componentParameters".
 * getImplicitObjectList reports name and type pairs for "context" and "cookie". No object is
 * resolved on demand, and nothing is torn down.
 */
package com.ibm.xsp.el;

import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.designer.context.XSPContext;
import com.ibm.xsp.designer.context.XSPContextFactory;

import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * Implicit objects that need to be resolved by the EL are defined here.
 * 
 * <ol>
 * <li>XSP context object</li>
 * <li>Cookie map</li>
 * <li>Component parameters</li>
 * </ol>
 */

public class DesignerImplicitObjectFactory implements ImplicitObjectFactory {
	
	/**
	 * Each row holds an implicit object name and the class name of its value.
	 */
	private final String[][] implicitObjectList = {
			{"context", XSPContext.class.getName()},
			{"cookie", Map.class.getName()}
	};
	
    // ===================================================================================
	// Object creation for the EL Resolvers goes from here onwards
    // ===================================================================================
		
    public void createImplicitObjects(FacesContextEx fc) {
        // All three objects go into the request map, so they last only for the current request and
        // replace any entries already stored under the same names.
        Map<String, Object> map = fc.getExternalContext().getRequestMap();
		createXspContext(fc, map);
		createCookieMap(fc, map);
        createComponentParameters(fc, map);
    }
    
    public void destroyImplicitObjects(FacesContext fc) {
        // Nothing to do
    }
    
    public Object getDynamicImplicitObject(FacesContextEx fc, String name) {
    	// No names are resolved lazily, so every implicit object must already have been placed in
    	// the request map.
    	return null;
    }    
    
    //
    // Lookup the factory
    //
    protected XSPContextFactory getXspContextFactory(FacesContext fc) {
        ApplicationEx application = (ApplicationEx)fc.getApplication();
        // Requires the application to be an ApplicationEx. The factory is looked up by this key on
        // each call rather than held.
        return (XSPContextFactory) application.getFactoryLookup().getFactory("com.ibm.xsp.XSP_CONTEXT_FACTORY");
    }

    @SuppressWarnings("unchecked")
    public void createXspContext(FacesContext fc, Map map) {
        map.put("context", getXspContextFactory(fc).getXSPContext(fc));
    }

    @SuppressWarnings("unchecked")
    public void createCookieMap(FacesContext fc, Map map) {
        ExternalContext eContext = fc.getExternalContext();
        Map cookie = eContext.getRequestCookieMap();
        map.put("cookie", cookie);        
    }


    @SuppressWarnings("unchecked")
    public void createComponentParameters(FacesContext fc, Map map) {
    	// Requires fc to be a FacesContextEx, which createImplicitObjects always passes.
    	FacesContextEx fcex = (FacesContextEx)fc;
        Map componentParameters = fcex.getSessionData().getComponentParameters();
        map.put("componentParameters", componentParameters);
    }
    
	@Override
	public String[][] getImplicitObjectList() {
		return implicitObjectList;
	}
}

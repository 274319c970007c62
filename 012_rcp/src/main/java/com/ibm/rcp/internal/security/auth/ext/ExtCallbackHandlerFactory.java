package com.ibm.rcp.internal.security.auth.ext;

import com.ibm.rcp.internal.security.auth.ext.loader.ExtCallbackHandlerLoader;
import com.ibm.rcp.internal.security.auth.ext.loader.ExtCallbackHandlerMappingLoader;

import javax.security.auth.callback.CallbackHandler;

/**
 * Factory for producing CallbackHandlers.  Obtains the callback handler extender id through
 * ExtCallbackHandlerMappingLoader and then delegates to ExtCallbackHandlerLoader for acquiring
 * the handler.
 *
 */
public class ExtCallbackHandlerFactory {

    /*****************************
     * Private Properties
     *****************************/
    private ExtCallbackHandlerLoader handlerLoader;
    private ExtCallbackHandlerMappingLoader mappingLoader;
    
    
    /*****************************
     * Constructor(s)
     *****************************/
    public ExtCallbackHandlerFactory() {
        super();
        this.handlerLoader = new ExtCallbackHandlerLoader();
        this.mappingLoader = new ExtCallbackHandlerMappingLoader();
    }


    /********************************
     * Public Methods
     ********************************/
    /**
     * Resolves a callback handler from an extender id.
     * 
     * @param extenderId The extender id to resolve.
     * @return A reference to an implementation of CallbackHandler.
     */
    public CallbackHandler createByExtenderId(String extenderId) {
        return this.handlerLoader.loadCallbackHandler(extenderId);
    }
    
    
    /**
     * Resolves a callback handler from a configuration name.
     * 
     * @param configurationName The configuration name to resolve.
     * @return A reference to an implementation of CallbackHandler.
     */
    public CallbackHandler createByConfigurationName(String configurationName) {
        String extenderId = this.mappingLoader.loadCallbackHandlerExtenderId(configurationName);
        return this.handlerLoader.loadCallbackHandler(extenderId);
    }
    
}

/*
 * Describes one handler contribution from the extension registry, reading its id, name and class
 * attributes once at construction and creating the handler object only when asked.
 */
package com.ibm.rcp.topologyhandler.internal.resources;

import com.ibm.rcp.topology.ResourceHandler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class ResourceHandlerProxy {

	private static final String ATTRIBUTE_ID = "id";
	private static final String ATTRIBUTE_CLASS = "class";
	private static final String ATTRIBUTE_NAME = "name";

	private IConfigurationElement configurationElement;
	
	private String id;
	private String handlerClass;
	private String handlerName;

	public ResourceHandlerProxy(IConfigurationElement elem){
		configurationElement = elem;

		id = elem.getAttribute(ATTRIBUTE_ID);
		handlerName = elem.getAttribute( ATTRIBUTE_NAME );
		handlerClass = elem.getAttribute( ATTRIBUTE_CLASS );
	}

	public ResourceHandler createHandler() throws CoreException{
		ResourceHandler handler = null;

		// A fresh handler instance is created on each call; an element that is no longer valid
		// yields null, and a failing instantiation throws CoreException to the caller.
		if (configurationElement.isValid()){
			handler = (ResourceHandler)configurationElement.createExecutableExtension(ATTRIBUTE_CLASS);
		}

		return handler;
	}		

	public String getClassName(){
		return handlerClass;
	}

	public String getId() {
		return id;
	}
	
	public String getName() {
		return handlerName;
	}

}

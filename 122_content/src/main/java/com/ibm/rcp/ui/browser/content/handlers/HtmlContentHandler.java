/*
 * Supplies the open action for HTML content to the content-operations registry. getAction is the
 * only method that returns something: a new WebLinkOpenAction, whatever resource or context is
 * passed. The label, tool tip, id, association, attributes and operation queries all return null.
 */
package com.ibm.rcp.ui.browser.content.handlers;

import com.ibm.content.operations.registry.api.ActionHandler;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.rcp.ui.browser.content.actions.WebLinkOpenAction;

import java.net.URI;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

/**
 * CAE contributor for HTML files
 */
public class HtmlContentHandler implements ActionHandler {
	
	/* (non-Javadoc)
	 * @see com.ibm.content.operations.registry.api.ActionHandler#getLabel(com.ibm.content.operations.registry.api.Context)
	 */
	public String getLabel(Context ctx) {
		return null;
	}	
	
	/* (non-Javadoc)
	 * @see com.ibm.content.operations.registry.api.ActionHandler#getToolTip(com.ibm.content.operations.registry.api.Context)
	 */
	public String getToolTip(Context ctx) {
		return null;
	}	
	
	/* (non-Javadoc)
	 * @see com.ibm.content.operations.registry.api.ActionHandler#getAction(java.net.URI, com.ibm.content.operations.registry.api.Context)
	 */
	public Object getAction(URI resource, Context ctx) throws CoreException {
		// The resource URI is not stored in the action; the caller supplies it later through open
		// or openWithContext, so one action instance can serve any URI.
		return new WebLinkOpenAction();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.content.operations.registry.api.ActionHandler#getId()
	 */
	public String getId() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.content.operations.registry.api.ActionHandler#getAssociation()
	 */
	public String getAssociation() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.content.operations.registry.api.ActionHandler#getAttributes()
	 */
	public Properties getAttributes() {
		return null;
	}
	
	
	/* (non-Javadoc)
	 * @see com.ibm.content.operations.registry.api.ActionHandler#getOperation(java.net.URI, com.ibm.content.operations.registry.api.Context)
	 */
	public Object getOperation(URI resource, Context ctx)
			throws CoreException {
		//stub - not yet implemented
		return null;
	}	
}

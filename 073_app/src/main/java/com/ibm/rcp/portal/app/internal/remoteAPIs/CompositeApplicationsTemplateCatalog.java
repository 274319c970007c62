package com.ibm.rcp.portal.app.internal.remoteAPIs;

import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.guid.TemplateID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.util.Collection;
import java.util.Map;

/**
 * 
 * An interface that represents a Composite Application Template Catalog containing application Templates and their associated properties.
 *
 */
public interface CompositeApplicationsTemplateCatalog {

	/**
	 * Returns all the Templates of the Composite Application Catalog the user has permissions on.
	 * 
	 * @throws CompositeApplicationException
	 * @return all the Templates in the Composite Application Catalog
	 */
	public abstract Collection getTemplates() throws CompositeApplicationException;

	/**
	 * Creates a new application from the Template specified in the first parameter, and with the name specified in the second parameter.
	 * 
	 * @param templateId the id of the template
	 * @param title the title of the new generated Application
	 * @exception CompositeApplicationException When there is an error in the service.
	 */
	public abstract GUID createApplicationFromTemplate(TemplateID templateId, String title) throws CompositeApplicationException;

	/**
	 * Creates a new application from the Template specified in the first parameter, and with the name specified in the second parameter; uses the options specified as a third parameter
	 * 
	 * @param templateId the id of the template
	 * @param title the title of the new generated Application
	 * @param options the options corresponding to the variables of the template (key value pairs)
	 * @exception CompositeApplicationException When there is an error in the service.
	 */
	public abstract GUID createApplicationFromTemplate(TemplateID templateId, String title, Map options) throws CompositeApplicationException;

	/**
	 * Returns all the variables that can take different values for this Template.
	 * 
	 * @param templateId the id of the template
	 * @return a Collection of the variables that can take different values for this Template
	 * @throws CompositeApplicationException
	 */
	public abstract Collection getPointsOfVariability(TemplateID templateId) throws CompositeApplicationException;

}

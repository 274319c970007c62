package com.ibm.rcp.portal.app.internal.remote.service;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Interface for application portlet based operations.
 *
 */
public interface PortalRemotePortletService 
{
	
	/**
	 * Checks if portlet is available.
	 * @return Returns whether the portlet is available, "true" if it is 
	 * available "false" if it isn't. If this operation fails the return 
	 * value is null.
	 * @throws IOException
	 */
	public String isAvailable() throws IOException;
	
	/**
	 * Checks if the specified appTocName is editable in the portlet data model.
	 * @param appTocName The appTocName to check if its page is editable.
	 * @return "true" if the specified appTocName is editable, "false" otherwise.
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String canEditApplication(String appTocName) throws IOException;
	
	/**
	 * Checks if a specific page specified in the appTocName is locked.
	 * @param appTocName The appTocName to check if its page is locked.
	 * @return "true" if the specified appTocName is locked, "false" otherwise.
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String isPageLocked(String appTocName) throws IOException;
	
	/**
	 * Checks if a specific template specified in the templateTocName is locked.
	 * @param templateTocName The templateTocName to check if its page is locked.
	 * @param templateLabel The label of the template of the applicationToc which is
	 * associated with the page to check if its locked.
	 * @return "true" if the specified page is locked, "false" otherwise.
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String isTemplateLocked(String templateTocName, String templateLabel) throws IOException;
	
	/**
	 * Locks a specific page specified in the appTocName.
	 * @param appTocName The appTocName to lock its page.
	 * @return "true" if the command has been successfully processed, "false" if 
	 * the page is editable or it is locked or if no page exists.
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String lockPage(String appTocName) throws IOException;
	
	/**
	 * Locks a specific page specified in the templateTocName.
	 * @param templateTocName The templateTocName to lock its page.
	 * @param templateLabel The label of the template of the applicationToc which is
	 * associated with the page to lock it.
	 * @return "true" if the command has been successfully processed, "false" if 
	 * the page is editable or it is locked or if no page exists.
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String lockTemplate(String templateTocName, String templateLabel) throws IOException;
	
	/**
	 * Unlocks a specific page specified in the appTocName.
	 * @param appTocName The appTocName to unlock its page.
	 * @return "true" if the command has been successfully processed, "false" if 
	 * the page is not locked or if no page exists. If this operation fails the 
	 * return value is null.
	 * @throws IOException
	 */
	public String unlockPage(String appTocName) throws IOException;
	
	/**
	 * Unlocks a specific page specified in the templateTocName.
	 * @param templateTocName The templateTocName to unlock its page.
	 * @param templateLabel The label of the template of the applicationToc which is
	 * associated with the page to unlock it.
	 * @return "true" if the command has been successfully processed, "false" if 
	 * the page is not locked or if no page exists. If this operation fails the 
	 * return value is null.
	 * @throws IOException
	 */
	public String unlockTemplate(String templateTocName, String templateLabel) throws IOException;
	
	/**
	 * Runs an XML external access array.
	 * @param templateTocName The templateTocName of the Template Application Data Model which we want to run 
	 * the XML access array on.
	 * @param xmlArray The XML file with the access array.
	 * @return "true" when the command has been successfully processed, "false" 
	 * otherwise. If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String runXmlAccess(String templateTocName, File xmlArray) throws IOException;
	
	/**
	 * Gets the application id from the portal Model Object ID(Portlet), 
	 * this operation has to be done after calling getPageOID.
	 * @param pageOID The portalUniqueName from which we want to get the application id.
	 * @return The application id. If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String getAppId(String pageOID) throws IOException;
	
	/**
	 * Gets the recent page OID(Page Model Object Id) created after a create page command has been issued,
	 * this can be used with a template no with an empty page.
	 * If this operation fails the return value is null. 
	 * @param pageName The title of the page we want to get its model object id. 
	 * @return the page Object ID.
	 * @throws IOException
	 */
	public String getPageOID(String pageName) throws IOException;
	
	/**
	 * Sets the application properties in the portal Model Object ID(Page Model Object Id), 
	 * this operation has to be done after creating the page from a template.
	 * @param portletOID The page Model Object Id we want to set the properties.
	 * @param props List of properties which will be set.
	 * If this operation fails the return value is null.
	 * @return "true" if properties were successfully set, "false" otherwise.
	 * @throws IOException
	 */
	public String setAppProperties(String portletOID, File props) throws IOException;
	
	/**
	 * Removes the page specified by the templateTocName.
	 * @param templateTocName The application templateTocName TOC to delete.
	 * @param templateLabel The label of the template of the application Toc which we want to delete.
	 * @return "true" if the page was removed, "false" if an error occurred
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String deleteTemplate(String templateTocName, String templateLabel) throws IOException;
	
	/**
	 * Removes the Portlet specified in the appTocName.
	 * @param appTocName The appTocName to delete the Portlet of it.
	 * @return "true" if the page was removed, "false" if an error occurred.
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String deleteApplication(String appTocName) throws IOException;
	
	/**
	 * Gets the current available templates available in the administrator of the Portal.
	 * @return the available templates.
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String getTemplates() throws IOException;
	
	/**
	 * Gets the current fragments and components which are included with the Portal and
	 * available through its Administrator.
	 * @return all the fragments and components.
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String getComponents() throws IOException;	
	
	/**
	 * Gets the current available icons of the Portal.
	 * @return the available icons.
	 * If this operation fails the return value is null.
	 * @throws IOException 
	 */
	public String getIcons() throws IOException;
	
	/**
	 * Gets the category of an application.
	 * @param appTocName The application to get the category name of.
	 * @return The category of this application. 
	 * If this operation fails the return value is null.
	 * @throws IOException 
	 */
	public String getApplicationCategory(String appTocName) throws IOException;
	
	/**
	 * Gets the current available categories of the Portal.
	 * @return the available categories.
	 * If this operation fails the return value is null.
	 * @throws IOException 
	 */
	public String getCategories() throws IOException;
	
	/**
	 * Checks if the Portal is able to create a new application.
	 * @return "true" if an application can be created, "false" otherwise. 
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String canUserCreateApps() throws IOException;
	

	
	/**
	 * Creates a category for an application
	 * @param name The name of the category (must be unique). 
	 * @return "true" if the command has been successfully processed, 
	 * "false" if the Category already exists. If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String createCategory(String name) throws IOException;
	
	/**
	 * Deletes the category for an application
	 * @param name The name of the category to delete.
	 * @return "true" if the command has been successfully processed, "false" if the Category does not exist. 
	 * If this operation fails the return value is null.
	 * @throws IOException 
	 */
	public String deleteCategoryByName(String name) throws IOException;
	
	/**
	 * Deletes the category for an application
	 * @param guid The GUID of the category to delete.
	 * @return "true" if the command has been successfully processed, "false" if the Category does not exist. 
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String deleteCategoryByGuid(String guid) throws IOException;
	
	/**
	 * Creates a new application from an application (page) template. 
	 * @param title The title of the new application. (The new applicationToc's 
	 * label attribute will be equal to this property.)
	 * @param templateTocName The application (page) ToC name.
	 * @param templateLabel The label of the application (page) ToC.
	 * @return "true" if the command has been successfully processed, "false" otherwise. 
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String createApplicationFromTemplate(String title, String templateTocName,
			String templateLabel)
			throws IOException;
	
	/**
	 * Creates a new application from an application (page) template. 
	 * @param title The title of the new application. (The new applicationToc's 
	 * label attribute will be equal to this property.)
	 * @param templateTocName The application (page) ToC name.
	 * @param templateLabel The label of the application (page) template ToC.
	 * @param templateOIDMapping The templates Model Object Id mapping, which contains
	 * a key value pair, where the key is the original Model Object Id (of the Model Object which
	 * will be mapped next, and the value is the new instance Model Object Id.
	 * @return "true" if the command has been successfully processed, "false" otherwise. 
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String createApplicationFromTemplateWithPovs(String title, 
			String templateTocName, String templateLabel,
			Map templateOIDMapping)
			throws IOException;
	
	/**
	 * Creates a temporary application instance from an application (page) TOC. 
	 * Temporary application instances cannot be modified.
	 * @param templateTocName The application (page) TOC id.
	 * @param templateLabel The name of the application (page) TOC entry.
	 * @return "true" if the command has been successfully processed, "false" otherwise. 
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String createTemporaryInstanceFromTemplate(
			String templateTocName, String templateLabel) throws IOException;
	
	/**
	 * Generates a URL where the user can find exported application from the template.
	 * @param templateTocName The template name of the page to export it.
	 * @param templateLabel The template label of the page to export it.
	 * @return The URL where the template has been exported.
	 * @throws IOException
	 */
	public String getExportTemplateURL(String templateTocName, String templateLabel) throws IOException;
	
	/**
	 * Saves the template converted into an XML file specified by the xmlFile parameter.
	 * @param templateTocName The applicationtocName of the template.
	 * @param xmlFile is the file where the xml will be placed.
	 * @throws IOException
	 */
	public void saveExportTemplateToFile(String templateTocName, File xmlFile) throws IOException;
	
	/**
	 * Gets the POVs for a template.
	 * @param applicationItemId The applicationToc of a page.
	 * @param templateLabel The label of the applicationToc which is associated to the page.
	 * @return The modelObjectIds of each POV.
	 * @throws IOException
	 */
	public String getPOVs(String applicationItemId, String templateLabel) throws IOException;
	
	/**
	 * Gets a specified template.
	 * @param categoryGUID The template's category GUID.
	 * @param templateLabel The template's label.
	 * @return The template.
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String getTemplate(String categoryGUID, String templateLabel) throws IOException;
		
	/**
	 * Generates a URL where the user can find exported messages.
	 * @param categoryGUID The category GUID which will get generated URL.
	 * @return The URL where the messages have been exported.
	 * @throws IOException
	 */
	public String generateURL(String categoryGUID) throws IOException;
	
	/**
	 * Imports a template which is in a ZIP file.
	 * @param templateProperties The properties which need to be passed on to the template service.
	 * @param temporaryPageName The name of the temporary page.
	 * @param fileToImport The file which we want to import.
	 * @return The result of the import.
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String importTemplate(String templateProperties, String temporaryPageName, File fileToImport) throws IOException;
	
	/**
	 * Allows the user to import a template.
	 * @param fileToImport the zip file that needs to be imported.
	 * @return The result of the import.
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String importTemplate(File fileToImport) throws IOException;
	
	/**
	 * Saves an application as a template.
	 * @param applicationToc The applicationToc of the application.
	 * @param applicationLabel The label of the application.
	 * @param category The category of the new template.
	 * @param isContentSynchronised Whether the content is synchronised.
	 * @param shouldUseLayout Whether the layout should be used.
	 * @param icon The icon of the new template.
	 * @return The result of the operation.
	 * If this operation fails the return value is null.
	 * @throws IOException
	 */
	public String saveApplicationAsTemplate(String applicationToc, String applicationLabel,
			String category, boolean isContentSynchronised, boolean shouldUseLayout,
			String icon) throws IOException;
	
	/**
	 * Generates an NSF component.
	 * @throws IOException
	 */
	public String nsfCompGen(String categoryGUID, String templateLabel, File xmlArray) throws IOException;
	
	/**
	 * Takes the same category GUID and template label pair as getTemplate and nsfCompGen, in the
	 * same order.
	 */
	public String canEditComponent(String categoryGUID, String templateLabel) throws IOException ;
	
	/**
	 * Both parameters are plain strings, so the compiler cannot catch a swap of uid and userId;
	 * keep the order as declared.
	 */
	public String addComponentToRole(String uid, String userId) throws IOException;
}

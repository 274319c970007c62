package com.ibm.rcp.ui.internal.launcher;

import com.ibm.rcp.ui.internal.UIMessages;
import com.ibm.rcp.ui.internal.launcher.bridges.BookmarkProviderWrapper;
import com.ibm.rcp.ui.launcher.IBookmarkProvider;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.ui.IPluginContribution;

/**
 * Holds the attributes of one bookmark provider element. The id and class are required; the name
 * and ranking are optional.
 */
class BookmarkProviderDescriptor implements IPluginContribution{

	/**
	 * Attribute ID attached to the bookmark provider. This ID needs to be unique within a plugin.
	 */
	private static final String ATTRIBUTE_ID = "id";

	/**
	 * Attribute CLASS attached to the bookmark provider. This is the Class name of the provider.
	 */
	private static final String ATTRIBUTE_CLASS = "class";
	
	/**
	 * Attribute NAME attached to the bookmark provider. This is the provider name.
	 */
	private static final String ATTRIBUTE_NAME = "name";

	/**
	 * Attribute RANKING attached to the bookmark provider. This ranks the displays of the item.
	 */
	private static final String ATTRIBUTE_RANKING = "ranking";
	
	private String id;
	private String pluginId;
	private String providerClassName;
	private String providerName;
	private int ranking = 0;
	private IConfigurationElement configurationElement;
	
	/**
	 * Create a BookmarkProviderDescriptor(). It generates an error of the bookmark provider ID or bookmark provider class 
	 * is not defined in the configuration file.
	 * @param element
	 * @throws Exception
	 */
	
	public BookmarkProviderDescriptor(IConfigurationElement element) throws Exception {
		this.configurationElement = element;
		id = configurationElement.getAttribute(ATTRIBUTE_ID);
		providerClassName = configurationElement.getAttribute(ATTRIBUTE_CLASS);
		providerName = configurationElement.getAttribute(ATTRIBUTE_NAME);
		// A missing or blank ranking keeps the default 0. Surrounding spaces are trimmed, so " 5 "
		// gives 5. A non-numeric value throws NumberFormatException before the mandatory
		// attributes are checked.
		String rankingValue = configurationElement.getAttribute(ATTRIBUTE_RANKING);
		if(rankingValue != null){
			rankingValue = rankingValue.trim();
			if(rankingValue.length() > 0){
				ranking = Integer.parseInt(rankingValue);
			}
		}
		//Verify the mandatory attributes exists
		if(id == null || id.length() == 0){
			String message = MessageFormat.format(UIMessages.getString("str.rcp.ui.launcher.unknownBookmarkProviderID"), configurationElement.getName());   //$NON-NLS-1$
			throw new Exception(message);
		}
		if(providerClassName == null || providerClassName.length() == 0){
			String message = MessageFormat.format(UIMessages.getString("str.rcp.ui.launcher.unknownBookmarkProviderClass"), configurationElement.getName());   //$NON-NLS-1$
			throw new Exception(message);
		}
		// The plugin id is the name of the contributor that declares the extension.
		IExtension extension = configurationElement.getDeclaringExtension();
		pluginId = extension.getContributor().getName();
	}
	
	/**
	 * Creates new bookmark provider. For Eclipse, will return an extension wrapper. However, an internalBookmarkProvider (RCP native bookmark
	 * provider implementation) will be returned if implemented.
	 * @return
	 * @throws CoreException
	 */
	public IBookmarkProvider createBookmarkProvider() throws CoreException{
		IBookmarkProvider provider = null;
		// Returns null when the element is no longer valid in the extension registry.
		if(configurationElement != null && configurationElement.isValid() ){
			Object tmp = configurationElement.createExecutableExtension(ATTRIBUTE_CLASS);
			// Providers written against the jface interface are adapted through a wrapper. Any
			// other object must implement IBookmarkProvider, or the cast throws
			// ClassCastException.
			if(tmp instanceof com.ibm.rcp.jface.launcher.IBookmarkProvider){
				provider = BookmarkProviderWrapper.createBookmarkProviderWrapper((com.ibm.rcp.jface.launcher.IBookmarkProvider)tmp);
			}else{
				provider = (IBookmarkProvider)configurationElement.createExecutableExtension(ATTRIBUTE_CLASS);
			}
		}
		
		return provider;
	}
	
	public String getLocalId() {
	    return id;
    }

	/**
     * @return the pluginId
     */
    public String getPluginId() {
    	return pluginId;
    }

	/**
     * @return the providerClassName
     */
    public String getProviderClassName() {
    	return providerClassName;
    }

	/**
     * @return the providerName
     */
    public String getProviderName() {
    	return providerName;
    }

	/**
	 * @return Returns the ranking.
	 */
	public int getRanking() {
		return ranking;
	}
	
}

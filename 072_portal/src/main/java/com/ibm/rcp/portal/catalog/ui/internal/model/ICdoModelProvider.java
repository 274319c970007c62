package com.ibm.rcp.portal.catalog.ui.internal.model;

import com.ibm.rcp.portal.catalog.ui.internal.exceptions.CdoActionException;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * Callers should check isInitialized before using any other method here.
 */
public interface ICdoModelProvider {

	/**
	 * Returns a unique string website (ex. http://www.site.example) or
	 * the string "local" if working offline
	 */
	String getId();


	void setCategoryURL(String categoryUrl);
	
	/**
	 * Sets the current category that we are operating for:  ex. "application", "teamspace", ...
	 * @param cat category
	 */
	void setCategory(String cat);

	String[] getCategoryNames();
	
	/**
	 * returns whether or not CDO Catalog supports favorites in this provider
	 */
	boolean supportsFavorites();
	
	/**
	 * returns whether or not CDO Catalog supports locally available items in this provider
	 */
	boolean supportsLocal();
	
	/**
	 * returns whether or not CDO Catalog supports promotion to a server in this provider
	 */
	boolean supportsPromote();
	
	/**
	 * gets a list of the categories for this provider
	 */
	String[] getSubcategories(String categoryName);

	/**
	 * returns whether or not the given category has a subheirarchy
	 */
	boolean getHasChildren(String paramString);

	/**
	 * gets a list of the contents of this provider.
	 * @param paramString	toplevel name of the items in this collection or null
	 * @return Items contained in this Provider
	 */
	Object [] getContents(String paramString);
	
	/**
	 * gets all the templates known to this category
	 */
	CompositeApplicationEntry[] getTemplates(String category);

	/**
	 * Returns TRUE or FALSE if the template is currently installed locally in a way that 
	 * it's existence will prevent later updating.
	 * @param unInstallMe CATALOG
	 */
	public boolean unInstall(CompositeApplicationEntry unInstallMe) throws CdoActionException;
	
	/**
	 * Refreshes the entire catalog herachy tree with new data
	 * @param force forces the refresh even if not required
	 */
	void refreshModel(boolean force);
	
	/**
	 * Checks whether or not the provider has been initialized.  Do not call other
	 * methods on a provider without ensuring that it has been initialized.
	 * @return Whether the provider has been initialized or not.
	 */
	boolean isInitialized();
	
	void dispose();
	
	/**
	 * Refreshes CATALOG data only, and for just one template.  When run on the UI thi 
	 * should re-draw this template.
	 * @param monitor The monitor to show progress on, or null for no progress
	 * @param cdoVo CATALOG
	 */
	void refreshLocalData(CompositeApplicationEntry cdoVo, IProgressMonitor monitor) throws CdoActionException;

	/**
	 * Promotes the template to the category it is being managed in.
	 * @param cdoVo CATALOG 
	 */
	void promoteToShared(CompositeApplicationEntry cdoVo, IProgressMonitor monitor) throws CdoActionException;
	
	/**
	 * Refreshes the local data only, and for just one template.  When run on the UI thi 
	 * should re-draw this template.
	 * @param monitor The monitor to show progress on, or null for no progress
	 */
	void refreshInitialData(CompositeApplicationEntry cdoVo, IProgressMonitor monitor) throws CdoActionException;

	/**
	 * Set the url for the current category in this category.  This is a url in the RCP description doc.  (ex: /category?type=application)
	 * @param categoryPath category layer contentron url
	 */
	void setCatalogURL(String categoryPath);

	/**
	 * Returns whether or not we should allow new Model Mgr's to be added here.
	 */
	boolean allowsNew();

	/**
	 * Sets a search applied to this Provider, or removes a search if search is nulled
	 * @param curSearch Search to be applied or String.length() when a search is being removed
	 */
	void setSearch(String curSearch);
	
	/**
	 * Retrieves the current search applied to this Provider, if cuurently applied!
	 */
	String getSearch();
	
	/**
	 * Makes the entry unavailable offline
	 * @param cdoVo CATALOG to make unavailable offline
	 */
	boolean makeUnavailableOffline(CompositeApplicationEntry cdoVo);
	
	int getUpdateStatus(CompositeApplicationEntry cdoVo);
	int getCdoStatus(CompositeApplicationEntry cdoVo);
	
	/**
	 * Listeners receive provider property events such as PDM_INITIALIZED.
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener);
	public void removePropertyChangeListener(IPropertyChangeListener listener);
	void propertyChange(final PropertyChangeEvent event); 

	public void makeFavorite(CompositeApplicationEntry cdoVo, boolean makeFavorite) throws CdoActionException;
	public void makeLocal(CompositeApplicationEntry cdoVo, IProgressMonitor monitor, boolean makeLocal) throws CdoActionException;
	public boolean delete(GUID guid) throws CdoActionException;
	
	/**
	 * Opens a new guy
	 * @param cdoVo newly opened Guy
	 */
	int openApplication(CompositeApplicationEntry cdoVo) throws CdoActionException;
	
	/**
	 *  brings up the ACL dialog for this entry, on this provider.
	 * @param cdoVo
	 * @param monitor
	 * @param parent
	 * @throws CdoActionException
	 */
	void setACL(CompositeApplicationEntry cdoVo, IProgressMonitor monitor, Shell parent) throws CdoActionException;
	
	/**
	 * CATEGORY_DB and CATEGORY_APP are the same string, so anything keyed by category cannot tell
	 * them apart.
	 */
	public static final String CATEGORY_DB = "application";
	public static final String CATEGORY_DOCUMENTS = "documentlibrary";
	public static final String CATEGORY_TEAMSPACE = "teamspace";
	public static final String CATEGORY_APP = "application";
	/**
	 * Template paths are category, slash, name, for example "application/Database".
	 */
	public static final String TEMPLATE_DB = CATEGORY_DB + "/Database";
	public static final String TEMPLATE_DOCUMENTS = CATEGORY_DOCUMENTS + "/Document Library";
	public static final int RUN_STATUS_CONTINUE = 0;
	public static final int RUN_STATUS_NEEDS_UPDATE = 1;
	
	/**
	 * The state values are bits that combine by OR. LOCAL_AND_REMOTE is 0x3, so test single states
	 * with a mask, not equality.
	 */
	public static final int CDOVO_STATE_LOCAL = 0x1;
	public static final int CDOVO_STATE_REMOTE = 0x2;
	public static final int CDOVO_STATE_LOCAL_AND_REMOTE = CDOVO_STATE_LOCAL | CDOVO_STATE_REMOTE;
	public static final String CDO_STATUS = "CDO_STATUS";
	public static final String PROP_NUM_CHILDREN = "num.children";
	public static final String PROP_CAN_NEW = "can.new";
	/**
	 * Matched by value in DefaultTemplateHandler.propertyChange. Changing the string breaks that
	 * match.
	 */
	public static final String PDM_INITIALIZED = "pdm.initialized";
	public static final String AVAIL_OFFLINE = "availOfflineFlag";
	public static final String OFFLINE_ENABLED = "offlineEnabledFlag";
	public static final String PROP_LOCAL = "localFlag";  // Needs new phrase ...
	public static final String PROP_FAVORITE  = "favoriteFlag";
	public static final String CONFIGFIELDINT1 = "configFieldINT1";
	public static final String CONFIGFIELDINT2 = "configFieldINT2";
	public static final String PROJECT_STATE = "PROJECT_STATE";
	public static final String WPCP_GUID = "WPCP_GUID";
	public static final String PROJECT_ID = "PROJECT_ID";
	public static final String DESIGN_DOMAIN_ID = "design_domain_id";
	public static final String CONFIG_FIELD2 = "config_field2";
}

package com.ibm.rcp.csiviews.viewpart;

import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.types.Color;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.actions.IExternalActionDelegate;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSIExternalContentConfig;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;
import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.csiviews.util.CSIViewerHelper;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.NavigatorAccountManager;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PlatformUI;

public class CSIViewPart extends AbstractViewPartWithPreview
		implements
			IApplicationType, IPropertyChangeProvider, IPropertyChangeListener,
			IRegistryChangeListener, IDocumentStoreListener, IHandler, ITransactionStatusListener, ICommunityListener, IActionProvider
{
	private String _dburl = null;
	private String _threadurl = null;
	private String _docStoreUrl = null;
	protected String _wiredProperties = null;
	protected String _folderAlias = null;
	private String _folderName = null;
	protected String _outlineLayout = null;
	protected FolderStyle _defaultFolderStyle = null;
	
	private static final String CLASS_NAME = CSIViewPart.class.getName();
	
	private static final Logger _logger  = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");
	
	private boolean _bookmarkSetURI = false;
	
	private AccountsManager _aManager = null;
	
	public String _currUserName = null;
	
	/**
	 * @param protocolID
	 * @return true if protocolID is ME-related.
	 */
	private boolean isME(String protocolID){
		if (protocolID == null)
			return false;
		if (protocolID.equalsIgnoreCase("MyNotesCalendar") ||
			protocolID.equalsIgnoreCase("MyNotesContacts") ||
			protocolID.equalsIgnoreCase("MyNotesToDos") )
			return true;
		else
			return false;
	}
	
	/**
	 * Compare if 2 colors are the same color.
	 * @param color1
	 * @param color2
	 * @return true if color1 and color2 are the same color, return false in other cases.
	 */
	private boolean isSameColor(Color color1, Color color2) {
		// A null on either side counts as different, even when both are null.
		if(color1 == null || color2 == null)
			return false;
		
		// Only red, green and blue are compared.
		if(color1.getRed() == color2.getRed()
				&& color1.getGreen() == color2.getGreen()
				&& color1.getBlue() == color2.getBlue())
			return true;	

		return false;
	}
	
	/**
	 * Get image key from outlineEntry.
	 * @param outlineEntry
	 */
	private ISharedImageKey getOutlineImage(OutlineEntry outlineEntry) {
		if(outlineEntry == null)
			return null;
		
		ISharedImageKey newImage = null;
		Map map = outlineEntry.getIcons();
		if(map != null){
			// Only the first value in the map's iteration order is used. If it is not an image key
			// the result is null, even when later values are.
			Object[] objects = map.values().toArray();
			if(objects != null && objects.length >0){
				if(objects[0] instanceof ISharedImageKey){
					newImage = (ISharedImageKey) objects[0];
				}
			}
		}
		return newImage;
	}
	
	/**
	 * Compare if 2 images are the same image.
	 * @param image1
	 * @param image2
	 * @return true if image1 and image2 are the same image, return false in other cases.
	 */
	private boolean isSameImage(ISharedImageKey image1, ISharedImageKey image2) {
		if(image1 == null || image2 == null)
			return false;
		
		// Images match by unique id alone.
		if(image1.getUniqueId().equals(image2.getUniqueId()))
			return true;	

		return false;
	}
	
	/**
	 * return true if ical is enabled, return false if not.
	 */
	public boolean isIcalDSEnabled(){
		// True as soon as any cached data source has auto refresh on.
		Map map = getDataSourceCacheMap();
		if(map == null || map.isEmpty())
			return false;
		
		Iterator iter = map.values().iterator();
		while(iter.hasNext()){
			Object o = iter.next();
			if(o != null && o instanceof DataSource){
				DataSource dataSource = (DataSource)o;
				if(dataSource.isAutoRefresh()){
					return true;
				}
			}
		}
		return false;
	}
	
	public DataSource getDataSource(String dataSourceId){
		if(dataSourceId == null)
			return null;
		
		Map map = getDataSourceCacheMap();
		if(map == null || map.isEmpty())
			return null;
			
		Iterator iter = map.values().iterator();
		while(iter.hasNext()){
			Object o = iter.next();
			if(o != null && o instanceof DataSource){
				DataSource dataSource = (DataSource)o;
				// Linear scan of the cache; the first source with a matching unique id wins.
				if(dataSource.getUniqueId() != null && dataSource.getUniqueId().equals(dataSourceId)){
					return dataSource;
				}
			}
		}
		return null;
	}
	
	private boolean _isDataSourceChanged = false;
	
	private void setIsDataSourceChanged(boolean isChanged){
		_isDataSourceChanged = isChanged;
	}

	private boolean isDataSourceChanged(){
		return _isDataSourceChanged;
	}

	/**
	 * Get DataSourceCacheMap.
	 */
	private Map getDataSourceCacheMap(){
		return getCSICollectionModel().getDataSourceCacheMap();
	}
	
	private void setDataSourceCacheMap(String key, DataSource dataSource){
		getCSICollectionModel().setDataSourceCacheMap(key, dataSource);
	}
	
	private void removeFromDataSourceCacheMap(String key){
		getCSICollectionModel().removeFromDataSourceCacheMap(key);
	}

	/**
	 * Create data source from outlineEntry.
	 * @param outlineEntry
	 * @param isRemoved
	 * @param detailsParser
	 */
	private IExternalRuntimeDocumentStore createDataSource(final OutlineEntry outlineEntry, final boolean isRemoved, final OutlineDetailsParser detailsParser) {
		if(outlineEntry == null || detailsParser== null)
			return null;	
		
		String accountName = null;

		DataSource externaldatasource = null;
		try {
			String typeId = detailsParser.getProtocolID();
			Account acc = null;
			
			// ME protocols use the fixed account name "0" instead of the parsed one.
			if(isME(typeId))
				accountName = "0";
			else
				accountName = detailsParser.getAccName();
			
			if (typeId == null || accountName == null) {
				_logger.log(Level.WARNING, "warn.csiviewpart.noaccountnameortypeid", detailsParser.toString());
				return null;
			}
			
			if (_logger.isLoggable(Level.FINE))
			{
				_logger.log(Level.FINE,"======== data source property changed: accountName="+accountName+
						" ischeck="+outlineEntry.isChecked()+" typeid="+typeId
						+" Side Shelf?"+isSideShelf());
			}
			
			// the key combines account name and type, since one account name may exist for several types
			String mapKey = UtilHelper.buildFederatedMapKey(accountName, typeId);
			// Reusing the cached instance keeps its state and listeners across repeated calls for
			// the same account and type.
			externaldatasource = (DataSource) getDataSourceCacheMap().get(mapKey);

			if (externaldatasource == null){
				externaldatasource = new DataSource(accountName);
				
				// A removed entry gets a fresh DataSource that is never put in the cache. It is
				// still configured and returned, so the caller has something to act on for the
				// removal.
				if(!isRemoved)
					setDataSourceCacheMap(mapKey, externaldatasource);
			}
			
			// Removal forces the source off whatever the checkbox says.
			externaldatasource.setIsEnabled(isRemoved ? false :  outlineEntry.isChecked());
			externaldatasource.setOfflineDuration(detailsParser.getOfflineDuration());			
			externaldatasource.setIsOfflineable(detailsParser.isSupportsOffline());
			externaldatasource.setAutoRefresh(detailsParser.isAutoRefresh());
			externaldatasource.setOutlineEntry(outlineEntry);
			externaldatasource.setStatus(null);
			externaldatasource.setType(typeId);
			externaldatasource.setIsPreviewDocSupported(true);
			
			// This block reads isUsesCSIImplementation before the delegate attributes are applied
			// further down, so it sees the value from an earlier call, or the DataSource default
			// for a source created just now.
			if(!externaldatasource.isEnabled()){
				if (externaldatasource.isUsesCSIImplementation()){
					if (isRemoved){
						if (_logger.isLoggable(Level.FINE)){
							_logger.log(Level.FINE, "======= isUsesCSIImplementation: removing from datasourcecachemap, mapkey:"+mapKey);
						}
						// A CSI-implemented source is dropped from the cache and disposed; when
						// only unchecked, it just loses its folder listener.
						removeFromDataSourceCacheMap(mapKey);
						disposeDataSource(externaldatasource);
					}
					else{
						externaldatasource.removeRuntimeFolderChangeListener();
					}
				}
				else{
					if (isRemoved){
						if (_logger.isLoggable(Level.FINE)){
							_logger.log(Level.FINE, "======= ! isUsesCSIImplementation: removing from datasourcecachemap, mapkey:"+mapKey);
						}
						removeFromDataSourceCacheMap(mapKey);
					}
				}
			}
			
			externaldatasource.setBackgroundColor(outlineEntry.getBgColor());
			externaldatasource.setForegroundColor(outlineEntry.getFgColor());
			
			ISharedImageKey newImage = getOutlineImage(outlineEntry);
			if(newImage != null){
				externaldatasource.setIcon(newImage);
				createImage(newImage);
			}
			
			// reset the runtime folder state so that it gets recreated
			externaldatasource.setRuntimeFolder(null);
			externaldatasource.setRuntimeFolderChangeListener(null);
			externaldatasource.setOutlineLayout(null);
			externaldatasource.setCurrentDBUrl(getDBUrl());
			externaldatasource.setCurrentRuntimeFolder(getRuntimeFolder());
			externaldatasource.setCurrentUserName(_currUserName);
			
			// A missing attribute means false. Boolean.valueOf is true only for "true" in any
			// case, so any other text is also false.
			String allowsPublicURL = getDelegateAttribute(typeId, "allowsPublicURL");
			externaldatasource.setAllowsPublicURL(allowsPublicURL == null ? false : Boolean.valueOf(allowsPublicURL).booleanValue());
			
			String allowsLogin = getDelegateAttribute(typeId, "allowsLogin");
			externaldatasource.setAllowsLogin(allowsLogin == null ? false : Boolean.valueOf(allowsLogin).booleanValue());
			
			String onlyUserName = getDelegateAttribute(typeId, "onlyUserName");
			externaldatasource.setOnlyUserName(onlyUserName == null ? false : Boolean.valueOf(onlyUserName).booleanValue());
			
			String usesCSIImplementation = getDelegateAttribute(typeId, "usesCSIImplementation");
			externaldatasource.setUsesCSIImplementation(usesCSIImplementation == null ? false : Boolean.valueOf(usesCSIImplementation).booleanValue());

			String hidePrivateURL = getDelegateAttribute(typeId, "hidePrivateURL");
			// hidePrivateURL is the one attribute that defaults to true when absent.
			externaldatasource.setHidePrivateURL(hidePrivateURL == null ? true : Boolean.valueOf(hidePrivateURL).booleanValue());
			
			String localStorageWhenOffline = getDelegateAttribute(typeId, "localStorageWhenOffline");
			externaldatasource.setLocalStorageWhenOffline(localStorageWhenOffline == null ? false : Boolean
					.valueOf(localStorageWhenOffline).booleanValue());
			
			externaldatasource.setExternalActionDelegate(getExternalActionDelegate(typeId, "actionDelegate"));
			
			// This is reset on every call and set true only for a non-CSI source whose logged-in
			// account has a real username.
			externaldatasource.setIsPrivate(false);
			
			if (!externaldatasource.isUsesCSIImplementation()) {
				if (getAccountsManager() != null) {
					acc = getAccountsManager().getAccountByName(accountName);
					if (acc != null && acc.getLoginContext() != null) {
						String type = acc.getProperty("type");
						String userName =  acc.getProperty("username");
						// The placeholder usernames and the empty string count as having no
						// username.
						if(userName != null && !userName.equalsIgnoreCase("com.ibm.rcp.navigator.emptyusername")
								&& !userName.equalsIgnoreCase("emptyusername")
								&& !userName.equalsIgnoreCase(""))
							externaldatasource.setIsPrivate(true);
						
						if (type == null || !type.equalsIgnoreCase("http")) {
							_logger.log(Level.WARNING, "warn.csiviewpart.noaccount", accountName);
						} else{
							
							// a public account gets "fednotes:" stored in front of its server url;
							// the unique id is the url without that prefix
							String dburl = acc.getProperty("server");
							
							if(!externaldatasource.isPrivate() && !dburl.contains("fednotes:")){
								dburl = "fednotes:" + dburl;
								
								NavigatorAccountManager.getInstance().modifyAccount(acc.getName(), acc.getName(), dburl,
										true, userName, acc.getAccountPassword());
							}
							
							if(dburl.contains("fednotes:")){
								dburl = dburl.substring("fednotes:".length());
							}
							// if key is default account (no url), default url to be http://<UID> to make it unique
							if(dburl != null && dburl.equals("http://com.ibm.rcp.navigator.emptyurl"))
								externaldatasource.setUniqueId("http://"+acc.getUID());
							else
								externaldatasource.setUniqueId(dburl);
						}
					}
					
					if (acc != null && acc.getUID() != null) {
						if(externaldatasource != null)
							externaldatasource.setKey(acc.getUID());
					}
					else{// if the Account doesn't exist and is to be deleted, we'll use accUID read from the option string for deletion
						// When a removed account no longer exists, the key comes from the option
						// string. The placeholder unique id lets the null-id check below pass, so
						// the source is returned for deletion.
						if(isRemoved && acc == null && externaldatasource.getKey() == null){
							if(detailsParser.getAccUID() == null)
								;
							else{
								externaldatasource.setKey(detailsParser.getAccUID());// use accUID read from the option string for deletion
								externaldatasource.setUniqueId("ToBeDeleted");// dummy url
							}
						}
					}
							
				}
				
				// Without a unique id a non-ME source gets a status message and null is returned.
				// If it was cached above, it stays in the cache.
				if (externaldatasource != null && externaldatasource.getUniqueId() == null && !isME(externaldatasource.getType())) {
					
					String eMsg = "";
					if(acc == null && externaldatasource.isAllowsLogin())
						eMsg = CSIViewsPlugin.getResourceString("str.csiviews.noaccount.message");
					else if(externaldatasource.isAllowsLogin())
						eMsg = CSIViewsPlugin.getResourceString("str.csiviews.navdialogbox.privatecalendar");
					else
						eMsg = CSIViewsPlugin.getResourceString("str.csiviews.navdialogbox.calurl.tooltip");
					firePropertyChangeEvent(externaldatasource, eMsg);
					
					return null;// NOTE: EXIT WITHOUT LOADING DATA!!!
				}
			}
			else{
				// A CSI-implemented source gets its id in one of two ways. A public URL that is
				// not username-only uses the account server wrapped in a perspective URL;
				// username-only derives the id from the entry name. Any other combination leaves
				// the id as it was.
				if(externaldatasource.isAllowsPublicURL() && !externaldatasource.isOnlyUserName()) {
						if (getAccountsManager() != null) {
							acc = getAccountsManager().getAccountByName(accountName);
							if (acc != null && acc.getLoginContext() != null) {
								if (externaldatasource != null){
									externaldatasource.setUniqueId(getDBUrlForPublicDataSource(acc.getProperty("server")));
									externaldatasource.setKey(acc.getUID());
								}
							} 
							else if(isRemoved && acc == null && externaldatasource.getKey() == null && detailsParser.getAccUID() != null){
								if (externaldatasource != null){
									// use accUID read from the option string for deletion
									externaldatasource.setKey(detailsParser == null ? null : detailsParser.getAccUID());
									externaldatasource.setUniqueId("ToBeDeleted");
								}
							}
							else {
								_logger.log(Level.WARNING, "warn.csiviewpart.noaccount", accountName);
							}
						}
				}
				else if(!externaldatasource.isAllowsPublicURL() && externaldatasource.isOnlyUserName()){
					// For username-only sources the key is the same string as the unique id.
					externaldatasource.setUniqueId(getInternalDataSourceIds(outlineEntry.getName()));
					externaldatasource.setKey(externaldatasource.getUniqueId());
				}
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.log(Level.FINE,"setting data source url to "+externaldatasource.getUniqueId());
				}
	
 				externaldatasource.setOutlineLayout(getCSICollectionModel().getOutlineLayout());
			}

			// A missing key is only reported; the source is still returned.
			if(externaldatasource != null && externaldatasource.getKey() == null && !isME(externaldatasource.getType())){
				if(acc == null)// account can not be found by the account name
					firePropertyChangeEvent(externaldatasource, CSIViewsPlugin.getResourceString("str.csiviews.noaccount.message"));
				else// Account does not support authentication.
					firePropertyChangeEvent(externaldatasource, CSIViewsPlugin.getResourceString("err.csiviews.keyexception"));
			}
		} catch (Exception e) {
			// Any exception is logged and the method still returns externaldatasource. That may be
			// a cached source that was only partly updated.
			CSIViewErrorhandler.handleException(e);

			_logger.logp(
					Level.SEVERE, CLASS_NAME,
					"Creating runtime folder listener for "
							+ outlineEntry.getName(),
					e.getMessage() == null ? null : e.getMessage(), e);
		}
		
		return externaldatasource;
	}
	
	/**
	 * Sets the status of the source and fires a property change event.
	 * 
	 * @param parent
	 *            source whose value has changed.
	 * @param value
	 *            The new status of the source.
	 */
	private static void firePropertyChangeEvent(IExternalRuntimeDocumentStore parent,
			String value) {
		if (parent == null || value == null)
			return;
		
		((DataSource) parent).setStatus(value);
		// Listeners recognise this event by its name. The source is passed as both old and new
		// value, and its status holds the message.
		PlatformUI.getPreferenceStore().firePropertyChangeEvent(
				"Subscription Exception", parent, parent);
	}

	private String getDelegateAttribute(String protocolId, String attributeName) {
		String attributeValue = null;
		// Contributions are looked up for the frameset derived from the current db URL and keyed
		// by protocol id. Null means no contributions or no entry; ME protocols are not logged.
		if (CSIExternalContentConfig.getSourceContributions(UtilHelper.getProtocolFrameset(getDBUrl())) == null
				|| CSIExternalContentConfig.getSourceContributions(UtilHelper.getProtocolFrameset(getDBUrl())).isEmpty())
			return null;

		IConfigurationElement e = (IConfigurationElement) CSIExternalContentConfig.getSourceContributions(UtilHelper.getProtocolFrameset(getDBUrl()))
				.get(protocolId);
		if (e == null){
			if(!isME(protocolId))
				_logger.log(Level.WARNING, "warn.csipagedcontentprovider.noexternaldelegate", protocolId);
			return null;
		}
		attributeValue = e.getAttribute(attributeName);
		return attributeValue;
	}

	private IExternalActionDelegate getExternalActionDelegate(String protocolId, String attributeName) {
		IExternalActionDelegate extDelegate = null;
		if (CSIExternalContentConfig.getSourceContributions(UtilHelper.getProtocolFrameset(getDBUrl())) == null
				|| CSIExternalContentConfig.getSourceContributions(UtilHelper.getProtocolFrameset(getDBUrl())).isEmpty())
			return null;

		IConfigurationElement e = (IConfigurationElement) CSIExternalContentConfig.getSourceContributions(UtilHelper.getProtocolFrameset(getDBUrl())).get(
				protocolId);
		if (e == null){
			if(!isME(protocolId))
				_logger.log(Level.WARNING, "warn.csipagedcontentprovider.noexternaldelegate", protocolId);
			return null;
		}
		// The delegate is instantiated only when the attribute is present. A CoreException yields
		// null.
		if (e.getAttribute(attributeName) != null) {
			try {
				extDelegate = (IExternalActionDelegate) e
						.createExecutableExtension(attributeName);
			} catch (CoreException e1) {
				e1.printStackTrace();
				return null;
			}
		}
		return extDelegate;
	}
	
	private void disposeDataSource(final DataSource dataSource){
		Job job = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.disposeDataSource.job")) {
			protected IStatus run(IProgressMonitor monitor) {
				dataSource.dispose();
				return Status.OK_STATUS;
			}
		};
		// A system job runs dispose off the caller's thread and stays out of the progress UI.
		job.setSystem(true);
		job.schedule();
	}

	private String getInternalDataSourceIds(String dataSourceUserId) {
		StringBuffer sb = new StringBuffer();
		// A null user id becomes a single space. The id appears twice: once inside the perspective
		// id built by getDBUrlForInternalDataSource, and once appended here.
		sb.append(getDBUrlForInternalDataSource(dataSourceUserId)).append("&username=").append((dataSourceUserId == null ? " "	: dataSourceUserId));
		
		if (_logger.isLoggable(Level.FINE))
		{
			_logger.log(Level.FINE,"dburl for internal data source "+dataSourceUserId+": "+sb.toString());
		}
        
		return sb.toString();
	}
	
	public String getDBUrlForPublicDataSource(String accountUrl) {
		String str = "url1:"+getURL();
		return AppUtil.buildPerspectiveURL(getPerspectiveDescriptor() == null ? null
				: getPerspectiveDescriptor().getId(), accountUrl+'/'+str
				);
	}

	public String getDBUrlForInternalDataSource(String accountUserId) {		
		// Null when the view has no URL.
		if(getURL() == null)
			return null;
		
		String str = getURL();
		return AppUtil.buildPerspectiveURL(getPerspectiveDescriptor() == null ? null
				: getPerspectiveDescriptor().getId()+"&username="+(accountUserId == null ? " " : accountUserId), str
				);
	}

	/**
	 * Create image.
	 * @param newImage
	 */
	private void createImage(ISharedImageKey newImage) {
		if(newImage == null)
			return;
		
		// if the image is not in the registry, put it in
		if(CSIViewsPlugin.getDefault().getImageRegistry().get(newImage.getUniqueId()) == null){
			ImageDescriptor imageDescriptor = CSIViewsPlugin.getImageDescriptor(newImage.getUniqueId());
			if (imageDescriptor != null) {
				imageDescriptor.createImage();
				if (imageDescriptor != null) 
					try {
						CSIViewsPlugin.getDefault().getImageRegistry().put(newImage.getUniqueId(), imageDescriptor);
					} catch (IllegalArgumentException e) {}
			}
		}
	}

	private AccountsManager getAccountsManager(){
		// Fetched lazily and cached; a null result is fetched again on the next call.
		if (_aManager == null) {
			_aManager = AccountsManagerFactory.getAccountsManager();
		}
		return _aManager;
	}
	
	private void getViewData(IViewSite viewSite) {
		final String fOLDER_NAME_PROPERTY = "com.ibm.rcp.csiviews.viewpart.foldername";
		final String bASE_DOC_STORE_URL_PROPERTY = "com.ibm.rcp.csiviews.viewpart.dburl";
		final String tHREAD_URL_PROPERTY = "com.ibm.rcp.csiviews.viewpart.threadurl";
		final String fOLDER_ALIAS_PROPERTY = "com.ibm.rcp.csiviews.viewpart.folderalias";
		final String oUTLINE_LAYOUT = "com.ibm.rcp.csiviews.viewpart.outlinelayout";
		final String fOLDER_STYLE = "com.ibm.rcp.csiviews.viewpart.folderstyle";
		final String aLWAYS_USE_DBURL = "com.ibm.rcp.csiviews.viewpart.alwaysusedburl";
		String dburl = null;
		String threadurl = null;
		String folderAlias = null;
		String folderStyleString = null;
		String folderName = null;
		String outlineLayout = null;
		final String SERVER_KEY_NAME_PROPERTY = "com.ibm.portal.app.input.launchUrl";
		String serverUrl = null;
		String alwaysUseDburl = null;

		// The extension id is "com.ibm.rcp.topologyhandler." plus the secondary id, e.g. secondary
		// id "abc" gives "com.ibm.rcp.topologyhandler.abc". Only the first "viewData" element is
		// read.
		IExtension contributionInstance = RegistryFactory
				.getRegistry()
				.getExtension(
						"com.ibm.rcp.topologyhandler" + "." + viewSite.getSecondaryId());
		if (contributionInstance != null) {
			IConfigurationElement[] ces = contributionInstance.getConfigurationElements();
			IConfigurationElement viewpart_ce = null;
			for (int k = 0; k < ces.length; k++) {
				if ("viewData".equals(ces[k].getName())) {
					viewpart_ce = ces[k];
					break;
				}
			}

			if (viewpart_ce != null) {
				_wiredProperties = viewpart_ce.getAttribute("com.ibm.rcp.WiredProperties");
				dburl = viewpart_ce.getAttribute(bASE_DOC_STORE_URL_PROPERTY);
				_docStoreUrl = dburl;
				threadurl = viewpart_ce.getAttribute(tHREAD_URL_PROPERTY);
				folderAlias = viewpart_ce.getAttribute(fOLDER_ALIAS_PROPERTY);
				folderName = viewpart_ce.getAttribute(fOLDER_NAME_PROPERTY);
				outlineLayout = viewpart_ce.getAttribute(oUTLINE_LAYOUT);
				folderStyleString = viewpart_ce.getAttribute(fOLDER_STYLE);
				alwaysUseDburl = viewpart_ce.getAttribute(aLWAYS_USE_DBURL);
			}
		}else{
			// Without the extension the URL and folder values stay null, though a server launch
			// URL may still set _dburl below.
			_logger.log(Level.SEVERE, "The extension from Notes registry is null, URLs will not be computed. Please reopen the link or restart Notes.");
		}

		TopologyHandler topologyHandler = CSIViewsPlugin.getDefault()
				.getTopologyHandler();
		if (viewSite.getPage()!= null && viewSite.getPage().getPerspective()!= null) {
			Navigation navigationData = topologyHandler
					.getNavigation(viewSite.getPage().getPerspective().getId());

			// a bookmark level of "selection" makes the view set the URI
			if (navigationData != null) {
				String[] prefValues = (navigationData
						.getPreference("com.ibm.rcp.bookmark_level"));
				// Only the first preference value is checked, case-insensitively.
				if (prefValues != null && prefValues.length > 0
						&& prefValues[0].equalsIgnoreCase("selection")) {
					_bookmarkSetURI = true;
				}
			}
		}
		
		ComponentData componentData = topologyHandler
				.getComponentData(viewSite.getSecondaryId());
		if (componentData != null) {
			String[] prefValues = (componentData
					.getPreference(SERVER_KEY_NAME_PROPERTY));
			if (prefValues != null && prefValues.length > 0) {
				serverUrl = prefValues[0];
			}
		}

		// The server launch URL wins unless alwaysusedburl is "true" in any case. If neither URL
		// is set, _dburl keeps its previous value.
		boolean bAlwaysUseDburl = alwaysUseDburl == null ? false : "true".equalsIgnoreCase(alwaysUseDburl);
		if (serverUrl != null && !bAlwaysUseDburl) {
			_dburl = serverUrl;
		} else if (dburl != null) {

			_dburl = dburl;

		}
		// These are assigned unconditionally, so an absent attribute overwrites an earlier value
		// with null.
		_threadurl = threadurl;
		_folderAlias = folderAlias;
		_folderName = folderName;
		_outlineLayout = outlineLayout;
		_defaultFolderStyle = CSIViewerHelper.getStyleByName(folderStyleString);
	}
}

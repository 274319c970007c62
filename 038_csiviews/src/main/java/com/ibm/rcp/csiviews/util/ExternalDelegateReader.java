/*
 * Reads the com.ibm.rcp.csiviews.externalDelegate extension point and builds, for each frameset
 * id, a map from protocol type id to a CalendarProtocols record holding that protocol's flags,
 * rank and contributed configuration elements. getExternalDelegates is the entry point: it keeps a
 * static cache keyed by frameset, stores an empty map for a frameset it has not seen yet, and then
 * has readExtensionPoints fill that map. A null frameset is treated as notescalendarfs throughout.
 * Each frameset is read from the registry only once, and later calls return the cached map even
 * when it came back empty.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.csiviews.actions.IExternalActionDelegate;
import com.ibm.rcp.csiviews.dialogbox.IBrowseDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ExternalDelegateReader {

	/**
	 * Maps a frameset id to a Map from protocol id to CalendarProtocols; getExternalDelegates
	 * creates it on first use.
	 */
	private static HashMap _framesetAttributes;
	private static String CLAZZ_NAME = ExternalDelegateReader.class.getName();

	private static Logger _logger = Logger.getLogger(CLAZZ_NAME,
			"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	/**
	 * Fills the map that getExternalDelegates holds for this frameset. It fetches that map through
	 * getExternalDelegates, which already has the entry in place and so returns it without reading
	 * the registry again.
	 */
	private static void readExtensionPoints(String frameset) {
		if (frameset == null) frameset = "notescalendarfs";

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint point = registry
				.getExtensionPoint("com.ibm.rcp.csiviews.externalDelegate"); //$NON-NLS-1$
		IExtension[] extensions;
		IConfigurationElement[] configElements;
		String id = null;
		String description = null;
		String allowPublicURL = null;
		String allowsLogin = null;
		String onlyUserName = null;
		String allowOpenTab = null;
		String offlineSupport = null;
		String supportsAutoRefresh = null;
		String order = null;
		String outlineAction = null;
		String localStorageWhenOffline = null;
		String hidePrivateURL = null;
		String allowsLoginIsDefault = null;

		if (point != null) {
			extensions = point.getExtensions();
			// With no extensions, the cached map stays empty and is not filled on later calls.
			if (extensions == null || extensions.length == 0)	return ;
			
			Map delegates = getExternalDelegates(frameset);
			for (int i = 0; i < extensions.length; i++) {
				configElements = extensions[i].getConfigurationElements();

				if (configElements == null || configElements.length == 0) continue ;
				for (int e = 0; e < configElements.length; e++) {
					String targetTypeId = configElements[e].getAttribute("typeId"); //$NON-NLS-1$
					// An element without typeId belongs only to the notescalendarfs frameset; an
					// element with a typeId belongs only to the frameset it names.
					if (targetTypeId == null) {
						// default this to the notes frameset id
						if (!frameset.equals("notescalendarfs")) {
							continue ;
						}
					} else if (!targetTypeId.equals(frameset))	continue ;

					description = configElements[e].getAttribute("protocolTypeDescription"); //$NON-NLS-1$
					allowPublicURL = configElements[e].getAttribute("allowsPublicURL"); //$NON-NLS-1$
					allowsLogin = configElements[e].getAttribute("allowsLogin"); //$NON-NLS-1$
					onlyUserName = configElements[e].getAttribute("onlyUserName"); //$NON-NLS-1$
					allowOpenTab = configElements[e].getAttribute("allowOpenNewTab"); //$NON-NLS-1$
					offlineSupport = configElements[e].getAttribute("supportsOffline"); //$NON-NLS-1$
					supportsAutoRefresh = configElements[e].getAttribute("supportsAutoRefresh"); //$NON-NLS-1$
					order = configElements[e].getAttribute("rankOrder"); //$NON-NLS-1$
					String usesCSIImplementation = configElements[e].getAttribute("usesCSIImplementation"); //$NON-NLS-1$
					outlineAction = configElements[e].getAttribute("actionDelegate"); //$NON-NLS-1$
					localStorageWhenOffline = configElements[e].getAttribute("localStorageWhenOffline"); //$NON-NLS-1$
					hidePrivateURL = configElements[e].getAttribute("hidePrivateURL"); //$NON-NLS-1$
					allowsLoginIsDefault = configElements[e].getAttribute("allowsLoginIsDefault"); //$NON-NLS-1$
					
					id = configElements[e].getAttribute("protocolTypeId"); //$NON-NLS-1$

					// Elements without protocolTypeDescription are skipped. Most flags are true
					// only for the text true in any case, but supportsOffline, supportsAutoRefresh
					// and usesCSIImplementation need exact lower case, so TRUE gives false for
					// those; a missing flag is false.
					if (description != null) {
						CalendarProtocols calProtocols = new CalendarProtocols(id); 
						calProtocols.setDescription(description);
						calProtocols.setAllowPublicURL("true".equalsIgnoreCase(allowPublicURL));	 //$NON-NLS-1$
						calProtocols.setAllowsLogin("true".equalsIgnoreCase(allowsLogin));  //$NON-NLS-1$
						calProtocols.setOnlyUserName("true".equalsIgnoreCase(onlyUserName)); //$NON-NLS-1$
						calProtocols.setAllowOpenTab("true".equalsIgnoreCase(allowOpenTab)); //$NON-NLS-1$
						calProtocols.setSupportsOffline("true".equals(offlineSupport)); //$NON-NLS-1$
						calProtocols.setSupportsAutoRefresh("true".equals(supportsAutoRefresh)); //$NON-NLS-1$
						calProtocols.setUsesCSIImplementation("true".equals(usesCSIImplementation)); //$NON-NLS-1$
						calProtocols.setRank(order);
						calProtocols.setProtocolFramset(frameset);
						calProtocols.setOutlineActionElement(configElements[e]);
						calProtocols.setLocalStorageWhenOffline("true".equalsIgnoreCase(localStorageWhenOffline));
						// Unlike the other flags, hidePrivateURL and allowsLoginIsDefault default
						// to true when the attribute is absent.
						if (hidePrivateURL == null)
							calProtocols.setHidePrivateURL(true);
						else
							calProtocols.setHidePrivateURL("true".equalsIgnoreCase(hidePrivateURL));
						if (allowsLoginIsDefault == null)
							calProtocols.setAllowsLoginIsDefault(true);
						else
							calProtocols.setAllowsLoginIsDefault("true".equalsIgnoreCase(allowsLoginIsDefault));
						
						// Only the first browseDialog child is kept; any further ones are ignored.
						IConfigurationElement[] browseDialogList = configElements[e].getChildren("browseDialog"); //$NON-NLS-1$
						if (browseDialogList.length > 0 ){
							calProtocols.setBrowseElement(browseDialogList[0]);
						}					
						
						// Keyed by protocolTypeId, so a later element with the same id replaces an
						// earlier one in the map.
						delegates.put (id, calProtocols);
					}
				}
			}
		}
	}

	public static Map getExternalDelegates(String frameset) {
		
		// A null frameset shares the notescalendarfs entry, so null and that id return the same
		// map.
		if (frameset == null) frameset = "notescalendarfs";
		if (_framesetAttributes == null) 
			_framesetAttributes = new HashMap();
		
		// The empty map is stored before reading so that readExtensionPoints finds and fills this
		// same instance; callers receive the live cached map, not a copy.
		if (_framesetAttributes.get(frameset) == null) {
			_framesetAttributes.put(frameset, new HashMap());
			readExtensionPoints(frameset);
		} 
		
		return (Map) _framesetAttributes.get(frameset);
	}
	
	/**
	 * Holds one protocol entry read from an extension element. Most of its setters are
	 * package-private and are called from readExtensionPoints, and the browse dialog and action
	 * delegate are built from the stored configuration elements only when asked for.
	 */
	public static class CalendarProtocols {
		private String _id;
		private String _description;
		private boolean _allowPublicURL;
		private boolean _allowsLogin;
		private boolean _onlyUserName;
		private boolean _allowOpenTab;
		private boolean _supportsOffline;
		private boolean _supportsAutoRefresh;
		private boolean usesCSIImplementation;
		private IConfigurationElement _browseElement;
		private String 	 _action;
		private IConfigurationElement _actionElement;
		private IExternalActionDelegate actionDelegate;
		private int _rank;
		private String  _protocolFrameset;
		private boolean _localStorageWhenOffline;
		private boolean _hidePrivateURL;
		private boolean _allowsLoginIsDefault;
		
		public CalendarProtocols(String id) {
			_id = id;
		}

		public String getID() {
			return _id;
		}
		
		public String getDescription() {
			return _description;
		}

		void setDescription(String description) {
			this._description = description;
		}

		/**
		 * @return Returns the allowOpenTab.
		 */
		public boolean isAllowOpenTab() {
			return _allowOpenTab;
		}

		/**
		 * @param allowOpenTab
		 *            The allowOpenTab to set.
		 */
		void setAllowOpenTab(boolean allowOpenTab) {
			this._allowOpenTab = allowOpenTab;
		}

		public boolean isAllowPublicURL() {
			return _allowPublicURL;
		}

		void setAllowPublicURL(boolean allowPublicURL) {
			this._allowPublicURL = allowPublicURL;
		}

		public boolean isAllowsLogin() {
			return _allowsLogin;
		}

		void setAllowsLogin(boolean allowsLogin) {
			this._allowsLogin = allowsLogin;
		}

		public boolean isOnlyUserName() {
			return _onlyUserName;
		}

		void setOnlyUserName(boolean onlyUserName) {
			this._onlyUserName = onlyUserName;
		}

		public boolean isSupportsOffline() {
			return _supportsOffline;
		}

		void setSupportsOffline(boolean supportsOffline) {
			this._supportsOffline = supportsOffline;
		}

		public boolean isSupportsAutoRefresh() {
			return _supportsAutoRefresh;
		}
		
		public void setSupportsAutoRefresh(boolean _supportsAutoRefresh) {
			this._supportsAutoRefresh = _supportsAutoRefresh;
		}

		public boolean isUsesCSIImplementation() {
			return usesCSIImplementation;
		}
		
		void setUsesCSIImplementation(boolean usesCSIImplementation) {
			this.usesCSIImplementation = usesCSIImplementation;
		}

		/**
		 * Creates a new instance from the browse element's class attribute on every call. It
		 * returns null when no browseDialog child was declared, or when creation fails, in which
		 * case it logs a warning first.
		 */
		public IBrowseDialog getBrowseDialog() {
			IBrowseDialog browseDialog = null;
			if (_browseElement != null) {
				try {
					browseDialog = (IBrowseDialog)_browseElement.createExecutableExtension("class"); //$NON-NLS-1$
				} catch (CoreException e) {
					// The message is a resource-bundle key, and the interface name is passed as
					// its parameter.
					_logger.logp(Level.WARNING,
							CLAZZ_NAME,
							"getBrowseDialog",  //$NON-NLS-1$
							"err.csiviews.plugin.exception",
							IBrowseDialog.class.getName());
				}
			}
			return browseDialog;
		}
		
		/**
		 * Builds the delegate from the extension element's actionDelegate attribute on the first
		 * call and reuses it after that; after a failed attempt the field stays null, so the next
		 * call tries again.
		 */
		public IExternalActionDelegate getActionDelegate() {
			if (_actionElement != null && actionDelegate == null) {
				try {
					actionDelegate = (IExternalActionDelegate)_actionElement.createExecutableExtension("actionDelegate");
				} catch (CoreException e) {
					_logger.logp(Level.WARNING,
							CLAZZ_NAME,
							"getActionDelegate",  //$NON-NLS-1$
							"err.csiviews.plugin.exception",
							IExternalActionDelegate.class.getName());
				}
			}
			return actionDelegate;
		}
		
		void setBrowseElement(IConfigurationElement browseElement) {
			this._browseElement = browseElement;
		}
		void setOutlineAction(String action) {
			this._action = action;
		}
		
		void setOutlineActionElement(IConfigurationElement actionElement){
			this._actionElement = actionElement;
		}
		
		public int getRank() {
			return _rank;
		}
		
		/**
		 * Positive numbers are kept as they are, while null, unparsable text, 0 and negative
		 * numbers all become Integer.MAX_VALUE, so unranked entries hold the largest value. For
		 * example, 3 gives 3, while 0, -5 and abc all give 2147483647.
		 */
		public void setRank(String order) {
			try {
				_rank = order == null ? -1 : Integer.parseInt(order);
			} catch (NumberFormatException ex) {
				_rank = -1;
			}
			
			// Set ranking to largest number for -1 and 0.
			_rank = _rank <= 0 ? Integer.MAX_VALUE : _rank; 
		}
		
		public String getProtocolFrameset() {
			return _protocolFrameset;
		}
		
		public void setProtocolFramset(String aFrameset) {
			_protocolFrameset = aFrameset;
		}

		public boolean localStorageWhenOffline() {
			return _localStorageWhenOffline;
		}
		public void setLocalStorageWhenOffline(boolean localStorageWhenOffline) {
			this._localStorageWhenOffline = localStorageWhenOffline;
		}
		public boolean hidePrivateURL() {
			return _hidePrivateURL;
		}

		public void setHidePrivateURL(boolean hidePrivateURL) {
			this._hidePrivateURL = hidePrivateURL;
		}

		public boolean allowsLoginIsDefault() {
			return _allowsLoginIsDefault;
		}

		public void setAllowsLoginIsDefault(boolean allowsLoginIsDefault) {
			this._allowsLoginIsDefault = allowsLoginIsDefault;
		}
	}
}

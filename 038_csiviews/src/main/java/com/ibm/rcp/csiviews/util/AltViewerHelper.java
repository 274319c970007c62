package com.ibm.rcp.csiviews.util;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.rcp.csiviews.providers.IAltViewer;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

/**
 * This class provides helper methods for the alternative viewers, 
 * which extend the "com.ibm.rcp.csiviews.AltViewer" extension point.
 */

public class AltViewerHelper {
	//Map holding alternate viewer info, keyed by url protocol
	private static HashMap altViewerMap= null;
	
	/**
	 * Attribute names read from each contribution element. The "class" attribute is handed to
	 * createExecutableExtension to build the IAltViewer.
	 */
	private static final String EXTENSION_TAG_VIEWERCLASSNAME_ATTRIB = "class";	//$NON-NLS-1$
	private static final String EXTENSION_TAG_ID_ATTRIB = "ID";	//$NON-NLS-1$
	private static final String EXTENSION_POINT_ID = "com.ibm.rcp.csiviews.AltViewer"; //$NON-NLS-1$
	
	//logging section
	private final static String clazz_name = AltViewerHelper.class.getName();
	private final static Logger _logger = Logger.getLogger(clazz_name, "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
	
	/**
	 * One AltViewer per configuration element, shared by every protocol that element lists. It
	 * holds at most one IAltViewer per parent Composite, created on first use.
	 */
	private static class AltViewer{

		/**
		 * Keyed by parent Composite. Entries stay until dispose(parent) removes them, so each
		 * parent keeps its own IAltViewer across calls.
		 */
		private Map altViewerMap = new HashMap(); 
		private String id; 

		/**
		 * Construct an AltViewer for use with this helper.
		 * 
		 * @param id id of the alternate viewer contribution.
		 * @param altConfig IConfigurationElement of the ALT viewer.
		 */
		private AltViewer(String id, IConfigurationElement altConfig) {
			this.id = id; 
			this.altConfig = altConfig; 
		}

		private IConfigurationElement altConfig = null;

		public String getId() {
			return id; 
		}
		
		/**
		 * Return the viewer being used for the passed in viewer.
		 * 
		 * @param parent parent composite of the viewer.
		 * @return IAltViewer being used for the parent viewer.
		 * @throws CoreException if there are problems creating the viewer.
		 */
		private IAltViewer getAltViewer(Composite parent) throws CoreException{
			
			// Repeated calls with the same parent return the cached instance, so the URL and
			// actions stay tied to that parent. If createExecutableExtension throws, the
			// CoreException propagates and nothing is cached.
			if(!altViewerMap.containsKey(parent)){
				altViewerMap.put(parent, (IAltViewer)altConfig.createExecutableExtension(EXTENSION_TAG_VIEWERCLASSNAME_ATTRIB));
			}
			return (IAltViewer)altViewerMap.get(parent); 
		}
		
		/**
		 * Dispose of any state for the parent composite. 
		 * 
		 * @param parent used to locate the viewer.
		 */
		public void dispose(Composite parent){
			// Does nothing for a parent that never got a viewer. After removal, a later
			// getAltViewer for the same parent creates a fresh instance.
			if(altViewerMap.containsKey(parent)){
				((IAltViewer)altViewerMap.get(parent)).dispose();
				altViewerMap.remove(parent);
			}
		}
		/**
		 * Notifies the alternate viewer that the document is being closed/collapsed/whatever. 
		 * <br>
		 * 
		 * @param parent parent composite of the viewer.
		 */
		public void close(Composite parent) {
			// Only notifies the viewer; the instance stays cached and is reused for this parent.
			if(altViewerMap.containsKey(parent))
				((IAltViewer)altViewerMap.get(parent)).close();
		}
		
	}
	/**
	 * Provides content provider for when there's no content provider found
	 */
	private static IContentProvider s_dummyContentProvider = new IStructuredContentProvider(){

		public void dispose() {}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

		// Returns an empty array, so a viewer without its own provider shows no rows instead of
		// running with no content provider.
		public Object[] getElements(Object inputElement) {return new Object[0];}};
	
	
	static{
		//create the hashmap at class loading time
		createExtensionPointCache();
	}	
	/**
	 * Method which will create a viewer for a given url.This will be used to compare with keying varibale for all the registed viewers.
	 * 
	 * @param url
	 * 		URL String which will be used for searching through map for matching viewer.
	 * @param parent
	 * 		Parent Composite.
	 * @return
	 * 		Instance of the AsyncStructuredViewer.This will return null, if none found.
	 */
	public static AsyncStructuredViewer createViewer(String url, Composite parent) {
		// Returns null when the protocol has no registered viewer or creating the extension fails.
		// The failure is logged, not thrown.
		AsyncStructuredViewer viewer = null;
		
		//check for match in map
		AltViewer altViewer= (AltViewer)altViewerMap.get(getURLProtocol(url));
		
		//found a match
		if(altViewer != null) {
			// The second getAltViewer call returns the instance cached for parent by the first
			// call, so the URL is set on the same IAltViewer that built the viewer.
			try {
				//begin viewer creation
				viewer = (altViewer.getAltViewer(parent)).createViewer(parent);
				
				//set url on IAltViewer for reference later
				altViewer.getAltViewer(parent).setURL(url);
				
				
				//use a dummy content provider when the viewer has none
				if (viewer.getContentProvider() == null){
					viewer.setContentProvider(s_dummyContentProvider);
				}
			}catch(CoreException ce) {
				if(_logger.isLoggable(Level.SEVERE))
					_logger.logp(Level.SEVERE, clazz_name, "createViewer", "err.altviewerhelper.createviewerfromcontribution.createexecutableextension", ce);	//$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return viewer;	
	}
	
	
	/**
	 * Method which will be used to dispose all the alternate viewers contained.
	 * 
	 * @param parent 
	 * 			parent composite whose alternate viewers need to be disposed.
	 */
	public static void dispose(Composite parent) {
		// values() holds one entry per protocol key, so an AltViewer listed under two protocols is
		// visited twice. The second dispose(parent) finds nothing left and does nothing.
		Iterator iterator = altViewerMap.values().iterator();

		while(iterator.hasNext()) {
			((AltViewer)iterator.next()).dispose(parent);
		}	
	 }
	
	/**
	 * Method which will return the Actions needed to be added to ActionBar of the Viewer.
	 * This contains actions like Expand All/Collapse All, Refresh, Stop, etc.
	 * The actions will be returned by AlternateViewer, which has been found using the passed URL.
	 * 
	 * @param url
	 * 			URL which will be used to find an instance of IAltViewer(AlternateViewer), which contains actions for Row.
	 * @return
	 * 		Array of IContributionItem, which will be added to the Action Bar of DocumentViewer.
	 */
	public static IContributionItem[] getActions(Composite composite, String url) {
		
		// Null when the protocol is unmatched or creation fails. This call creates the IAltViewer
		// for composite if createViewer has not already done so.
		IContributionItem[] actions = null;
		
		AltViewer altViewer= (AltViewer)altViewerMap.get(getURLProtocol(url));
		
		//found a match
		if(altViewer != null) {
			try {
				actions = altViewer.getAltViewer(composite).getActions();
			}catch(CoreException ce) {
				if(_logger.isLoggable(Level.SEVERE))
					_logger.logp(Level.SEVERE, clazz_name, "getActions", "err.altviewerhelper.createviewerfromcontribution.createexecutableextension", ce);	//$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		return actions;
	}
	
	/**
	 * Method which will return the Show actions through AlternateViewer.Will be found using the passed URL.
	 * 
	 * @param url
	 * 			URL which will be used to find an instance of IAltViewer(AlternateViewer).
	 * @return
	 * 		Array of IContributionItem, which will be added to the Action Bar of DocumentViewer.
	 */
	public static IContributionItem[] getShowActions(Composite composite, String url) {
		
		// Same lookup and failure handling as getActions, but asks the IAltViewer for its show
		// actions.
		IContributionItem[] actions = null;
		
		AltViewer altViewer= (AltViewer)altViewerMap.get(getURLProtocol(url));
		
		//found a match
		if(altViewer != null) {
			try {
				actions = altViewer.getAltViewer(composite).getShowActions();
			}catch(CoreException ce) {
				if(_logger.isLoggable(Level.SEVERE))
					_logger.logp(Level.SEVERE, clazz_name, "getShowActions", "err.altviewerhelper.createviewerfromcontribution.createexecutableextension", ce);	//$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		return actions;
	}
	
	
	/**
	 * Returns a type ID base on the url.
	 * @param url The url that points to the source.
	 * @return Returns null if no type could be found based on the url.
	 */
	public static String getTypeId(String url){
		// Only reads the contribution's ID attribute; no IAltViewer is created. Returns null for
		// an unmatched protocol.
		String id = null; 
		AltViewer altViewer= (AltViewer)altViewerMap.get(getURLProtocol(url));
		if(altViewer != null)
			id = altViewer.getId();
		return id; 
	}
	
	
	/**
	 * Create HashMap for registered alternate viewers
	 *
	 */
	private static void createExtensionPointCache() {

		if(_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE, "createExtensionPointCache");				//$NON-NLS-1$

		// Keys are lower-cased protocols. If two contributions list the same protocol, the one
		// processed later replaces the earlier entry.
		altViewerMap = new HashMap();
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();

		IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint(EXTENSION_POINT_ID);
		IExtension[] extensions = extensionPoint.getExtensions();

		if(_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE, "number of contributions: " + extensions.length);	//$NON-NLS-1$

		for(int i = 0; i < extensions.length; i++) {

			IConfigurationElement[] configurationElements = extensions[i]
					.getConfigurationElements();

			if(configurationElements != null) {	
			
				for(int j=0,len=configurationElements.length; j < len; j++){
					String id = configurationElements[j].getAttribute(EXTENSION_TAG_ID_ATTRIB);
					String protocol = configurationElements[j].getAttribute("protocol");
					// The protocol attribute is a comma-separated list; for example "http,https"
					// registers keys "http" and "https" for one AltViewer. Tokens are not trimmed,
					// so "http, https" registers " https" with a leading space.
					StringTokenizer tokens = new StringTokenizer(protocol, ","); 	//$NON-NLS-1$
					
					// register the viewer under each of its comma separated protocols
					AltViewer viewer = new AltViewer(id, configurationElements[j]);
					while(tokens.hasMoreTokens()) {
						String urlProtocol = tokens.nextToken();
						altViewerMap.put(urlProtocol.toLowerCase(), viewer);
					}
				
					if(_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "extention config. saved for id:"+ id);									//$NON-NLS-1$
				}
			}else{
				if(_logger.isLoggable(Level.WARNING))
					_logger.logp(Level.WARNING, clazz_name, "createExtensionPointCache", "warn.altviewerhelper.createviewerfromcontribution.noviewers");		//$NON-NLS-1$ //$NON-NLS-2$
				altViewerMap = null;
			}
		}
	 }
	
	//return the protocol of the url
	//return http if the protocol is omitted
	/**
	 * To get the protocol part from full url
	 * @param url- current url 
	 * @return  - string start, with all character till :// 
	 */
	public static String getURLProtocol(String url) {
		// A null url yields "", which is never a key because the tokenizer never produces empty
		// tokens.
		String urlProtocol = "";			//$NON-NLS-1$
		if (url != null){
			if(url.contains("://")) {  //$NON-NLS-1$
				StringTokenizer tok = new StringTokenizer(url, "://");	 //$NON-NLS-1$
				urlProtocol = tok.nextToken().toLowerCase();
			} else
				// No protocol implies http for type identification
				urlProtocol = "http";
		}	
		return urlProtocol;
	}
	/**
	 * Notifies the viewers the viewer should go away. 
	 * 
	 * @param url url used to locate the alternate viewer.
	 * @param parent parent composite of the viewer.
	 */
	public static void close(String url, Composite parent) {
		AltViewer viewer =(AltViewer) altViewerMap.get(getURLProtocol(url)); 
		if(viewer != null)
			viewer.close(parent);
	}

}

package com.ibm.rcp.ui.internal.launcher;

import com.ibm.rcp.ui.internal.UIMessages;
import com.ibm.rcp.ui.launcher.IBookmarkProvider;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IPluginContribution;

/**
 * This class builds the bookmark providers hashmap.
 * It is a singleton class and it listens to changes in the extension registry.
 *
 */
public class BookmarkProviderRegistry implements IRegistryChangeListener{

	
	/**
	 * Property name that is fired when the extension registry has been updated. 
	 * Listeners can get the latest/preferred bookmark provider using getPreferredBookmarkProvider()
	 * method 
	 */
	public static final String REGISTRY_UPDATE = "RegistryUpdate"; //$NON-NLS-1$
	
	
	/**
	 * HashMap to store the BookmarkProviders
	 */
	private HashMap bookmarkProviders = new HashMap();
	
	/**
	 * Name of the extension point
	 */
	private static final String BOOKMARK_PROVIDER_EXTENSION_ID = "com.ibm.rcp.ui.bookmarkProvider"; //$NON-NLS-1$
	
	/**
	 * Id that we register for changes to the extension registry
	 */
	private static final String REGISTRY_FILTER_ID = "com.ibm.rcp.ui"; //$NON-NLS-1$
	

	// Initializing classname and package, for logging.
	private final static String CLAZZ_NAME = (BookmarkProviderRegistry.class).getName();
	private final static String PKG = (BookmarkProviderRegistry.class).getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);
	
	/**
	 * Lazily created by getInstance and cleared by shutdown. Both methods are synchronized on the
	 * class.
	 */
	private static BookmarkProviderRegistry bookmarkProviderRegistry = null;

	/**
	 * Set only after buildRegistry has read the extension registry; registryChanged ignores events
	 * until then.
	 */
	private boolean initialized = false;
	
	//Determine if a ui thread has used this class already
	private boolean uiInitialized = false;

	private ListenerList bookmarkRegistryChangedListenerList = new ListenerList();
	
	/**
	 * Returns singleton instance of the Bookmark Provider registry manager.
	 * @return
	 */
	public static synchronized BookmarkProviderRegistry getInstance(){
		// The registry change listener is added only when the instance is created, so each
		// instance registers once. Shutdown removes it before dropping the instance.
		if(bookmarkProviderRegistry == null){
			bookmarkProviderRegistry = new BookmarkProviderRegistry();
			// Add listeners for changes to plugin registry
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			registry.addRegistryChangeListener(bookmarkProviderRegistry, REGISTRY_FILTER_ID);
		}
		return bookmarkProviderRegistry;
	}
	
	/**
	 * Puts the bookmark provider registry to null.
	 * Will allow the gc.
	 */
	public static synchronized void shutdown(){
		if (bookmarkProviderRegistry != null) {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			registry.removeRegistryChangeListener(bookmarkProviderRegistry);
			bookmarkProviderRegistry = null;
		}
	}
	
	/**
	 * Does nothing; all initialization happens when the {@link #buildRegistry(IProgressMonitor)}  method is used
	 */
	private BookmarkProviderRegistry(){

	}
	
	synchronized void setInitialized(boolean value){
		initialized = value;
	}
	
	synchronized boolean isInitialized(){
		return initialized;
	}
	
	synchronized void setUIInitialized(boolean value){
		uiInitialized = value;
	}
	
	synchronized boolean isUIInitialized(){
		return uiInitialized;
	}
	
	/**
	 * Adds or removes descriptors and reports whether the map changed. Elements not named
	 * "provider" are logged and skipped. An element whose descriptor fails to build is logged and
	 * skipped, so one bad contribution does not stop the rest. Removal also builds a descriptor,
	 * so a removed element with no id or class is skipped and its entry stays.
	 */
	private synchronized boolean processElements(IConfigurationElement[] elements, boolean isRemove, IProgressMonitor monitor){
		if (logger.isLoggable(Level.FINER))
		{ logger.entering(CLAZZ_NAME, "processElements");    //$NON-NLS-1$
		}
		boolean updated = false;
		String message = null;
		for (int i = 0; i < elements.length; i++)
		{  
			IConfigurationElement element = elements[i];
			// One unit of work per element, matching the count passed to beginTask in
			// buildRegistry.
			if(monitor != null){
				monitor.worked(1);
			}
			// The element name is matched ignoring case.
			if (element.getName().compareToIgnoreCase("provider") != 0) //$NON-NLS-1$
			{	
				if (logger.isLoggable(Level.INFO))
				    {	message = MessageFormat.format(UIMessages.getString("str.rcp.ui.launcher.unknownBookmarkElement"), new Object[] {element.getName()});   //$NON-NLS-1$
						logger.info(message);
				    }
			}
			else 
			{	
				try{
					// The map is keyed by local id alone, so when two plugins use the same id only
					// the last one added is kept.
					BookmarkProviderDescriptor e = new BookmarkProviderDescriptor(element);
					if(isRemove){
						if(bookmarkProviders.containsKey(e.getLocalId())){
							bookmarkProviders.remove(e.getLocalId());
							updated = true;
							if (logger.isLoggable(Level.FINER))
							{	logger.finer("Removed "+element.getName()+" with id "+e.getLocalId());  //$NON-NLS-1$//$NON-NLS-2$
							}
						}else if (logger.isLoggable(Level.FINER)){
						    logger.finer("Attempt to remove element that doesn't exist "+element.getName()+" with id "+e.getLocalId());  //$NON-NLS-1$//$NON-NLS-2$
						}
					}else{
						//will overwrite element.
						//Note that while this makes sense it might be annoying to developer if he forgets he already has such ID....
						bookmarkProviders.put(e.getLocalId(), e);
						updated = true;
						if (logger.isLoggable(Level.FINER))
						{	logger.finer("Added "+element.getName()+" with id "+e.getLocalId());  //$NON-NLS-1$//$NON-NLS-2$
						}
					}
				}catch(Exception e){
					if (logger.isLoggable(Level.INFO))
					{	logger.log(Level.INFO, e.getMessage(), e);
					}
				}
			}
		}

		if (logger.isLoggable(Level.FINER))
		{ logger.exiting(CLAZZ_NAME, "processElements");    //$NON-NLS-1$
		}
		return updated;
	}
	
	/**
	 * Reads the bookmark provider extensions from the extension registry.
	 */
	public void buildRegistry(IProgressMonitor monitor) {

		if (logger.isLoggable(Level.FINER))
		{ logger.entering(CLAZZ_NAME, "buildRegistry");    //$NON-NLS-1$
		}

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		
		IConfigurationElement[] elements = registry.getConfigurationElementsFor(
				BOOKMARK_PROVIDER_EXTENSION_ID);
		// Total work equals the number of elements, or 0 when none were returned.
		if(monitor != null){
			int count = 0;
			if(elements != null){
				count += elements.length;
			}
			
			monitor.beginTask("Reading bookmarkProvider extension registry.", count); //$NON-NLS-1$
		}
		processElements(elements, false, monitor);
		if(monitor != null){
			monitor.done();
		}
		// Set only after the initial read, so registry changes that arrive earlier are ignored
		// rather than applied to a partly built map.
		setInitialized(true);
		if (logger.isLoggable(Level.FINER))
		{ logger.exiting(CLAZZ_NAME, "buildRegistry");    //$NON-NLS-1$
		}

	}

	/**
	 * This method returns the preferred bookmark provider: the highest ranked one matching the given provider name,
	 * or the highest ranked one of all if no name is given.
	 * @return
	 */
	public IBookmarkProvider getPreferredBookmarkProvider(String providerName){
		if (logger.isLoggable(Level.FINER))
		{ logger.entering(CLAZZ_NAME, "getPreferredBookmarkProvider");    //$NON-NLS-1$
		}

		BookmarkProviderDescriptor preferredExtension = null;
		IBookmarkProvider preferredBookmarkProvider = null;
		if(providerName == null || providerName.length() < 1){
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("No preferred provider name. Looking for provider by default ranking."); //$NON-NLS-1$
			}
			providerName = null;
		}
		synchronized(this){
		Iterator iter = bookmarkProviders.values().iterator();
		BookmarkProviderDescriptor ext = null;
		while(iter.hasNext()){
			ext = (BookmarkProviderDescriptor)iter.next();
			if(ext != null){
				// A null name accepts every provider; otherwise names are compared ignoring case.
				if(providerName != null && !providerName.equalsIgnoreCase(ext.getProviderName())){
					continue;
				}
				
				if(preferredExtension != null){
					// The comparison is strict, so among equal rankings the first one met wins.
					// HashMap iteration order decides which that is, and the order is not defined.
					if(preferredExtension.getRanking() < ext.getRanking()){
						preferredExtension = ext;
					}
				}else{
					preferredExtension = ext;
				}
			}
		}
		}
		if (preferredExtension != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Using preferred provider "+ preferredExtension.getProviderName()); //$NON-NLS-1$
			}

			// A creation failure is logged and null is returned.
			try {
				preferredBookmarkProvider = preferredExtension.createBookmarkProvider();
			} catch (CoreException e) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "Couldn't create bookmark provider", e); //$NON-NLS-1$
				}
			}
		} else {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("No bookmark provider found. Used preferred provider name "+ ((providerName == null) ? "null" : providerName)); //$NON-NLS-1$
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLAZZ_NAME, "getPreferredBookmarkProvider"); //$NON-NLS-1$
		}

		// uiInitialized is set only once a provider has actually been handed out.
		if (preferredBookmarkProvider != null) {
			// Since we return a non-null bookmark provider, we need to change the
			// initialized variable if it wasn't done yet.
			setUIInitialized(true);
		}

		return preferredBookmarkProvider;
	}
	
	
	/**
	 * Uses the same selection as getPreferredBookmarkProvider but returns the descriptor without
	 * creating the provider. Returns null when nothing matches.
	 */
	public synchronized IPluginContribution getPreferredBookmarkProviderDescriptor(String providerName){
		if (logger.isLoggable(Level.FINER))
		{ logger.entering(CLAZZ_NAME, "getPreferredBookmarkProviderDescriptor");    //$NON-NLS-1$
		}
		BookmarkProviderDescriptor preferredExtension = null;
		Iterator iter = bookmarkProviders.values().iterator();
		BookmarkProviderDescriptor ext = null;
		while(iter.hasNext()){
			ext = (BookmarkProviderDescriptor)iter.next();
			if(ext != null){
				if(providerName != null && providerName.length() > 0 && !providerName.equalsIgnoreCase(ext.getProviderName())){
					continue;
				}
				
				if(preferredExtension != null){
					if(preferredExtension.getRanking() < ext.getRanking()){
						preferredExtension = ext;
					}
				}else{
					preferredExtension = ext;
				}
			}
		}
		return preferredExtension;
	}

	/**
	 * Listen for changes to the extension registry
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		//Changes are ignored until the registry has been built
		if(isInitialized()){
			// Only deltas for the bookmarkProvider extension point in this namespace are read.
			IExtensionDelta[] deltas = event.getExtensionDeltas(REGISTRY_FILTER_ID, "bookmarkProvider"); //$NON-NLS-1$
			if(deltas != null && deltas.length > 0){
				boolean isUpdated = false;
				//iterate through all deltas.
				for(int i=0; i < deltas.length; i++){
					// REMOVED deltas remove the listed ids; every other kind adds or replaces
					// them.
					if(processElements(deltas[i].getExtension().getConfigurationElements(), deltas[i].getKind() == IExtensionDelta.REMOVED, null)){
						isUpdated = true;
					}
				}
				
				//Report the update to the listeners
				if(isUpdated && !bookmarkRegistryChangedListenerList.isEmpty()){
					Object[] listeners = bookmarkRegistryChangedListenerList.getListeners();
					if(listeners != null){
						PropertyChangeEvent pE = new PropertyChangeEvent(this, REGISTRY_UPDATE, null, null);
						for(int i=0; i < listeners.length; i++){
							// Registered objects that are not IPropertyChangeListener are skipped.
							if(listeners[i] instanceof IPropertyChangeListener){
								((IPropertyChangeListener)listeners[i]).propertyChange(pE);
							}
						}
					}
				}
			}
		}
	}
	
	public void addBookmarkProviderPropertyChangedListener(IPropertyChangeListener listener){
		bookmarkRegistryChangedListenerList.add(listener);
	}
	
	public void removeBookmarkProviderPropertyChangedListener(IPropertyChangeListener listener){
		bookmarkRegistryChangedListenerList.remove(listener);
	}
}

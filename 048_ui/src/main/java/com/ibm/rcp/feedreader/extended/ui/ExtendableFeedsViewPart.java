package com.ibm.rcp.feedreader.extended.ui;

import com.ibm.rcp.feedreader.core.internal.configuration.ConfigurationManager;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPreferredConfiguration;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPresetSubscription;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.eclipse.ui.dnd.DropListener;
import com.ibm.rcp.feedreader.eclipse.ui.dnd.FeedViewDragListener;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IViewPartOverrideSettings;
import com.ibm.rcp.feedreader.eclipse.ui.plugin.PluginUtils;
import com.ibm.rcp.feedreader.extended.ui.model.ExtendableModelAdapterFactory;
import com.ibm.rcp.feedreader.internal.feedsubscription.PresetSubscription;
import com.ibm.rcp.feedreader.modeladapter.ContentViewState;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapterFactory;
import com.ibm.rcp.feedreader.ui.FeedReaderViewPart;

import java.io.File;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.UIJob;

/**
 * This FeedsViewPart shows how to extend the base FeedsViwPart.
 * 
 */
public class ExtendableFeedsViewPart extends FeedReaderViewPart 
{	
	/** The plugin id for this ViewPart extension */
	private static String PLUGIN_ID = "com.ibm.rcp.feedreader.extended.ui";
		
	/** The id for this ViewPart extension that must be registered with eclipse */
	public static String ID = "com.ibm.rcp.feedreader.extended.ui.ExtendableFeedsViewPart";
	
	/**
	 * The tracing and stack-trace methods below use this name as the source class.
	 */
	private static final String CLASS_NAME = ExtendableFeedsViewPart.class.getName();
	private static LoggingHelper _loggingHelper = null;
		
	/** The model adapter instance id, built from the plugin id, a timestamp and an instance count */
	private String _adapterInstanceID = null;
	
	/** Counts the instance ids created by this class */
	private static final AtomicLong _instanceCount = new AtomicLong();
	
	/** The feed subscription key*/
	private IFeedSubscriptionKey[] _subKeys = null;
	
	/** The title of the last preset subscribed into _subKeys */
	private String _subKeysTitle = null;
	
	/** Preset subscriptions from property settings */
	private IPresetSubscription[] _presets = null;
	
	/** The startup job */
	protected ExtendedStartupJob _doInitJob = new ExtendedStartupJob();
	
	/** The location of the configuration file for this viewpart relative to this plugin */
	private static String PROVIDER_CONFIGURATION_FILE = "configuration/extendedconfig.properties";
	
	/**
	 * The content view state is set before super.createPartControl so the base class builds its
	 * controls with the content list active. getModelAdapter() creates the adapter here if it does
	 * not exist yet.
	 */
	public void createPartControl(Composite parent) {
		
		//--Set the content view state to from model adapter
		ContentViewState viewState = new ContentViewState();
		
		//--Indicate that the default view behavior should be to show message summaries in the content list.table
		viewState.setContentListViewActive();
		getModelAdapter().setContentViewState(viewState);
		
		super.createPartControl(parent);
		
	}
	
	/**
	 * Gets the LoggingHelper instance used by this class, creating it on first use.
	 * 
	 * @return A LoggingHelper instance
	 */
	private LoggingHelper getLogger() 
	{

		if( _loggingHelper == null )
		{
			_loggingHelper = new LoggingHelper(ExtendableFeedsViewPart.class.getPackage().getName());
		}		
		return _loggingHelper;		
	}	

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() 
	{
		try	
		{	
			// The startup job is cancelled first so that, if it has not run yet, it does not
			// subscribe feeds after cleanup has removed them. cleanup runs before super.dispose.
			getLogger().logTraceEnter(CLASS_NAME,"dispose");
				
			//-- Cancel the doStartup job
			_doInitJob.cancel();
			
			cleanup();
			
			super.dispose();
		}
		catch(Exception exc)
		{
			// Errors are logged and swallowed, so dispose never throws. If cleanup or
			// super.dispose fails, the remaining steps are skipped.
			getLogger().printStackTrace(CLASS_NAME,"dispose",exc);				
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME,"dispose");				
		}
	}			
	
	/**
	 * Gets the provider configuration file relative to this plugin
	 * This is required by the model adapter factory
	 * 
	 * @return
	 */
	protected String getProviderConfigFilePath()
	{
		return PROVIDER_CONFIGURATION_FILE;
	}
	
	/**
	 * Gets the new plugin used by model adapter factory.
	 * 
	 * @return
	 */
	protected String getPluginID()
	{
		return PLUGIN_ID;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.ViewPart#init(org.eclipse.ui.IViewSite, org.eclipse.ui.IMemento)
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException 
	{
		// The memento is not parsed here. It is handed to a UI job that calls doInit later. With
		// no memento no job is scheduled, so no feeds are subscribed and no override settings are
		// set.
		try
		{
			super.init(site, memento);
			if( memento != null )
			{				
				// A start that has not run yet (the view initialized again before it) is replaced,
				// not run twice.
				_doInitJob.cancel();
				_doInitJob.setMemento(memento);
				_doInitJob.schedule();			
			}
		}
		catch(Exception exc)
		{
			// Any exception, including a PartInitException from super.init, is logged and not
			// rethrown.
			getLogger().printStackTrace(CLASS_NAME,"init",exc);				
		}
	}
	
	/**
	 * Parses the memento
	 * 
	 */
	protected void doInit(IMemento memento) 
	{
		// Steps run in a fixed order. Override settings are parsed first so their title can win.
		// Then the subscriptions are made. The part name falls back to the preset title for one
		// feed, or "Multiple Feeds" for more, only when no override title was found (pn is null).
		IMemento dataMem = null;	
		String pn = null;
		
		try
		{			
			//-- TRACE
			getLogger().logTraceEnter(CLASS_NAME,"doInit");
			
			if (memento != null) 
			{
				//-- Obtain data memento
				dataMem = memento.getChild("data");

				if (dataMem != null) 
				{
					//-- Set common flags based on memento
					_viewpartOverrideSettings = parseMementoForOverRideSettings(dataMem);
					// Returns null when the memento holds no usable subscription. In that case
					// nothing is subscribed and _subKeys keeps its earlier value.
					_presets = parseMementoForSubscriptions(dataMem);
						 					 
					if( _presets != null )
					{
						//-- Obtain view part title if it has changed since it was serialized
						if( getViewPartOverrideSettings() != null)
						{	
							pn = getViewPartOverrideSettings().getViewpartTitle();
							
							//-- Validate persisted view part title
							if( pn != null )
							{
								//-- Set view part title
								setPartName(pn);
							}
						}
						
						// Initialize feed content table and message table
						subscribeAndDisplayFeeds(_presets);						
					}					
					
					//-- Logic to check for custom naming does not exist, default to feed name
					if( _subKeys != null && pn == null)
					{
						//--If only one feed, we should use its name
						if( _subKeys.length ==1 )
						{
							// A single subscription key means exactly one preset was subscribed,
							// and its title becomes the part name.
							setPartName(_subKeysTitle);
						}
						else
						{
    						//--For multiple feeds, we cannot be sure of how
    						//--many subscriptions are actually active
    						setPartName("Multiple Feeds");
						}
					}				
				}			
				
				if( getLogger().isLoggable(Level.FINEST) )
				{
					// Any exception here, like all others in this method, is logged under the name
					// "parseMemento" rather than "doInit".
					getLogger().logFinest(CLASS_NAME,"doInit","Subscribing to "+_presets.length+" feeds",null);
				}
			}
		}
		catch(Exception e) 
		{
			getLogger().printStackTrace(CLASS_NAME,"parseMemento",e);				
		}
		finally
		{
			//-- TRACE
			getLogger().logTraceExit(CLASS_NAME,"doInit");
		}
	}
	
	/**
	 * Gets the preset subscriptions from property file.
	 * 
	 * @return
	 */
	protected IPresetSubscription[] getPresetSubscriptions()
	{
		return _presets;
	}
	
	/**
	 * Saves the state of the view part
	 * 
	 * @param memento
	 */
	protected void doSaveState(IMemento memento) 
	{
		// Writes the structure that doInit reads back: a "data" child holding one "subscription"
		// child per preset, each with a url and a title, and one "viewpartproperties" child.
		IPresetSubscription presetOverrideSettings[] = null;
		IMemento dataMem = null;
		IMemento viewpartPropsMemento = null;
		IMemento feedSubScriptionMemento = null;

		try
		{
			//-- TRACE
			getLogger().logTraceEnter(CLASS_NAME,"doSaveState");
			
			//-- Get preset feed subscription
			
			presetOverrideSettings = getPresetSubscriptions();

			// Create data memento
			dataMem = memento.createChild("data");

			//-- Persist each feed subscription
			if (presetOverrideSettings != null) 
			{
				// The view part properties are only written when presets exist, so a part without
				// presets saves no title and no drag-and-drop flags.
				for (int i=0; i < presetOverrideSettings.length; i++) 
				{
					feedSubScriptionMemento = dataMem.createChild(Constants.MEMENTO_KEY_SUBSCRIPTION);
					// The URL is stored as text and rebuilt with new URL(...) when the memento is
					// parsed.
					feedSubScriptionMemento.putString(Constants.MEMENTO_KEY_SUBSCRIPTION_URL, presetOverrideSettings[i].getUrl().toString());
					feedSubScriptionMemento.putString(Constants.MEMENTO_KEY_SUBSCRIPTION_TITLE, presetOverrideSettings[i].getTitle());
				}

				//-- Persist viewpart property overrides
				if( getViewPartOverrideSettings() != null)
				{				
					viewpartPropsMemento = dataMem.createChild(Constants.MEMENTO_KEY_VIEWPART_PROPERTIES);
					
					//-- Save viewpart title if exists
					String titleString = getViewPartOverrideSettings().getViewpartTitle();
					if( titleString != null )
					{
						viewpartPropsMemento.putString(Constants.MEMENTO_KEY_VIEWPART_TITLE, titleString);						
					}

					//-- Save viewpart dnd override settings
					viewpartPropsMemento.putString(Constants.MEMENTO_KEY_VIEWPART_DND_DRAG, Boolean.toString(getViewPartOverrideSettings().getSupportsDNDDrag()));
					// The flags are stored as "true" or "false" and read back with
					// Boolean.parseBoolean.
					viewpartPropsMemento.putString(Constants.MEMENTO_KEY_VIEWPART_DND_DROP, Boolean.toString(getViewPartOverrideSettings().getSupportsDNDDrop()));
				}
			} 
		}
		catch(Exception exc)
		{
			getLogger().printStackTrace(CLASS_NAME,"doSaveState",exc);				
		}
		finally
		{
			//-- TRACE
			getLogger().logTraceExit(CLASS_NAME,"doSaveState");
		}
	}
	
	/**
	 * Parses the memento for preset subscriptions.
	 * 
	 * @param dataMem
	 */
	protected IPresetSubscription[] parseMementoForSubscriptions(IMemento dataMem) 
	{
		// Returns null rather than an empty array when nothing usable is found. Entries missing a
		// url or a title are skipped.
		IMemento[] subscriptions;

		
		String urlString = null;
		String titleString = null;
		IPresetSubscription presetSubscriptions[] = null;
		IPresetSubscription presetSubscription = null;		
		Vector subscriptionList = new Vector();
		
		try
		{
			//-- TRACE
			getLogger().logTraceEnter(CLASS_NAME,"parseMementoForSubscriptions");
			
			subscriptions = dataMem.getChildren("subscription");

			if (subscriptions != null) 
			{
				//-- Parse each preset subscription
				for (int i=0; i < subscriptions.length; i++) 
				{
					urlString = subscriptions[i].getString(Constants.MEMENTO_KEY_SUBSCRIPTION_URL);
					titleString = subscriptions[i].getString(Constants.MEMENTO_KEY_SUBSCRIPTION_TITLE);
					
					//-- Create preset subscription only if you have enough data
					if( urlString != null && titleString != null)
					{
						// A malformed URL throws out of the loop. The exception is logged and null
						// is returned, so entries already read are dropped too.
						presetSubscription = new PresetSubscription(titleString,new URL(urlString));
						subscriptionList.add(presetSubscription);
					}
				}
				
				if( subscriptionList.size() > 0 )
				{
					presetSubscriptions = new IPresetSubscription[subscriptionList.size()];
					subscriptionList.copyInto(presetSubscriptions);
				}
				else
				{
					//-- TRACE
					getLogger().logFinest(CLASS_NAME,"parseMementoForSubscriptions","No subscription mementos processed",null);
				}
			} 			
		}
		catch(Exception exc)
		{
			getLogger().printStackTrace(CLASS_NAME,"parseMementoForSubscriptions",exc);				
		}
		finally
		{
			//-- TRACE
			getLogger().logTraceExit(CLASS_NAME,"parseMementoForSubscriptions");
		}
		
		return presetSubscriptions;
	}
	

	/**
	 * Parses the memento for viewpart property overrides
	 * 
	 * @param dataMem
	 * @return
	 */
	protected synchronized IViewPartOverrideSettings parseMementoForOverRideSettings(IMemento dataMem)
	{
		// Always returns a settings object, even when the memento has no properties child. Missing
		// keys keep the defaults: no title and both drag-and-drop flags false.
		ViewPartOverrideSettings overRideSettings = null;
		
		String titleMementoString = null;		
		String dndDragMementoString = null;
		String dndDropMementoString = null;
		boolean dragDntValue = false;
		boolean dropDntValue = false;
		IMemento[] props = null;		
		
		try
		{
			//-- TRACE
			getLogger().logTraceEnter(CLASS_NAME,"parseMementoForOverRideSettings");

			//-- Create new viewpart override settings from memento
			overRideSettings = new ViewPartOverrideSettings();
			
			//-- Obtain mementos
			props = dataMem.getChildren("viewpartproperties");
			
			if (props != null) 
			{
				if( props.length > 0 ) 
				{
					//-- Create default view part override settings
					overRideSettings = new ViewPartOverrideSettings();
					
					//-- Save viewpart title if it was set
					titleMementoString= props[0].getString(Constants.MEMENTO_KEY_VIEWPART_TITLE);
					if( titleMementoString != null )
					{
						overRideSettings.setViewpartTitle(titleMementoString);				
					}
					
					//-- Save viewpart dnd values to override
					dndDragMementoString = props[0].getString(Constants.MEMENTO_KEY_VIEWPART_DND_DRAG);
					if( dndDragMementoString != null )
					{
						// Any text other than "true", ignoring case, parses as false.
						dragDntValue  = Boolean.parseBoolean(dndDragMementoString);
						overRideSettings.setSupportsDNDDrag(dragDntValue);
					}
					dndDropMementoString = props[0].getString(Constants.MEMENTO_KEY_VIEWPART_DND_DROP);				
					if( dndDropMementoString != null )
					{
						dropDntValue  = Boolean.parseBoolean(dndDropMementoString);	
						overRideSettings.setSupportsDNDDrop(dropDntValue);
					}
				}
				else
				{
					//-- TRACE
					getLogger().logFinest(CLASS_NAME,"parseMementoForOverRideSettings","No viewpart override settings mementos processed",null);		
				}
			}			
		}
		catch(Exception exc)
		{
			getLogger().printStackTrace(CLASS_NAME,"parseMementoForOverRideSettings",exc);	
		}
		finally
		{
			//-- TRACE
			getLogger().logTraceExit(CLASS_NAME,"parseMementoForOverRideSettings");
		}		
		
		return overRideSettings;
	}	
	/**
	 * Resets the view to its startup state.
	 */
	protected void doStartupContentPurge() 
	{
		// doStartup does not read the monitor, so an empty one is enough.
		doStartup(new NullProgressMonitor());		
	}	
	
	
	/**
	 * Initializes the starting state of the table and its view.  The table is displayed to the user.
	 */
	protected void doStartup(IProgressMonitor monitor) 
	{
	   
	  //-- Reset is all feeds internal flag
	  getModelAdapter().setIsAllSubscriptionsSelected(false);	      
      
      //-- Initialize view to default state
      initializeViewStates();
        
	}	
	
	/**
	 * Gets value that determines if all feeds are selected.
	 */
	protected boolean getIsAllFeedsSelected() 
	{	
	  //-- This ViewPart should not really show all feeds so this always return false
	  return false;
	}

		
	/**
	 * Initializes the view to its default state. Only the content list table is displayed.
	 */
	protected void initializeViewStates() 
	{
		//-- Declare uninstantiated content view state
		ContentViewState viewState = new ContentViewState();
		
		// Only the content list table is left visible. The welcome page, tree table and
		// subscription table are hidden.
		try
		{		
			//-- TRACE
			getLogger().logTraceEnter(CLASS_NAME,"initializeViewStates");
			
			//--Indicate that the default view behavior should be to show message summaries in the content list.table
			viewState.setContentListViewActive();
			getModelAdapter().setContentViewState(viewState);

			//-- Show only the content list table
			showWelcomePageControl(false);
			showFeedContentTable(true);
			showFeedContentTableTree(false);
			showFeedSubscriptionTable(false);			
		}
		catch(Exception exc)
		{	
			getLogger().printStackTrace(CLASS_NAME,"initializeViewStates",exc);				
		}		
		finally
		{
			//-- TRACE
			getLogger().logTraceExit(CLASS_NAME,"initializeViewStates");		
		}
	}
	
	/**
	 * Removes user subscriptions so that they will not impair the operation of other sample applications.
	 * Implementers should call this method in the dispose and close methods of their ViewParts.
	 * 
	 * Overrides cleanup since this FeedViewPart uses preset subscriptions instead of user subscriptions
	 */
	protected void cleanup() 
	{
	
		// Only the subscriptions this part created, as recorded in _subKeys, are removed. If one
		// deletion throws, the loop stops and the later keys stay subscribed.
		try
		{		
			//-- TRACE
			getLogger().logTraceEnter(CLASS_NAME,"cleanup");
		
			//-- Remove preset subscriptions
			if( _subKeys != null )
			{
				for(int i=0; i < _subKeys.length; i++)
				{
					getModelAdapter().deleteFeedSubscription(_subKeys[i]);
				}
			}		
		}
		catch(Exception exc)
		{	
			getLogger().printStackTrace(CLASS_NAME,"cleanup",exc);				
		}			
		finally
		{		
			//-- TRACE
			getLogger().logTraceExit(CLASS_NAME,"cleanup");
		}	
	}	
	
	/**
	 * Subscribe and display specified feeds
	 */
	protected synchronized void subscribeAndDisplayFeeds(IPresetSubscription[] presets)
	{
		// Presets for which createPresetSubscription returns null are skipped. _subKeys is
		// replaced only when at least one subscription was created.
		IFeedSubscription addedSubscription = null;
		String addedTitle = null;
		Vector addedSubscriptions = new Vector(10);
		
		try
		{		
			//-- TRACE
			getLogger().logTraceEnter(CLASS_NAME,"initializeViewStates");
			
			if(presets != null)
			{
				for(int i=0; i < presets.length; i++)
				{
					addedSubscription = createPresetSubscription(presets[i]);
					if( addedSubscription != null  )
					{
						addedSubscriptions.add(addedSubscription.getSubscriptionKey());
						addedTitle = presets[i].getTitle();
					}
				}
				
				if( addedSubscriptions.size() > 0 )
				{
					//-- Move subscriptions into array
					_subKeys = new IFeedSubscriptionKey[addedSubscriptions.size()]; 
					addedSubscriptions.toArray(_subKeys);
					_subKeysTitle = addedTitle;

					//-- Simulate selection of the subscription key
			        getActiveContentTable().selectionChanged(_subKeys,true);					
				}																
			}			
		}
		catch(Exception exc)
		{	
			getLogger().printStackTrace(CLASS_NAME,"initializeViewStates",exc);				
		}		
		finally
		{		
			//-- TRACE
			getLogger().logTraceExit(CLASS_NAME,"initializeViewStates");		
		}
	}	
	
	/**
	 * Gets a unique identifier for a model adapter instance.
	 * We need this method to be overridable so that subclasses 
	 * that support publishers don't get identical adapterInstanceIDs
	 * for different instances of a viewpart
	 */
	protected String getModelAdapterInstanceID()
	{	
		//--All classes can share the same id generated by timing stamps
		try
		{
    		// Computed once per instance and then cached: the plug-in id followed by the current
    		// milliseconds and an instance count, e.g. PLUGIN_ID plus 123456789 and 1 gives
    		// "com.ibm.rcp.feedreader.extended.ui123456789_1".
    		if( _adapterInstanceID == null )
    		{
    			_adapterInstanceID = getPluginID()+System.currentTimeMillis()+"_"+_instanceCount.incrementAndGet();
    		}
		}
		catch(Exception exc)
		{
			getLogger().printStackTrace(CLASS_NAME,"getModelAdapterInstanceID",exc);				
		}
		
		return _adapterInstanceID;							
	}	
	
	/**
	 * Creates no status control; this view does not show a status table.
	 */
	protected void createStatusControl(Composite mainComposite) 
	{
    	//-- Null implementation
	}
	/**
	 * Contributes nothing to the action bars.
	 */
	protected void contributeToActionBars() 
	{
		//-- Null implementation
	}

	/**
	 * Contributes nothing to the view part menu.
	 */
	protected void contributeToViewPartMenu() 
	{
		//-- Null implementation
	}
	/**
	 * Creates the single-column content list table.
	 */
	protected void createContentListTable(Composite mainComposite) 
	{
		_feedContentTable = new ExtendableFeedContentTable(mainComposite,getViewSite(),getModelAdapter());		
	}	
	
	
	/**
	 * Gets the model adapter for new feed reader model adapter	 
	 * 
	 * @return
	 */
	protected IModelAdapterFactory getModelAdapterFactory()
	{
		IModelAdapterFactory modelAdapterFactory = null;
		modelAdapterFactory = new ExtendableModelAdapterFactory();	
		return modelAdapterFactory;	
	}	
	
	
	public void saveState(IMemento memento) {
		// This part's data children are written to the memento before the base class adds its own
		// state.
		doSaveState(memento);
		super.saveState(memento);
	}
	
	/**
	 * Fills the context menu with the actions for the visible table.
	 */
	protected void fillContextMenu(IMenuManager menuManager) 
	{
		try
		{		
			//-- TRACE
			getLogger().logTraceEnter(CLASS_NAME,"fillContextMenu");
			
			// The subscription table is checked first. When it is hidden, the content table's
			// read/unread actions are shown instead.
			if( getFeedSubscriptionTable().isVisible() )
			{
				menuManager.add(_unsubscribeFeedSubscription);
				menuManager.add(_editSubscriptionAction);
				menuManager.add(_refreshFeedAction);
				menuManager.add(_deleteOfflineContentAction);
				menuManager.add(new Separator());
				menuManager.add(_clipboardCopyAction);
			}
			else if( getActiveContentTable().isVisible() )
			{
				menuManager.add(_markSelectedReadAction);
				menuManager.add(_markSelectedUnreadAction);
				menuManager.add(new Separator());
				menuManager.add(_markAllReadAction);
				menuManager.add(_markAllUnreadAction);
				menuManager.add(new Separator());
				menuManager.add(new Separator());
				menuManager.add(_clipboardCopyAction);
			}					
			// The "additions" group is always added, even when neither table is visible, so other
			// contributions have a place in the menu.
			menuManager.add(new Separator("additions"));
		}
		catch(Exception exc)
		{	
			getLogger().printStackTrace(CLASS_NAME,"fillContextMenu",exc);				
		}		
		finally
		{
			//-- TRACE
			getLogger().logTraceExit(CLASS_NAME,"fillContextMenu");
		}
	}	
	
	/**
	 * A UIJob, so doInit, which sets the part name and fills tables, runs on the UI thread. It
	 * always reports OK, even when doInit fails.
	 */
	protected class ExtendedStartupJob extends UIJob
	{
		private IMemento _memento = null;
		
		/**
		 * The default constructor
		 */
		public ExtendedStartupJob()
		{
			super("Starting Extended Feed Reader");
			// INTERACTIVE priority gets the saved feeds shown soon after the view opens.
			setPriority(Job.INTERACTIVE);
		}
		
		/**
		 * Sets the startup memento
		 * 
		 * @param memento
		 */
		public void setMemento(IMemento memento)
		{
			_memento = memento;
		}
		
		/**
		 * Get the startup memento
		 * 
		 * @return
		 */
		public IMemento getMemento()
		{
			return _memento;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public IStatus runInUIThread(IProgressMonitor monitor) 
		{
			try
			{
				doInit(getMemento());
			}
			catch(Exception exc)
			{
				getLogger().printStackTrace(CLASS_NAME,"runInUIThread",exc);				
			}
			return Status.OK_STATUS;
		}	 
	 
		
	}
	
	/**
	 * Subclasses override this method to add drag/drop support to the content table.
	 * @param operations The type of operations that are allowed
	 * @param transferTypes The transfer types on which to listen for drops
	 */
	protected void addDragAndDropToContentListTable(int operations, Transfer[] dragTransferTypes, Transfer[] dropTransferTypes) 
	{
		FeedViewDragListener dragListener = null;
		DropListener dropListener = null;

		try
		{
			//-- Create drag/n' drop listeners only if there is an override setting
			//--This logic tries to make this sample behave like the specified settings
			//--Developers need to structure Drag and Drop logic according to actual needs
			if( getViewPartOverrideSettings() != null)
			{
				if( getViewPartOverrideSettings().getSupportsDNDDrag() )
				{
					dragListener = new FeedViewDragListener(_feedContentTable,getModelAdapter());
					getContentTable().addDragSupport(operations, dragTransferTypes, dragListener);
				}
	
				if( getViewPartOverrideSettings().getSupportsDNDDrop() )
				{
					dropListener = new DropListener(this);
					getContentTable().addDropSupport(operations, dropTransferTypes, dropListener);
				}
			}			
		}
		catch(Exception exc)
		{	
			getLogger().printStackTrace(CLASS_NAME,"addDragAndDropToContentListTable",exc);				
		}	
	}
	
	/**
	 * Subclasses override this method to add drag/drop support to the content tree table.
	 * @param operations The type of operations that are allowed
	 * @param transferTypes The transfer types on which to listen for drops
	 */
	protected void addDragAndDropToContentTreeTable(int operations, Transfer[] dragTransferTypes, Transfer[] dropTransferTypes) 
	{
		FeedViewDragListener dragListener = null;
		DropListener dropListener = null;

		try
		{
			//-- Create drag/n' drop listeners only if there is an override setting
			//--This logic tries to make this sample behave like the specified settings
			//--Developers need to structure Drag and Drop logic according to actual needs		
			if( getViewPartOverrideSettings() != null)
			{
				if( getViewPartOverrideSettings().getSupportsDNDDrag() )
				{	
					dragListener = new FeedViewDragListener(getContentTableTree(),getModelAdapter());		
					getContentTableTree().addDragSupport(operations, dragTransferTypes, dragListener);
				}
				
				if( getViewPartOverrideSettings().getSupportsDNDDrop() )
				{	
					dropListener = new DropListener(this);
					getContentTableTree().addDropSupport(operations, dropTransferTypes, dropListener);
				}
			}			
		}
		catch(Exception exc)
		{	
			getLogger().printStackTrace(CLASS_NAME,"addDragAndDropToContentTreeTable",exc);				
		}			
	}		
	
	/**
	 * Subclasses override this method to add drop support to the welcome page.
	 * @param operations The type of operations that are allowed
	 * @param transferTypes The transfer types on which to listen for drops
	 */
	protected void addDropToWelcomePage(int operations, Transfer[] transferTypes) 
	{
		//-- Do nothing
	}	
		
	/**
	 * Subclasses override this method to add drag/drop support to the subscription list table.
	 * @param operations The type of operations that are allowed
	 * @param transferTypes The transfer types on which to listen for drops
	 */
	protected void addDragAndDropToSubscriptionListTable(int operations, Transfer[] dragTransferTypes, Transfer[] dropTransferTypes) 
	{
		FeedViewDragListener dragListener = null;
		DropListener dropListener = null;

		try
		{
			//-- Create drag/n' drop listeners only if there is an override setting
			//--This logic tries to make this sample behave like the specified settings
			//--Developers need to structure Drag and Drop logic according to actual needs
			if( getViewPartOverrideSettings() != null)
			{
				if( getViewPartOverrideSettings().getSupportsDNDDrag() )
				{	
					dragListener = new FeedViewDragListener(getContentTable(),getModelAdapter());		
					getFeedSubscriptionTable().addDragSupport(operations, dragTransferTypes, dragListener);			
				}
				
				if( getViewPartOverrideSettings().getSupportsDNDDrop() )
				{	
					dropListener = new DropListener(this);
					getFeedSubscriptionTable().addDropSupport(operations, dropTransferTypes, dropListener);
				}
			}			
		}
		catch(Exception exc)
		{	
			getLogger().printStackTrace(CLASS_NAME,"addDragAndDropToSubscriptionListTable",exc);				
		}			
	}	
	
	/**
	 * Static, so the configuration file is read only once and then shared by every instance of
	 * this part. The model adapter itself is still created per instance.
	 */
	private static IPreferredConfiguration _pc = null;

	/**
	 * Retrieves the model adapter
	 */
	public IModelAdapter getModelAdapter() 
	{		
		ConfigurationManager configurator = null;
		File configFile = null;
		
		try
		{
			if (_ma == null) 
			{
			 // If preferred configuration is not static, change this logic
			 if( _pc == null )
				{
					//-- Establish configuration manager and file path
					configurator = (ConfigurationManager) ConfigurationManager.getConfigurationManager();
					// The file path is relative to the plug-in named by getPluginID(), as returned
					// by getProviderConfigFilePath().
					configFile = PluginUtils.getPluginFile(getPluginID(), getProviderConfigFilePath());
					
					//-- Establish configuration
					_pc = configurator.createPreferredConfigurationFromFile(configFile);
				}
			 
				// Each instance gets its own adapter, keyed by its instance id.
				_ma = getModelAdapterFactory().getModelAdapter(getModelAdapterInstanceID(), _pc);
			}
		}
		catch(Exception exc)
		{
			// On failure null is returned and _ma stays null, so the next call tries again.
			getLogger().printStackTrace(CLASS_NAME,"getModelAdapter",exc);	
		}
		return _ma;
	}	
}

package com.ibm.rcp.csiviews.card;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SpecialFolder;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The task service is responsible for populating the subview
 * data for child responses in an IBM Lotus Domino view.
 * Responses are fetched either from the local task database or
 * from the database of the supplied label provider.
 */
public class TaskService {
	/**
	 * Trace facility.
	 */
	private final static Logger LOGGER = Logger.getLogger(
			TaskService.class.getName(), "com.ibm.rcp.csiviews.csiviews" ); //$NON-NLS-1$
	
	/**
	 * The database URL.
	 */
	private final static String _TASK_DBURL = "notes:///0000000000000E00/TodoFS?OpenFrameset"; //$NON-NLS-1$
		
	/**
	 * Lock guarding access to the task database data.
	 */
	private static Object _taskServiceSynchronizer = new Object();
	
	/**
	 * The runtime delegate.
	 */
	private IRuntimeDelegate _taskRuntimeDelegate = null;
	
	/**
	 * The content delegate.
	 */
	private IContentDelegate _taskContentDelegate = null;
	
	/**
	 * The document store key.
	 */
	private IDocumentStoreKey _taskDocumentStoreKey = null;
	
	/**
	 * The runtime document store.
	 */
	private IRuntimeDocumentStore _taskRuntimeDocumentStore = null;
	
	/**
	 * The folder.
	 */
	private Folder _taskFolder = null;
	
	/**
	 * The runtime folder.
	 */
	private IRuntimeFolder _taskRuntimeFolder = null;
	
	/**
	 * Initializes the necessary data structures.  This must be done
	 * locally within a critical section.
	 */	
	private void initTaskData() {
		// check for structural soundness
		if( _taskDocumentStoreKey != null && _taskRuntimeFolder != null ) {
			// Both fields set means an earlier initialisation finished. getResponses releases
			// everything after each fetch, so each locked call normally opens the task data again.
			return;
		}
		
		_taskRuntimeDelegate = CSIDelegateUtil.getRuntimeDelegate( _TASK_DBURL );
		_taskContentDelegate = CSIDelegateUtil.getContentDelegate( _TASK_DBURL );
				
		_taskDocumentStoreKey = CSIDelegateUtil.getDocumentStoreKey( _TASK_DBURL );
		
		try {
			// The order matters. The store must be open before its special folder can be looked
			// up, and the folder key is needed to open the runtime folder. A ServiceException
			// stops at the failing step, and the fields after it are not set here.
			_taskRuntimeDocumentStore = _taskRuntimeDelegate.openDocumentStore( _taskDocumentStoreKey );            
			_taskFolder = _taskContentDelegate.getSpecialFolder( _taskRuntimeDocumentStore, SpecialFolder.ALL_TODOS );
			_taskRuntimeFolder = CSIDelegateUtil.openRuntimeFolder( _taskFolder.getFolderKey(), _TASK_DBURL );
		} 
		catch( ServiceException se ) {
			// The message key is resolved through the logger's resource bundle, which is copied
			// onto the record so the key can be localised.
			if( LOGGER.isLoggable( Level.SEVERE ) ) {
				LogRecord record = new LogRecord( 
						Level.SEVERE, 
						"err.taskmanagementutilities.service.exception" ); //$NON-NLS-1$
				record.setLoggerName( LOGGER.getName() );
				record.setResourceBundle( LOGGER.getResourceBundle() );
				record.setResourceBundleName( LOGGER.getResourceBundleName() );
				record.setParameters( new Object[] { _taskRuntimeFolder } );
				record.setThrown( se );
				
				LOGGER.log( record );
			}
		}
	}
	
	/**
	 * Removes the task view references and object references so they can be
	 * collected.
	 */
	private void releaseTaskData() {		
		// The folder key is read here, before _taskFolder is cleared below, so the folder and
		// store can be unreferenced for the task URL.
		if( _taskFolder != null )
			CSIDelegateUtil.unreferenceFolderAndStore( _taskFolder.getFolderKey(), _TASK_DBURL );
		
		// Clearing every reference makes the next initTaskData check fail, so it reopens the store
		// and folder.
		_taskRuntimeDelegate = null;
		_taskContentDelegate = null;
		_taskDocumentStoreKey = null;
		_taskRuntimeDocumentStore = null;
		_taskFolder = null;
		_taskRuntimeFolder = null;
	}
	
	/**
	 * Fetches the child responses associated with the document in question.
	 * This request will decide whether to use the task data store to
	 * fetch the information or the database of the provider.
	 * 
	 * @param document The document.
	 * @param expandCategory Whether the position of the document has to be looked up first.
	 * @param provider The label provider.
	 * @param runWithProvider Whether to use the provider.
	 * @param folderKey The folder.
	 *
	 * @return The responses.
	 */
	public List getResponses( DocumentSummary document, boolean expandCategory,
	        CSILabelProvider provider, boolean runWithProvider,
	        IFolderKey folderKey ) {
		
		List responses = null;
				
		// check which DB to use for fetching responses
		if( runWithProvider ) {
			// The provider path reads from the provider's application database URL. It touches
			// none of the shared task fields, so it runs without the lock.
			String _dburl = provider.getApplicationType().getDBUrl();
			
			DBProfile _profile = new DBProfile();
			_profile.setRuntimeDelegate( CSIDelegateUtil.getRuntimeDelegate( _dburl ) );
			_profile.setContentDelegate( CSIDelegateUtil.getContentDelegate( _dburl ) );
			// The caller must pass a folder key that is also an IRuntimeFolder. Any other key
			// throws ClassCastException here.
			_profile.setRuntimeFolder((IRuntimeFolder) folderKey );
			_profile.setDocumentStoreKey( CSIDelegateUtil.getDocumentStoreKey( _dburl ) );
			
			responses = 
				performFetch( document, expandCategory, _profile );
		}
		else {
			// synchronize access to the task database
			synchronized( getTaskServiceSynchronizer() ) {
				// initialize the references to the task DB			
				initTaskData();
				if( _taskRuntimeFolder == null ) {
					releaseTaskData();
					return responses;
				}
				
				// The profile is built from the task fields inside the lock, so the fetch and the
				// release below work on one consistent set.
				DBProfile _profile = new DBProfile();
				_profile.setRuntimeDelegate( _taskRuntimeDelegate );
				_profile.setContentDelegate( _taskContentDelegate );
				_profile.setRuntimeFolder( _taskRuntimeFolder );
				_profile.setDocumentStoreKey( _taskDocumentStoreKey );
				
				// perform the fetch
				responses = 
					performFetch( document, expandCategory, _profile );
				
				// free necessary structures
				releaseTaskData();
			}
		}
		
		return responses;
	}
	
	/**
	 * Performs the fetch for the responses.
	 * 
	 * @param document The document.
	 * @param expandCategory Whether the position of the document has to be looked up first.
	 * @param profile The profile.
	 *
	 * @return The responses.
	 */
	private List performFetch( DocumentSummary document, boolean expandCategory,
	        DBProfile profile ) {
	    
	    List responses = null;
		
		try {
			// The folder state is requested before any listing, and its result is not kept.
			profile.getRuntimeDelegate().getFolderState( profile.getRuntimeFolder() );
		}
		catch( ServiceException se ) {
			if( LOGGER.isLoggable( Level.SEVERE ) ) {
				LogRecord record = new LogRecord( 
						Level.SEVERE, 
						"err.taskservice.service.exception" ); //$NON-NLS-1$
				record.setLoggerName( LOGGER.getName() );
				record.setResourceBundle( LOGGER.getResourceBundle() );
				record.setResourceBundleName( LOGGER.getResourceBundleName() );
				record.setParameters( new Object[] { document, _taskRuntimeFolder } );
				record.setThrown( se );
				
				LOGGER.log( record );
				
				return responses;
			}
		}
					
		// if we need to lookup the position first
		if( expandCategory ) {
			CollectionPosition _collPos = null;
			try
            {
                // The document's current position in the folder is located first, because the
                // listing below starts from it.
                _collPos = profile.getContentDelegate().locateDocument(
						profile.getDocumentStoreKey(),
						profile.getRuntimeFolder(),
						document.getDocumentKey() );
            	
            	if( LOGGER.isLoggable( Level.FINE ) ) {
					LOGGER.log( Level.FINE, new StringBuilder().append( "collectionPosition set to: " ).append( // $NON-NLS-1$
                                _collPos.toString() ).toString() );
            	}
            }
            catch( ServiceException se )
            {
                if( LOGGER.isLoggable( Level.SEVERE ) ) {
                	LogRecord record = new LogRecord( 
                			Level.SEVERE, 
                			"err.taskservice.service.exception" ); //$NON-NLS-1$
                	record.setLoggerName( LOGGER.getName() );
                	record.setResourceBundle( LOGGER.getResourceBundle() );
                	record.setResourceBundleName( LOGGER.getResourceBundleName() );
                	record.setParameters( new Object[] { document, _taskRuntimeFolder } );
                	record.setThrown( se );
                	
                	LOGGER.log( record );
                	
                }
                return responses;
            }
            DocumentListingProfile _profile = new DocumentListingProfile();
            // Only the single entry at the located position is read, with the document's category
            // expanded, to get a refreshed summary of the parent.
            _profile.setMaxEntries( 1 );
            _profile.setStart( _collPos );
            _profile.setNavigator( 0 );
            _profile.setExpandCategory( document.getDocumentKey(), true );
            
            List _parentList = null;
            try
            {
            	_parentList = profile.getContentDelegate().getDocumentSummaries(
            			profile.getDocumentStoreKey(), 
            			profile.getRuntimeFolder(), 
            			_profile );
            	
            	if( LOGGER.isLoggable( Level.FINE ) ) {
            		DocumentSummary summary = null;
					// Checks for an empty list and the element type before casting, since
					// getDocumentSummaries returns a raw List.
					if( !_parentList.isEmpty() && _parentList.get( 0 ) instanceof DocumentSummary )
                        summary = (DocumentSummary) _parentList.get( 0 );
                    LOGGER.log( Level.FINE, new StringBuilder().append( "new child count: " ).append( // $NON-NLS-1$
                                summary != null ? Integer.valueOf( summary.getChildren() ) : "null" ) // $NON-NLS-1$
                                .toString() );
                }
            }
            catch( ServiceException se )
            {
            	if( LOGGER.isLoggable( Level.SEVERE ) ) {
            		LogRecord record = new LogRecord( 
            				Level.SEVERE, 
            				"err.taskservice.service.exception" ); //$NON-NLS-1$
            		record.setLoggerName( LOGGER.getName() );
            		record.setResourceBundle( LOGGER.getResourceBundle() );
            		record.setResourceBundleName( LOGGER.getResourceBundleName() );
            		record.setParameters( new Object[] { document, _taskRuntimeFolder } );
            		record.setThrown( se );
                	
            		LOGGER.log( record );
                	
                }
                return responses;
            }
                        
			// if necessary, update with new parent
			if( !_parentList.isEmpty() && _parentList.get( 0 ) instanceof DocumentSummary )
				document = (DocumentSummary)_parentList.get( 0 );
		}

        // Get the child count from the category
        // for the parameter.
        DocumentListingProfile _profile = new DocumentListingProfile();
        // Asks for one entry more than the parent's child count, starting at the parent's
        // position. With 3 children the listing requests 4 entries.
        _profile.setMaxEntries( document.getChildren() + 1 );
        _profile.setStart( document.getPosition() );
        _profile.setNavigator( 0 );
        _profile.setExpandCategory( document.getDocumentKey(), true );
        
        try
        {
        	responses = profile.getContentDelegate().getDocumentSummaries(
        			profile.getDocumentStoreKey(), 
        			profile.getRuntimeFolder(), 
        			_profile );

            // A document that was not expanded before is collapsed again, so the view keeps its
            // previous state. The result of this second listing is discarded.
            if( !document.isExpanded() )
            {
                _profile.setExpandCategory( document.getDocumentKey(), false );
                profile.getContentDelegate().getDocumentSummaries(
                		profile.getDocumentStoreKey(), 
                		profile.getRuntimeFolder(), 
                		_profile );
            }
            
            if( LOGGER.isLoggable( Level.FINE ) ) {
            	LOGGER.log( Level.FINE, new StringBuilder().append( "responses fetched: " ).append( // $NON-NLS-1$
            			responses != null ? Integer.valueOf( responses.size() ) : "0" ).toString() ); //$NON-NLS-1$

            	if( responses != null ) {
            		for( int loop = 0; loop < responses.size(); loop++ ) {
            			// Assumes every element of the listing is a DocumentSummary.
            			DocumentSummary summary = (DocumentSummary) responses.get( loop );
            			LOGGER.log( Level.FINE, new StringBuilder().append( "\t" ).append( // $NON-NLS-1$
            					Integer.toString( loop + 1 ) ).append( ") response key: " ).append( // $NON-NLS-1$
                                summary.getDocumentKey().getUniqueId() ).toString() );
            		}
            	}
            }
        }
        catch( ServiceException se ) {
        	if( LOGGER.isLoggable( Level.SEVERE ) ) {
        		LogRecord record = new LogRecord( 
        				Level.SEVERE, 
        				"err.taskservice.service.exception" ); //$NON-NLS-1$
        		record.setLoggerName( LOGGER.getName() );
        		record.setResourceBundle( LOGGER.getResourceBundle() );
        		record.setResourceBundleName( LOGGER.getResourceBundleName() );
        		record.setParameters( new Object[] { document, _taskRuntimeFolder } );
        		record.setThrown( se );
            	
        		LOGGER.log( record );
            	
        		return responses;
            }
        }
		
        // Add the parent as the first element
        // of the responses list.
        if( responses != null )
        {
            // The parent goes at index 0 with the fetched entries after it. On the expandCategory
            // path this is the refreshed parent summary. A null result is returned as it is.
            responses.add( 0, document );
        }
        
        return responses;
	}
	
	/**
	 * Returns the shared lock object. All TaskService instances synchronize on
	 * the same static object.
	 */
	private Object getTaskServiceSynchronizer() {
		if( _taskServiceSynchronizer == null )
			_taskServiceSynchronizer = new Object();
		
		return _taskServiceSynchronizer;
	}
	
	/**
	 * bean class to set up the profile so dburl won't have to be supplied to perform the fetch.
	 */
	private class DBProfile {
	    private IContentDelegate _contentDelegate;
	    private IRuntimeDelegate _runtimeDelegate;
	    private IRuntimeFolder   _runtimeFolder;
	    private IDocumentStoreKey _documentStoreKey;
	    
	    public DBProfile() {}
	    
        public IContentDelegate getContentDelegate() {
            return _contentDelegate;
        }
        public void setContentDelegate(IContentDelegate contentDelegate) {
            _contentDelegate = contentDelegate;
        }
        public IRuntimeDelegate getRuntimeDelegate() {
            return _runtimeDelegate;
        }
        public void setRuntimeDelegate(IRuntimeDelegate runtimeDelegate) {
            _runtimeDelegate = runtimeDelegate;
        }
        public IRuntimeFolder getRuntimeFolder() {
            return _runtimeFolder;
        }
        public void setRuntimeFolder(IRuntimeFolder runtimeFolder) {
            _runtimeFolder = runtimeFolder;
        }
        public IDocumentStoreKey getDocumentStoreKey() {
            return _documentStoreKey;
        }
        public void setDocumentStoreKey(IDocumentStoreKey documentStoreKey) {
            _documentStoreKey = documentStoreKey;
        }
	}
}

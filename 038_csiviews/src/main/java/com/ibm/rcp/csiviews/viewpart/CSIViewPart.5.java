package com.ibm.rcp.csiviews.viewpart;

import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.util.Alpha;
import com.ibm.rcp.csiviews.util.AlphaLanguage;
import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.DataColumnUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.IMemento;

public class CSIViewPart extends AbstractViewPartWithPreview implements
        IApplicationType, IPropertyChangeProvider, IPropertyChangeListener,
        IRegistryChangeListener, IDocumentStoreListener, IHandler,
        ITransactionStatusListener, ICommunityListener,
        IActionProvider{

    private String _dburl = null;  
    
	/*
	 * A unique URL formed from the perspective ID and the database URL, so that
	 * CSI-Views published in different perspectives can be told apart.
	 */
	private String _uniqueDBUrl = null;
	
	private String _threadurl = null;

	/**
	 * Both policies are read once when the class is initialized and apply to every instance.
	 */
	private static final boolean IS_SNIPPETS_POLICY_ENABLED = CSIViewsPlugin.isSnippetsPolicyEnabled();

	private static final boolean IS_GROUPBYDATE_POLICY_ENABLED = CSIViewsPlugin.isGroupByDatePolicyEnabled();
    
    private IDocumentKey[] _restoredSelections;

	private String _restoredTypeID;
	
	private int _restoredOrientation;
	
	private boolean _restoredPreviewCollapsed;
	
	private boolean _restoredPreviewCollapsedDefault = false;
	
	private String _restoredCollPos;
	
	private List _restoredTabNavigatorLanguageIDList;
    
	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews"); 
    
    /**
     * Maps FOLDER_KEY strings to FolderStateObj entries filled by restoreFolderStates and read by
     * restoreFolderState.
     */
    protected HashMap _folderStateMap;
    
	private Alpha _restoredTabNavigatorSelected;

	private FolderDesign _fDesign;

	private Boolean _showFilterBar = null;

	/**
	 * Static, so the find dialog state is shared across all view instances.
	 */
	private static Boolean _expandFindDialog = null;

	private Boolean _mergeEntries = null;

	/**
	 * Top and bottom pane weights, defaulting to an even split until the memento supplies
	 * TOP_WEIGHT or BOTTOM_WEIGHT.
	 */
	private int[] weights = {50, 50};

	private boolean processPreviewCollapsedInitially = false;

	public String getURL()
	{
		return _dburl;
	}

	public String getDBUrl()
	{
		if (getURL() == null)
			return null;
		// Built only once there is a URL, then cached; it combines the perspective ID (null when
		// there is no descriptor) with the database URL.
		if (_uniqueDBUrl == null)			
		{			
		 
			_uniqueDBUrl = AppUtil.buildPerspectiveURL(
				   getPerspectiveDescriptor() == null ? null : getPerspectiveDescriptor().getId(), 
				   getURL());			
		}
		return _uniqueDBUrl;
	}    

	public String getThreadViewUrl()
	{
		return _threadurl;
	}	

	public void setUrl(String dburl)
	{		
		_dburl = dburl;
	}

	public void setThreadViewUrl(String threadurl)
	{
		_threadurl = threadurl;
	}

	/*
     * Restore map of FolderState objects from memento.
     */
    protected List restoreFolderStates(IMemento memento)
    {
        _logger.log(Level.FINE, "restoreFolderStates");
    	
    	if ( memento == null ) {
    		
            _logger.log(Level.FINE, "memento==null, return");

    		// With no memento, merging defaults to true, but only if no earlier call has already
    		// set it.
    		if ( _mergeEntries == null)
    		{
    			if ( _logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "No memento available, setting _mergeEntries to TRUE, isSideShelf=" + isSideShelf());
    			
    			_mergeEntries = new Boolean(true); // default it to true
    		}
    		
    		return null;
    	}
   	
    	// A merge value that is already set wins over the memento; only the first restore fills
    	// it.
    	if ( _mergeEntries == null)
    	{
    		if ( memento.getString("MERGE_ENTRIES") != null )
    		{
    			_mergeEntries = Boolean.valueOf(memento.getString("MERGE_ENTRIES"));
                if ( _logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "MERGE_ENTRIES memento found, setting _mergeEntries to " + _mergeEntries + ", isSideShelf=" + isSideShelf());
    		}
    		else
    		{
    			_mergeEntries = new Boolean(true);
                if ( _logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "MERGE_ENTRIES memento NOT found, setting _mergeEntries to TRUE, isSideShelf=" + isSideShelf());
    			
    		}    			
    	}
    	
    	// Unlike merge, a filter bar hint in the memento replaces any current value. The default
    	// of true is used only while the value is unset.
    	if ( memento.getString( "HINT_PARTIAL_LIST") != null )
    	{    		
    		_showFilterBar = Boolean.valueOf( memento.getString( "HINT_PARTIAL_LIST"));
    	}
    	else if ( _showFilterBar == null)
    	{
    		_showFilterBar = true; // defaulting to show filter bar
    	}
    	
    	if ( memento.getString("TOP_WEIGHT") != null ) {
    	    // Integer.valueOf throws NumberFormatException on a non-numeric weight, which ends the
    	    // whole restore. The two weights are read independently.
    	    weights[0] = Integer.valueOf(memento.getString("TOP_WEIGHT"));
    	}
    	
    	if ( memento.getString("BOTTOM_WEIGHT") != null ) {
            weights[1] = Integer.valueOf(memento.getString("BOTTOM_WEIGHT"));
    	}
    	
    	// _expandFindDialog is static, so this value is shared by every instance of the view.
    	if ( memento.getString("FIND_DIALOG_EXPAND") != null )
    	{    		
    		_expandFindDialog = Boolean.valueOf( memento.getString("FIND_DIALOG_EXPAND"));
    	}
    	else if ( _expandFindDialog == null)
    	{
    		_expandFindDialog = false;
    	}
    	
        // Without FOLDER children this returns null, but the view-wide settings above have already
        // been applied.
        IMemento[] assoc_mementos = memento.getChildren("FOLDER");
        if ((assoc_mementos == null)|| (assoc_mementos.length == 0) )        
            return null;  
                
        List restoredStateList = new ArrayList();
        
        for( int i=0; i<assoc_mementos.length; i++){    
            // FOLDER_KEY may be null, which HashMap accepts as a key. A repeated key replaces the
            // earlier map entry, but both objects stay in the returned list.
            String fKey = assoc_mementos[i].getString("FOLDER_KEY"); 
        	             
            FolderStateObj stateObj = new FolderStateObj();
            
            stateObj.setSelections(restoreSelectionState(assoc_mementos[i]));
            stateObj.setTypeID(restoreTypeState(assoc_mementos[i]));
            stateObj.setCIExpandList(restoreCIExpandState(assoc_mementos[i]));
            stateObj.setIsCIAction(restoreCIActionState(assoc_mementos[i]));
            stateObj.setIsCIPrimarySort(restoreCIPrimarySortState(assoc_mementos[i]));
            stateObj.setIsSnippets(restoreSnippets(assoc_mementos[i]));
            
            // Policy-processed flags are read only for mail URLs. Which of the two group-by-date
            // flags is read depends on the policy setting loaded at class initialization.
            if (isMailUrl(getDBUrl()))
            {
            	if (IS_GROUPBYDATE_POLICY_ENABLED)
            		stateObj.setIsGroupByDatePolicyProcessed(restoreIsGroupByDatePolicyProcessed(assoc_mementos[i]));
            	else
            		stateObj.setIsGroupByDateDisablePolicyProcessed(restoreIsGroupByDateDisablePolicyProcessed(assoc_mementos[i]));
            	
            	if (IS_SNIPPETS_POLICY_ENABLED)
            		stateObj.setIsSnippetsPolicyProcessed(restoreIsSnippetsPolicyProcessed(assoc_mementos[i]));
            }
            
            stateObj.setTabNavigatorLanguage(restoreTabNavigatorLanguage(assoc_mementos[i]));
            stateObj.setTabNavigatorSelected(restoreTabNavigatorSelectedState(assoc_mementos[i]));
            stateObj.setOrientation(restoreOrientation(assoc_mementos[i]));            
            stateObj.setCollectionPosition(restoreCollectionPosition(assoc_mementos[i]));
            
            String previewCollapsed = restorePreviewCollapsedState(assoc_mementos[i]);
            
            // Only a case-insensitive "true" collapses the preview; a missing value means
            // expanded.
            boolean collapsed = previewCollapsed == null ? false : previewCollapsed.equalsIgnoreCase("true") ? true : false;            
            
            // When the plugin asks for the preview to start collapsed and
            // processPreviewCollapsedInitially is set, the saved state is ignored and the preview
            // is collapsed.
            if (!CSIViewsPlugin.isPreviewCollapsedInitially())
            	stateObj.setPreviewCollapsed(collapsed);
            else
            	stateObj.setPreviewCollapsed(processPreviewCollapsedInitially?true:collapsed);
            
            // _folderStateMap must be created before this method runs; it is not allocated here.
            _folderStateMap.put(fKey, stateObj);            
            
            restoredStateList.add(stateObj);
            
            if ( _logger.isLoggable(Level.FINE))
                 _logger.log(Level.FINE, "restore folder key -" + fKey);
            
            printFolderStateObj(Level.FINEST, "Restored Memento to FolderStateObj, key=" + fKey, stateObj);
        }   
        
        return restoredStateList;
    }
	
	/**
	 * Scans the columns from last to first, skipping hidden ones, and returns the index of the
	 * last visible column whose attributes contain targetAttr, or -1. The result, including -1, is
	 * also stored on the design.
	 */
	private int isCategorizedGBDView(String targetAttr)
	{
		int index = -1;		
		
		if (_fDesign != null)
		{
			List columns = _fDesign.getColumns();
			
			if (columns != null && !columns.isEmpty())
			{
    			for (int i = columns.size()-1; i > -1; i--)
    			{
    			    FolderDesignColumn colObj = (FolderDesignColumn) columns.get(i);
    		     
    			    if ( colObj.isHidden())
    			        continue;
    		        
    			    String otherAttributes = colObj.getOtherAttributes(); 

				     if ( otherAttributes != null && DataColumnUtil.getAttributeColumn(otherAttributes, targetAttr) > -1)
    		        {
    		            index = i;
    		            break;
    		        }
    			}
			}
		}
		 
		_fDesign.setCICategoryColumnIndex(index);
		
		return index;
	}
    
    /**
     * Copies the saved state for fKey into the _restored fields and pushes the CI, group-by-date
     * and snippets settings into the collection model.
     */
    private void restoreFolderState(String fKey)
    {
    	if ( _logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "restoreFolderState for key " + fKey);
    	}
    	
    	// Cleared first so that values from the previously shown folder do not carry over when
    	// fKey is null or has no saved state.
    	clearRestoredValues();
    	
    	if ( fKey != null )
    	{ 
    		FolderStateObj sourceItem = (FolderStateObj)_folderStateMap.get(fKey);
    		
    		if ( sourceItem != null )
    		{
    			_restoredSelections = sourceItem.getSelections();
    			
    			if ( _restoredSelections != null && _restoredSelections.length != 0 )
    			{
	    			if ( _logger.isLoggable(Level.FINE))
	    			{
		    			_logger.log(Level.FINE, " *** _restoredSelections=" +
		    			((_restoredSelections != null && _restoredSelections.length != 0) ? _restoredSelections[0].getUniqueId() : "null"));
	    			}
    			}
    			else
    				_logger.log(Level.FINE, " *** _restoredSelections = null");
    		
    			_restoredTypeID = sourceItem.getTypeID();
    			_restoredTabNavigatorLanguageIDList = sourceItem.getTabNavigatorLanguage();
    			_restoredTabNavigatorSelected = sourceItem.getTabNavigatorSelected();    			
    			_restoredOrientation = sourceItem.getOrientation();
    			_restoredPreviewCollapsed = sourceItem.getPreviewCollapsed();
    			_restoredCollPos = sourceItem.getCollectionPosition();
    			
    			// A CI category index above -1 is the one isCategorizedGBDView stores on the
    			// design; without that column the CI settings are left untouched.
    			if (isMailUrl(getDBUrl()) && _fDesign.getCICategoryColumnIndex() > -1)
    			{
	    			getCSICollectionModel().setCIExpandList(sourceItem.getCIExpandList());
	    			boolean bProcessedGBD = false;
	    			if (IS_GROUPBYDATE_POLICY_ENABLED)
					{
						// The first restore of a folder under the group-by-date policy marks the
						// policy processed and forces CI action on. Later restores honour the
						// saved CI action flag.
						bProcessedGBD = !sourceItem.isGroupByDatePolicyProcessed();
						if(bProcessedGBD)
							getCSICollectionModel().setIsGroupByDatePolicyProcessed(true);
						else
							getCSICollectionModel().setIsGroupByDatePolicyProcessed(sourceItem.isGroupByDatePolicyProcessed());
						
						getCSICollectionModel().setIsCIAction(sourceItem.isCIAction() || bProcessedGBD);
					}
					else
					{
						// The disable policy works the other way: on its first pass it forces CI
						// action off, and afterwards the saved flag is used.
						bProcessedGBD = !sourceItem.isGroupByDateDisablePolicyProcessed();
						if(bProcessedGBD)
						{
							getCSICollectionModel().setIsGroupByDateDisablePolicyProcessed(true);
							getCSICollectionModel().setIsCIAction(false);
						}
						else
						{
							getCSICollectionModel().setIsGroupByDateDisablePolicyProcessed(sourceItem.isGroupByDateDisablePolicyProcessed());
							getCSICollectionModel().setIsCIAction(sourceItem.isCIAction());
						}
					}
					getCSICollectionModel().setIsCIPrimarySort(sourceItem.isCIPrimarySort());
    			}
				boolean bSnippetsPolicyProcessed = false; 
    			if (isMailUrl(getDBUrl())&& IS_SNIPPETS_POLICY_ENABLED)
    			{
    				bSnippetsPolicyProcessed = !sourceItem.isSnippetsPolicyProcessed();
    				
    				if(bSnippetsPolicyProcessed)
    					getCSICollectionModel().setIsSnippetsPolicyProcessed(true);
    				else
    					getCSICollectionModel().setIsSnippetsPolicyProcessed(sourceItem.isSnippetsPolicyProcessed());					
    			}
    			
    			// This runs for every URL. The saved snippets flag is used, but it is forced on
    			// once, the first time the snippets policy is applied to a mail folder.
    			getCSICollectionModel().setIsSnippets(sourceItem.isSnippets() || bSnippetsPolicyProcessed);
    			
    			if ( _logger.isLoggable(Level.FINE))
    			{
	    			_logger.log(Level.FINE, " *** _restoredCollPos=" + _restoredCollPos 
						+ ", isCIAction=" + getCSICollectionModel().isCIAction()
						+ ", isCIPrimarySort=" + getCSICollectionModel().isCIPrimarySort()
						+ ", for key:" + fKey );
    			}
    			    			
        		if ( _restoredTypeID != null && !_restoredPreviewCollapsed && _restoredOrientation != 0)
        			return;
    		}
    		else
    		{
				// A folder with no saved state gets the policy defaults, but only in a mail
				// database whose design has a visible CI category column.
				if (isMailUrl(getDBUrl()) && _fDesign.getCICategoryColumnIndex() > -1)
				{
					if (IS_GROUPBYDATE_POLICY_ENABLED)
					{
						getCSICollectionModel().setIsCIAction(true);
						getCSICollectionModel().setIsGroupByDatePolicyProcessed(true);
					}
					else
					{
						getCSICollectionModel().setIsCIAction(false);
						getCSICollectionModel().setIsGroupByDateDisablePolicyProcessed(true);
					}
					
					if (IS_SNIPPETS_POLICY_ENABLED)
					{
						getCSICollectionModel().setIsSnippets(true);
						getCSICollectionModel().setIsSnippetsPolicyProcessed(true);
					}
				}
    		}
    	}
    }
    
	
	/**
	 * Resets every per-folder restored field to its "nothing restored" value.
	 */
	private void clearRestoredValues()
	{
		_logger.log(Level.FINE, "clearRestoredValues");
		
		_restoredSelections = null;
		_restoredTypeID = null;
		_restoredTabNavigatorLanguageIDList = null;
		_restoredTabNavigatorSelected = null;
		// 0 means no orientation was restored; restoreOrientation also returns 0 when the
		// attribute is missing.
		_restoredOrientation = 0;
		// Resets to the configurable default rather than to false.
		_restoredPreviewCollapsed = _restoredPreviewCollapsedDefault;
		_restoredCollPos = null;
	}  
    
    private IDocumentKey[] restoreSelectionState( IMemento folderMem)
    {
    	_logger.log(Level.FINE, "restoreSelectionState");
    	
    	if ( folderMem == null )
			return null;
		
		IMemento memento = folderMem.getChild("SELECTION");
		
		if ( memento != null )
		{
			IDocumentKey[] restoredKeys;		
			IMemento[] keyMems = memento.getChildren("DOCUMENT_KEY");
			
			if ( keyMems != null && keyMems.length > 0)
			{
				restoredKeys = new IDocumentKey[keyMems.length];
				
				// The array has one slot per DOCUMENT_KEY child. A slot stays null when the ID is
				// null, there is no database URL, or key creation throws.
				for ( int i=0; i< restoredKeys.length; i++)
				{
					String uid = keyMems[i].getID();
					
					if ( uid != null && getDBUrl() != null)
					{
						try{
							restoredKeys[i] = (IDocumentKey) CSIDelegateUtil.getServiceFactory(getDBUrl()).createKey(IDocumentKey.class, uid);
					    }catch(Exception ex){
					    	if ( _logger.isLoggable(Level.SEVERE)) {
			                   _logger.log(Level.SEVERE, "err.csiviewpart.openfolder.service.exception", ex);
					    	}
					    }
				    }
				}
				
				printDocKeys(Level.FINEST, "restoreSelectionState from Memento", restoredKeys);
				
				return restoredKeys;
			}
		}
		
		return null;
    }
    
    private String restoreTypeState( IMemento folderMem)
    {
    	if ( folderMem == null )
			return null;	
		return folderMem.getString("VIEWER_TYPE");
    }
    
    private List restoreCIExpandState( IMemento folderMem)
    {
    	if ( folderMem == null )
			return null;
		
    	String ciCategories = folderMem.getString("EXPAND_CI_CAT_LIST");
    	
    	if (ciCategories == null)
    		return null;
    	
    	// For example, "Work-Home" gives [Work, Home]. An empty string gives one empty entry. "--"
    	// gives a zero-length array, and the method then returns null.
    	String[] ciCatArray = ciCategories.split("-");
    	List ciCatList = new ArrayList();
    	
    	if (ciCatArray != null && ciCatArray.length != 0)
    	{
    		Collections.addAll(ciCatList, ciCatArray);
    		
    		return ciCatList;
    	}
    	return null;
    }
    
    private boolean restoreCIPrimarySortState( IMemento folderMem)
    {
    	if ( folderMem == null )
			return false;
		String ciPrimarySort = folderMem.getString("CI_PRIMARYSORT");
			
		return ciPrimarySort == null ? false : ciPrimarySort.equalsIgnoreCase("true") ? true : false;
    }
    
    private boolean restoreSnippets( IMemento folderMem)
    {
    	if ( folderMem == null )
			return false;
    	
		String isSnippets = folderMem.getString("IS_SNIPPETS");
			
		return isSnippets == null ? false : isSnippets.equalsIgnoreCase("true") ? true : false;
    }
    
    private boolean restoreCIActionState( IMemento folderMem)
    {
    	if ( folderMem == null )
			return false;
    	
		String ciAction = folderMem.getString("CI_ACTION");
			
		return ciAction == null ? false : ciAction.equalsIgnoreCase("true") ? true : false;
    }
    
    private boolean restoreIsGroupByDatePolicyProcessed( IMemento folderMem)
    {
    	boolean bPolicyProcessed = false;
    	
		if ( folderMem != null )
		{
			String bFlag = folderMem.getString("IS_GROUPBYDATE_POLICY_PROCESSED");
			
			// Both "true" and "1" are accepted here. The snippets policy flag accepts only "true".
			bPolicyProcessed = bFlag != null ? (bFlag.equalsIgnoreCase("true") || bFlag.equalsIgnoreCase("1")) : false;			
		}    			
		return bPolicyProcessed;
    }
    
    private boolean restoreIsGroupByDateDisablePolicyProcessed( IMemento folderMem)
    {
    	boolean bPolicyProcessed = false;
    	
		if ( folderMem != null )
		{
			String bFlag = folderMem.getString("IS_GROUPBYDATE_DISABLE_POLICY_PROCESSED");
			
			bPolicyProcessed = bFlag != null ? (bFlag.equalsIgnoreCase("true") || bFlag.equalsIgnoreCase("1")) : false;			
		}    			
		return bPolicyProcessed;
    }
    
    private boolean restoreIsSnippetsPolicyProcessed( IMemento folderMem)
    {
    	boolean bPolicyProcessed = false;
    	
		if ( folderMem != null )
		{
			String bFlag = folderMem.getString("IS_SNIPPETS_POLICY_PROCESSED");
			
			bPolicyProcessed = bFlag != null ? bFlag.equalsIgnoreCase("true") : false;			
		}    			
		return bPolicyProcessed;
    }
    
    private Alpha restoreTabNavigatorSelectedState(IMemento memento)
    {
    	Alpha alpha = null;
    	
    	if ( memento != null)
    	{
    		String name = memento.getString("TAB_NAVIGATOR_SELECTION_ALPHA_NAME");
    		String language_id = memento.getString("TAB_NAVIGATOR_SELECTION_ALPHA_LANGUAGE_ID");

    		// An alpha is built only when a name is stored. Its language ID may still be null.
    		if ( name != null)
    			alpha = new Alpha(name, new AlphaLanguage(language_id, "", ""));
    	}
    	
    	return alpha;
    }
    
    private List restoreTabNavigatorLanguage( IMemento folderMem)
    {
    	if ( folderMem == null )
			return null;
		
		List languageIDList = null;
		
		String languages = folderMem.getString("TAB_NAVIGATOR_LANGUAGE");
    	
    	if (languages != null)
    	{
    		languageIDList = new ArrayList();
    	
	    	// For example, "en,fr" gives [en, fr]. split never returns null, so a list is returned
	    	// whenever the attribute exists.
	    	String[] languageArray = languages.split(",");
	    	
	    	if (languageArray != null)
	    	{
	    		for (String language : languageArray)
	    			languageIDList.add(language);
	    		
	    		return languageIDList;
	    	}
    	}
    	
    	return languageIDList;
    }
    
    private String restorePreviewCollapsedState( IMemento folderMem)
    {
    	if ( folderMem == null )
			return null;	
		
		return folderMem.getString("PREVIEW_COLLAPSE");
    }
    
    private int restoreOrientation( IMemento folderMem)
    {
    	int status = 0;

    	if ( folderMem != null)
    		if ( folderMem.getInteger("VIEWER_ORIENTATION") != null)
    			status = folderMem.getInteger("VIEWER_ORIENTATION").intValue();
    	
    	return status;
    }
    
    private String restoreCollectionPosition( IMemento folderMem)
    {
    	if ( folderMem == null )
			return null;	
		
    	// Each FOLDER child sets the model's page starting object as it is read, so after
    	// restoreFolderStates the last folder's position is the one in effect.
    	if (folderMem.getString("COLLECTION_POSITION") != null)
    	{
    		String pos = folderMem.getString("COLLECTION_POSITION");
    		
    		// Positions with the "CAT INBOX-" prefix are passed through as the raw string. All
    		// others are parsed into a CollectionPosition.
    		if (pos.startsWith("CAT INBOX-"))
    			getCSICollectionModel().setPageStartingObject(pos);
    		else
    			getCSICollectionModel().setPageStartingObject(new CollectionPosition(pos));
    	}
		return folderMem.getString("COLLECTION_POSITION");
    }
}

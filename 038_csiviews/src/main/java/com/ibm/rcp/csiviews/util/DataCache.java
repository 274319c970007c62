/*
 * Bundles one snapshot of view data, namely runtime folder, document summary list, listing
 * profile, collection model, sort column and a source tag, into an object that is filled only by
 * its constructor and then read through getters.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.SortColumn;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;

import java.util.List;

public class DataCache {

    /**
     * Tags for the source field; the constructor stores whatever int it is given without checking
     * it against these.
     */
    public static final int SOURCE_NEWMAIL = 0;
    public static final int SOURCE_CONTENTPROVIDER = 1;
    private IRuntimeFolder _runtimeFolder;
    private List _list;
    private DocumentListingProfile _profile;
    private ICSICollectionModel _collectionModel;
    private SortColumn _sortColumn;
    private int _source;
    
    public DataCache (IRuntimeFolder runtimeFolder, List list, DocumentListingProfile profile, ICSICollectionModel collectionModel, SortColumn sortColumn, int source) {
	_runtimeFolder = runtimeFolder;
	// The list reference itself is kept, so later changes to the caller's list show through
	// getDocumentSummaryList.
	_list = list;
	_profile = profile;
	_collectionModel = collectionModel;
	_sortColumn = sortColumn;
	_source = source;
    }
    
    public IRuntimeFolder getRuntimeFolder() {
	return _runtimeFolder;
    }

    public List getDocumentSummaryList() {
	return _list;
    }
    
    public ICSICollectionModel getCollectionModel() {
	return _collectionModel;
    }

    public DocumentListingProfile getProfile() {
	return _profile;
    }
    
    public SortColumn getSortColumn() {
	return _sortColumn;
    }
    
    public int getSource() {
	return _source;
    }

}

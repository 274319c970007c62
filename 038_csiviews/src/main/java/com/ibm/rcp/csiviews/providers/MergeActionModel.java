/*
 * Fetches the merge entries for one document summary once, at construction, by building a merge
 * key from the paged content provider. It also records whether any entry has no DB URL. The label
 * provider calls getMatchDataSource to link each entry to a data source in the collection model's
 * cache. An entry with a URL matches the data source whose unique id equals that URL. An entry
 * without one matches the first cached data source typed MyNotesCalendar.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MergeActionModel {

	private DocumentSummary _docsum;
	private CSIPagedContentProvider _pagedContentProvider;
	List _data;
	/**
	 * True once the constructor finds at least one merge entry whose DB URL is null. The loop
	 * stops at the first such entry.
	 */
	private boolean _containsME = false;
	
	public MergeActionModel(DocumentSummary docsum, CSIPagedContentProvider pagedContentProvider) {
		_docsum = docsum;
		_pagedContentProvider = pagedContentProvider;
		_data = _pagedContentProvider.getMergeEntries(_pagedContentProvider.buildMergeKey(docsum));
		for(DocumentSummary doc: (List<DocumentSummary>)_data){
			if(doc.getDBUrl() == null){
				_containsME = true;
				break;
			}
		}
	}
	
	public DocumentSummary getDocumentSummary(){
		return _docsum;
	}
	
	public boolean containsME(){
		return _containsME;
	}
	
	public List getData(){
		return _data;
	}
	/*
	 * get MergeEntries's size
	 * 
	 */
	public int getContentSize(){
		int size =0;
		// Returns 0 for both a null list and an empty one.
		if(_data != null && !_data.isEmpty()){
			size = _data.size();
		}
		return size;
	}

	public CSIPagedContentProvider getPagedContentProvider(){
		return _pagedContentProvider;
	}
	
	/**
	 * search dataSource corresponding to spcial doc
	 * @param doc
	 * @return Datasource
	 */
	public DataSource getMatchDataSource(DocumentSummary doc) {
		// The cache is read on every call, so the match reflects the collection model's current
		// contents.
		Map dataSourceCacheMap = _pagedContentProvider.getCSICollectionModel().getDataSourceCacheMap();
		Set keys = dataSourceCacheMap.keySet();
        String docDBurl = doc.getDBUrl();
        

        if ( docDBurl != null ) {
        	Iterator it = keys.iterator();
        	while (it.hasNext()) {
        		DataSource dataSource = (DataSource) dataSourceCacheMap.get(it.next());
        		// Data sources with a null unique id are skipped. The first match in the key set's
        		// iteration order is returned.
        		if (dataSource.getUniqueId() != null && dataSource.getUniqueId().equals(docDBurl) ) {
        			return dataSource;
        		}
        	}
        }
        else {
        	Iterator it = keys.iterator();
        	while (it.hasNext()) {
        		DataSource dataSource = (DataSource) dataSourceCacheMap.get(it.next());
				// The type test ignores case. The matched cached data source is updated with the
				// collection model's current runtime folder before it is returned.
				if(dataSource.getType().equalsIgnoreCase("MyNotesCalendar")){
					dataSource.setRuntimeFolder(_pagedContentProvider.getCSICollectionModel().getRuntimeFolder());
					return dataSource;
				}
	        }
		}
        // Reached when no cached data source matches the entry.
        return null;
		
	}


	/*
	 * determine whether the OutlineEntry contain MyNotes account info
	 */
	public boolean isME(OutlineEntry oe){
		if(oe != null && oe.getAccountName() != null){
			// The account name is parsed, and the entry counts only when its protocol id equals
			// "MyNotesCalendar", ignoring case. A null entry or a null account name gives false.
			OutlineDetailsParser oop = new OutlineDetailsParser(oe.getAccountName());
			if(oop != null){
				String protocolID = oop.getProtocolID();
				if(protocolID != null && protocolID.equalsIgnoreCase("MyNotesCalendar")){
					return true;
				}
			}
			return false;
		}
		return false;
	}
	

}

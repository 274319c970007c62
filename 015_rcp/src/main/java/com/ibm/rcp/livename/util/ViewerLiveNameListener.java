package com.ibm.rcp.livename.util;

import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameListener;

import java.util.ArrayList;

/**
 *  ViewerLiveNameListener class gets callback LiveNames and objects we're requesting
 *   Counts the returned callbacks to tell when the search is done.
 *
 */

public class ViewerLiveNameListener implements LiveNameListener {

	public static final int WAIT_TIMEOUT = 500;

	private LiveName _liveName;
	private LiveName _filterLiveName;	// Start with no filter.
	private String _name;
	private String _failedMsg;
	
	private int        _namesSentIn;
	private int        _namesReturned;
	private String[]   _resolvedNames;
	private ArrayList  _resolvedLiveNames;
	private String[]   _unresolvedNames;
	private int        _rnCounter;
	private int        _unCounter;
	

	// =====================================================================
	// Get as many names and liveNames as we can for later display
	//=====================================================================
	public ViewerLiveNameListener(int namesSentIn) {
		super();
		_namesSentIn = namesSentIn;
		_namesReturned = 0;
		_resolvedNames = new String[namesSentIn];
		_resolvedLiveNames = new ArrayList();
		_unresolvedNames = new String[namesSentIn];
		_rnCounter = 0;
		_unCounter = 0;
	}

	public void resolveFailed(String name, String failedMsg) {
		// Every callback is counted, including ones with a null name, which are not stored.
		_namesReturned++; // received another callback
		_name = name;
		_failedMsg = failedMsg;
		// At most _namesSentIn names are kept. Callbacks beyond that are still counted but their
		// names are dropped.
		if (name!=null && _unCounter < _namesSentIn) {
			_unresolvedNames[_unCounter] = name;
			_unCounter++;
		}
	}

	public void statusChanged(String name, LiveName liveName) {
		_namesReturned++; // received another new name and livename
		_liveName = liveName;
		_name = name;
		if (name!=null && _rnCounter < _namesSentIn) {
			_resolvedNames[_rnCounter] = name;
			_rnCounter++;
		}
		//=============================================================================
		// Only propagate back the liveNames that are not equal to the filtered one.
		//=============================================================================
		if (liveName!=null && !liveName.equals(_filterLiveName))
			_resolvedLiveNames.add(liveName);
	}
	
	public String[] getResolvedNames() {
		// Returns null rather than an empty array when nothing was resolved, and
		// getUnresolvedNames does the same.
		if (_rnCounter > 0) {
			String[] names = new String[_rnCounter];
			System.arraycopy(_resolvedNames, 0, names, 0, _rnCounter);
			return(names);
		} else {
			return(null);
		}
	}
	
	public ArrayList getResolvedLiveNames() {
		// Returns the live list, not a copy. Callers that append to it change the listener's own
		// results.
		return(_resolvedLiveNames);
	}
	
	public String[] getUnresolvedNames(){
		if (_unCounter > 0) {
			String[] names = new String[_unCounter];
			System.arraycopy(_unresolvedNames, 0, names, 0, _unCounter);
			return(names);
		} else {
			return(null);
		}
	}
	
	public boolean resultsAvailable() {
		// This uses equality. If more callbacks arrive than names were sent in, it never reads
		// true again, and the waiting loop ends only by timeout.
		if (_namesSentIn == _namesReturned)
			return true;
		else
			return false;	// Not the final event
	}
	
	public LiveName getLastLiveName() {
		return _liveName;
	}

	public String getLastName() {
		return _name;
	}

	public String getFailure() {
		return _failedMsg;
	}
	// =====================================================================================
	// This specifies a LiveName to be filtered out of the callback results.
	//	This allows filtering out the client's own user (so he doesn't
	// resolve as himself.)
	//=====================================================================================
	public void setFilteredName(LiveName liveName) {
		_filterLiveName = liveName;
	}
	// =====================================================================================
	// Reset the names.  The assumption here is that if an array of names is sent
	//  in, only a single request can be in-flight at a time.  If another block of names is
	// sent in then all previous names and liveNames are to be discarded.
	//	
	public void reset(int namesSentIn) {
		_namesSentIn = namesSentIn;
		_namesReturned = 0;
		_liveName = null;
		_name = null;
		_failedMsg = null;
		_resolvedNames = new String[namesSentIn];
		// The list is cleared in place, so any list handed out earlier by getResolvedLiveNames is
		// emptied too.
		_resolvedLiveNames.clear();
		_unresolvedNames = new String[namesSentIn];
		_rnCounter = 0;
		_unCounter = 0;
	}
}

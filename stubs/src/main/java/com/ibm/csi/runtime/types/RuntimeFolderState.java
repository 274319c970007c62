// Stand-in for com.ibm.csi.runtime.types.RuntimeFolderState of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.runtime.types;

import java.util.Date;

/**
 * What an open folder reports of itself when it changes: loading, caret, entry count, search and
 * conversation modes.
 */
public class RuntimeFolderState {

	private final boolean _loading;

	private final Object _caret;

	private final Date _caretDate;

	private final int _topLevelEntries;

	private final boolean _contiguous;

	private final boolean _conversationMode;

	private final boolean _postSearch;

	private final boolean _reloadActions;

	private final String _filterMessage;

	private final String _updateCause;

	public RuntimeFolderState(boolean loading, Object caret, Date caretDate, int topLevelEntries,
			boolean contiguous, boolean conversationMode, boolean postSearch, boolean reloadActions,
			String filterMessage, String updateCause) {
		_loading = loading;
		_caret = caret;
		_caretDate = caretDate;
		_topLevelEntries = topLevelEntries;
		_contiguous = contiguous;
		_conversationMode = conversationMode;
		_postSearch = postSearch;
		_reloadActions = reloadActions;
		_filterMessage = filterMessage == null ? "" : filterMessage; //$NON-NLS-1$
		_updateCause = updateCause;
	}

	public boolean isLoading() {
		return _loading;
	}

	/**
	 * @return a RuntimeDocumentCaret, a RuntimeTimeSlot or null
	 */
	public Object getCaret() {
		return _caret;
	}

	public Date getCaretDate() {
		return _caretDate;
	}

	public int getTopLevelEntries() {
		return _topLevelEntries;
	}

	public boolean isContiguous() {
		return _contiguous;
	}

	public boolean isConversationMode() {
		return _conversationMode;
	}

	public boolean isPostSearch() {
		return _postSearch;
	}

	public boolean isReloadActions() {
		return _reloadActions;
	}

	public String getFilterMessage() {
		return _filterMessage;
	}

	public String getUpdateCause() {
		return _updateCause;
	}
}

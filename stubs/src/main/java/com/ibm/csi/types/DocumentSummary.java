// Stand-in for com.ibm.csi.types.DocumentSummary of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.csi.keys.IDocumentKey;

/**
 * One row of a folder: a document, a category or a total, with its column values and state.
 */
public class DocumentSummary {

	private IDocumentKey _documentKey;

	private CollectionPosition _position;

	private final List _columns = new ArrayList();

	private final Map _properties = new HashMap();

	private String _dbUrl;

	private String _url;

	private String _runtimeUrl;

	private String _tru;

	private Date _displayStartDate;

	private Date _displayEndDate;

	private int _children;

	private int _siblings;

	private int _threadCount;

	private boolean _category;

	private boolean _total;

	private boolean _response;

	private boolean _conflict;

	private boolean _expanded;

	private boolean _unread;

	private boolean _unreadCategory;

	private boolean _selected;

	private boolean _private;

	private boolean _mergedEntry;

	public DocumentSummary() {
	}

	public DocumentSummary(IDocumentKey documentKey, CollectionPosition position) {
		_documentKey = documentKey;
		_position = position;
	}

	public IDocumentKey getDocumentKey() {
		return _documentKey;
	}

	public CollectionPosition getPosition() {
		return _position;
	}

	public List getColumns() {
		return _columns;
	}

	public void addColumn(DocumentSummaryColumn column) {
		_columns.add(column);
	}

	public String getProperty(String name) {
		return (String) _properties.get(name);
	}

	public void setProperty(String name, String value) {
		_properties.put(name, value);
	}

	public String getDBUrl() {
		return _dbUrl;
	}

	public void setDBUrl(String dbUrl) {
		_dbUrl = dbUrl;
	}

	public String getUrl() {
		return _url;
	}

	/**
	 * @param url the document's URL: its database's URL and its id
	 */
	public void setUrl(String url) {
		_url = url;
	}

	/**
	 * @param withDatabase whether the URL names the database too; the URL kept here always does
	 */
	public String getUrl(boolean withDatabase) {
		return getUrl();
	}

	public String getRuntimeUrl() {
		return _runtimeUrl;
	}

	public void setRuntimeUrl(String runtimeUrl) {
		_runtimeUrl = runtimeUrl;
	}

	public void setTru(String tru) {
		_tru = tru;
	}

	public Date getDisplayStartDate() {
		return _displayStartDate;
	}

	public Date getDisplayEndDate() {
		return _displayEndDate;
	}

	/**
	 * @return the number of direct children (responses or entries of a category)
	 */
	public int getChildren() {
		return _children;
	}

	public void setChildren(int children) {
		_children = children;
	}

	public void setSiblings(int siblings) {
		_siblings = siblings;
	}

	public int getThreadCount() {
		return _threadCount;
	}

	public void setThreadCount(int threadCount) {
		_threadCount = threadCount;
	}

	public boolean isCategory() {
		return _category;
	}

	public void setCategory(boolean category) {
		_category = category;
	}

	public boolean isTotal() {
		return _total;
	}

	public boolean isResponse() {
		return _response;
	}

	public void setResponse(boolean response) {
		_response = response;
	}

	public boolean isConflict() {
		return _conflict;
	}

	public boolean isExpanded() {
		return _expanded;
	}

	public void setExpanded(boolean expanded) {
		_expanded = expanded;
	}

	public boolean isUnread() {
		return _unread;
	}

	public void setUnread(boolean unread) {
		_unread = unread;
	}

	public boolean isUnreadCategory() {
		return _unreadCategory;
	}

	public boolean isSelected() {
		return _selected;
	}

	public boolean isPrivate() {
		return _private;
	}

	public boolean isMergedEntry() {
		return _mergedEntry;
	}

	public String toString() {
		return "DocumentSummary[" + _documentKey + " at " + _position + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}

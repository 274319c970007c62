/*
 * Holds the state a CSI user action needs when it runs: the action, the runtime delegate that
 * executes it, the target folder or outline and outline entry, and the database URL. It does no
 * checks of its own. Callers fill it through the setters before an action proxy reads it, later,
 * from a background job.
 */
package com.ibm.rcp.csiactions.actionhandler;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.UserAction;

public class CSIActionExecutionContext {

	private UserAction  CSIUserAction;
	private IRuntimeDelegate runTimeDelegate;
	private IDocumentStoreKey docStoreKey;
	/**
	 * When this is null, the proxy runs the action against the outline instead of a folder.
	 */
	private IRuntimeFolder runTimeFolder;
	private IRuntimeOutline runTimeOutline;
	/**
	 * When set, the proxy selects this entry in the outline before it runs an outline action.
	 */
	private OutlineEntry outlineEntry;
	/**
	 * Passed to the replica opener when an action fails because the server is unavailable.
	 */
	private String _dburl;
	
	public UserAction getCSIUserAction() {
		return CSIUserAction;
	}
	public void setCSIUserAction(UserAction userAction) {
		CSIUserAction = userAction;
	}

	public IDocumentStoreKey getDocStoreKey() {
		return docStoreKey;
	}
	public void setDocStoreKey(IDocumentStoreKey docStoreKey) {
		this.docStoreKey = docStoreKey;
	}
	public IRuntimeDelegate getRunTimeDelegate() {
		return runTimeDelegate;
	}
	public void setRunTimeDelegate(IRuntimeDelegate runTimeDelegate) {
		this.runTimeDelegate = runTimeDelegate;
	}
	public IRuntimeFolder getRunTimeFolder() {
		return runTimeFolder;
	}
	public void setRunTimeFolder(IRuntimeFolder rtFolder) {
		this.runTimeFolder = rtFolder;
	}
	public void setOutlineEntry(OutlineEntry _outlineEntry) {
		this.outlineEntry = _outlineEntry;
	}
	public OutlineEntry getOutlineEntry() {
		return outlineEntry;
	}
	public IRuntimeOutline getRunTimeOutline() {
		return runTimeOutline;
	}
	public void setRunTimeOutline(IRuntimeOutline runTimeOutline) {
		this.runTimeOutline = runTimeOutline;
	}
	public void setDBUrl(String dburl) {
		this._dburl = dburl;
	}
	public String getDBUrl() {
		return _dburl;
	}
}

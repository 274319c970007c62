/*
 * Declares the contract for an external delegate that supplies folder actions for a document
 * store, runs a user action against a folder in a view, and builds outline actions for an
 * application type and outline entry. It also holds the names of internal actions and the keys for
 * their parameters, which the delegate and its callers share as map keys.
 */
package com.ibm.rcp.csiviews.actions;

import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.UserAction;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import java.util.List;

import org.eclipse.jface.action.Action;

public interface IExternalActionDelegate {
	public static final String ACTION_MARK_URL_COMPLETE = "$Internal Mark URL Complete";
	public static final String ACTION_MARK_URL_INCOMPLETE = "$Internal Mark URL Incomplete";
	public static final String ACTION_CREATE_TO_DO = "$Internal Create ToDo";
	public static final String ACTION_SET_FOLLOW_UP = "$Internal Set Follow Up";
	public static final String ACTION_CHANGE_DATE = "$Internal Change Date";
	public static final String ACTION_SET_NOTE_ATTRIBUTE_VALUE = "$Internal Set Note Attribute Value";
	
	/**
	 * The three URL parameter constants all hold the same key "url", so one map entry serves
	 * whichever of these actions is run.
	 */
	public static final String ACTION_PARAM_MARK_URL_COMPLETE_URL = "url";
	public static final String ACTION_PARAM_CHANGE_DATE_URL = "url";
	public static final String ACTION_PARAM_CHANGE_DATE_DUEDATE = "duedate";
	
	public static final String ACTION_PARAM_SET_NOTE_ATTRIBUTE_VALUE_URL = "url";
	public static final String ACTION_PARAM_SET_NOTE_ATTRIBUTE_VALUE_PRIORITY = "priority";
	
	/**
	 * Returns a raw List, so callers must cast its elements. Failures from the store are left to
	 * the caller as a checked Exception.
	 */
	List getFolderActions(IExternalRuntimeDocumentStore store, String folderKey) throws Exception;
	void executeAction(CSIViewPart csiViewPart, IRuntimeFolder folder, UserAction action) throws Exception ;
	Action[] getOutlineAction(IApplicationType type, OutlineEntry oe);
	
}

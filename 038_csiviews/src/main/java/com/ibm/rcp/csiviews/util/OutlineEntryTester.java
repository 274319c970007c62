/*
 * Answers two expression properties about the outline entry whose row has focus in the first
 * navigator view part found on the active page. Both properties first locate that entry through
 * getNavigatorNodeInFocus, which also stores the view part in a static field;
 * getCurrentCSINavViewPart returns that field, so it reflects only the most recent lookup.
 * "aliasEquals" compares the entry's alias without regard to case. "protocolEquals" gets a
 * protocol ID from the entry's account name and matches it against the expected value, gated by a
 * preference that each tester instance reads once and caches.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.OutlineEntry;
import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.swt.swidgets.table.STable;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

/**
 * Property tester that evaluates the alias and protocol of the outline entry
 * in focus in the navigator view.
 */
public class OutlineEntryTester extends PropertyTester {

	// Constants for the ShowEmailTo action
    private int _toShowEmailToAction = -1;
    /**
     * The value -1 in _toShowEmailToAction means the preference has not been read yet; after the
     * first read it holds one of these two values.
     */
    private static final int TO_SHOW_EMAILTO_ACTION = 1;
    private static final int TO_HIDE_EMAILTO_ACTION = 0;

    // Current CSINavViewPart that is active
    private static CSINavViewPart _curCSINavViewPart;
    
	/**
	 * Any property other than the two handled, or a focus item that is missing or not an
	 * OutlineEntry, yields false.
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if ("aliasEquals".equals(property)) {
			NavigatorNode navItem = getNavigatorNodeInFocus();
			// expectedValue is cast to String, so it must be a string here; a null alias makes
			// equalsIgnoreCase return false.
			if (navItem != null && navItem.getItem() instanceof OutlineEntry)
				return ((String)expectedValue).equalsIgnoreCase(((OutlineEntry)navItem.getItem()).getAlias());
		} else if ("protocolEquals".equals(property)) {
			NavigatorNode navItem = getNavigatorNodeInFocus();
			if (navItem != null && navItem.getItem() instanceof OutlineEntry) {
				OutlineEntry oe = (OutlineEntry)navItem.getItem();
				String accountName = oe.getAccountName();
				if (accountName != null) {
					String protocolID = new OutlineDetailsParser(accountName).getProtocolID();
					// The expected value is matched with contains, so it can hold several IDs in
					// one string: expected "A,B" with protocol "B" passes. A match also needs
					// either the email-to preference on, or the first argument's text exactly
					// equal to the protocol ID.
					if (((String)expectedValue).contains(protocolID)
					  && (isShowEmailToAction() || 
					      (args != null && args.length > 0 && args[0] != null && args[0].toString().equals(protocolID)))) {
                        return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * The static view part is reset before the scan, so a page without a CSINavViewPart leaves it
	 * null. Only the first matching reference is used, and getPart(false) does not restore views
	 * that have not been created.
	 */
	private NavigatorNode getNavigatorNodeInFocus() {
		IViewReference[] viewRefs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
		
		_curCSINavViewPart = null;
	    for (int i=0; i<viewRefs.length; i++) {
	    	if (viewRefs[i].getPart(false) instanceof CSINavViewPart) {
	    		_curCSINavViewPart = (CSINavViewPart)viewRefs[i].getPart(false);
	    		break;
	    	}
	    }
	    NavigatorNode node = null;
	    if (_curCSINavViewPart != null) {
	    	// The viewer under the DB URL plus "_1" is preferred; "_2" is tried only when that
	    	// lookup is null or is not a Viewer.
	    	Object objViewer = _curCSINavViewPart.getViewerManager().get(_curCSINavViewPart.getDBUrl() + "_1"); //$NON-NLS-1$
	    	if (objViewer == null || (objViewer != null && (!(objViewer instanceof Viewer))))
	    		objViewer = _curCSINavViewPart.getViewerManager().get(_curCSINavViewPart.getDBUrl() + "_2"); //$NON-NLS-1$
	        // Only a TableViewer is inspected; node stays null when there is no focused item or
	        // its data is not a NavigatorNode.
	        if (objViewer != null && objViewer instanceof TableViewer) {
	        	STable table = ((TableViewer)objViewer).getTable();
	        	if (table.getFocusItem() != null) {
	        		if (((TableViewer)objViewer).getTable().getFocusItem().getData() instanceof NavigatorNode)
	        	          node = (NavigatorNode)table.getFocusItem().getData();
	        	}          
	        }
	    }
	    return node;
	}
	
	public static CSINavViewPart getCurrentCSINavViewPart() {
		return _curCSINavViewPart;
	}
	
	public boolean isShowEmailToAction() {
		// A missing preference node or key (default "1") means show, and any other integer means
		// hide. A non-numeric value makes Integer.valueOf throw NumberFormatException.
		if (_toShowEmailToAction == -1) {
	        // See if we can find/evaluate the prefkey
	        IEclipsePreferences prefs = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
	        if (prefs == null)
	        	_toShowEmailToAction = TO_SHOW_EMAILTO_ACTION;
			else
				_toShowEmailToAction = (Integer.valueOf(prefs.get("ShowEmailToAction", "1")).intValue() == 1) ? TO_SHOW_EMAILTO_ACTION : TO_HIDE_EMAILTO_ACTION; //$NON-NLS-1$ //$NON-NLS-2$
		}
	    return (_toShowEmailToAction == TO_SHOW_EMAILTO_ACTION) ? true:false;
	}
}

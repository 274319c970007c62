/*
 * Applies a pending presentation state to a shelf view once that view appears on its shelf page.
 * Callers register a view id and a state with addView. The listener, attached to the page when it
 * is built, waits for a "viewAdded" event, removes the matching entry, finds the page control for
 * that view, then collapses it and maximizes or restores it.
 */
package com.ibm.rcp.topologyhandler.ui.internal.shelf;

import com.ibm.rcp.swt.swidgets.SViewForm;
import com.ibm.rcp.ui.shelf.IShelfViewReference;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.util.Hashtable;
import java.util.logging.Logger;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Control;

public class ShelfPageListener implements IPropertyChangeListener {
	private static final String CLASS_NAME = ShelfController.class.getName();
	
	private static final Logger logger = Logger
	.getLogger("com.ibm.rcp.topologyhandler.ui");
	
	private ShelfPage page;
	/**
	 * Maps view id to pending state. Keys must use getControl's "id:secondaryId" form, and a
	 * repeat addView replaces the earlier state.
	 */
	private Hashtable viewState = new Hashtable();
	
	public ShelfPageListener(ShelfPage p) {
		page = p;
		page.addPropertyChangeListener(this);
	}
	
	public synchronized void addView(String id, String state) {
		viewState.put(id, state);
	}
	
	public synchronized void propertyChange(PropertyChangeEvent event) {
		logger.entering(CLASS_NAME, "propertyChange");
		
		try {
			if ("viewAdded".equals(event.getProperty())) {
				String viewId = (String)event.getNewValue();
				String state = (String)viewState.get(viewId);
				
				// Added views with no registered state are ignored.
				if (state != null) {
					// Consume event.
					viewState.remove(viewId);
					
					// The entry is already gone, so if no control matches, the state is dropped.
					SViewForm vf = getControl(viewId);
					if (vf != null) {
						page.setMode(3);
						// Any state other than MAXIMIZED or RESTORED leaves the form collapsed.
						vf.setCollapsed(true);
						
						if ("MAXIMIZED".equals(state)) {
							vf.setMaximized(true);
						} else if ("RESTORED".equals(state)) {
							vf.restore();
						}
					}
				}
			}
		} finally {
			logger.exiting(CLASS_NAME, "propertyChange");
		}
	}
	
	private SViewForm getControl(String viewId) {
		logger.entering(CLASS_NAME, "getControl");
		
		try {
			// Scan through the page for the viewform with this id
			Control[] controls = page.getControls();
			for (int i = 0; i < controls.length; i++) {
				IShelfViewReference ref = (IShelfViewReference)controls[i].getData(IShelfViewReference.class.getName());
				
				if (ref != null) {
					// Example: id "a" with secondary id "b" matches the key "a:b".
					String id = ref.getId();
					String secId = ref.getSecondaryId();
					if (secId != null) {
						id = id + ":" + secId;
					}
					
					if (id.equals(viewId)) {
						return (SViewForm)(Object)controls[i];
					}
				}
			}
			
			return null;
		} finally {
			logger.exiting(CLASS_NAME, "getControl");
		}
	}
}

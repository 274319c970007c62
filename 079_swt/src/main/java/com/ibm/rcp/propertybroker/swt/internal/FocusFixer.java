/*
 * Keeps track of which source components have wired into target components that are set to take
 * focus, and later gives focus back to the source view. checkFocus reads the target's topology
 * preference "com.ibm.ca.steals.focus". When its first value is "true", it appends the source
 * entity id to a per-target list in the shared queue map. handleEvent listens to every broker
 * event, because the constructor registers it. On events of type 19 it removes one matching entry
 * and, once none is left, focuses the source view on the UI thread. Both methods are synchronized
 * on this instance, and handleEvent does nothing until checkFocus has created the queue.
 */
package com.ibm.rcp.propertybroker.swt.internal;

import com.ibm.rcp.propertybroker.event.PropertyBrokerEvent;
import com.ibm.rcp.propertybroker.internal.IFocusFixer;
import com.ibm.rcp.propertybroker.internal.PropertyBrokerImpl;
import com.ibm.rcp.propertybroker.service.PropertyBrokerListener;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.topology.ComponentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class FocusFixer implements  IFocusFixer, PropertyBrokerListener {

	private final static Logger logger = Logger.getLogger("com.ibm.rcp.propertybroker.swt"); //$NON-NLS-1$
	/**
	 * Maps a target entity id to a List of source entity ids, with one entry per checkFocus call,
	 * so duplicates are counted; it stays null until the first opted-in target.
	 */
	HashMap queue = null;

	
	
	
	/**
	 * Registering here means handleEvent receives broker events from construction onward.
	 */
	public FocusFixer(PropertyBrokerImpl pb) {
		pb.addPropertyBrokerListener(this);
	}

	
	/**
	 * Returns false on every path; its only effect is the queue entry it may add.
	 */
	public synchronized boolean checkFocus(Wire wd){
		final Wire wire = wd;
		
		ComponentData myData = SwtPlugin.getDefault().getTopologyService().getComponentData(wire.getTargetEntityId());
		if(myData == null){
			return false;
		}
		
		String[] mylist = myData.getPreference("com.ibm.ca.steals.focus"); //$NON-NLS-1$
		// An empty preference array leaves the queue untouched.
		if(mylist.length <= 0){
			return false;
		}
		
		// Only the first value is checked, ignoring case, so "TRUE" qualifies but "yes" does not.
		if( mylist[0].compareToIgnoreCase("true") == 0){ //$NON-NLS-1$
			if(queue == null){
				queue = new HashMap();
			}
			
			List incomerList = (List) queue.get(wire.getTargetEntityId());
			if(incomerList == null){
				incomerList = new ArrayList();
				incomerList.add(wire.getSourceEntityId());
				queue.put(wire.getTargetEntityId(), incomerList);
			} else {
				incomerList.add(wire.getSourceEntityId()); 
			}						
		}
			
		return false;		
	}



	public void removeFromError(Wire wd) {
		if(queue == null){
			return;
		}		
	}

	
	public synchronized void handleEvent(PropertyBrokerEvent evt) {
		
		if(queue == null){
			return;
		}
		
		//# When an event of type 19 occurs, we might need to adjust the focus 
		//# such that it returns to the source.
		if(evt.getEventType() != 19){			
			return; 
		}
		
		Wire tmp = evt.getWire();
		if(tmp == null){
			return;
		}
		
		final Wire wire = tmp;

	
		List incomerList = (List) queue.get(wire.getTargetEntityId());
		// List.remove drops a single occurrence, so a source queued twice needs two events: the
		// first leaves one copy and skips the focus change, and the second empties it and focuses.
		if(incomerList != null && incomerList.remove(wire.getSourceEntityId())){
			if(!incomerList.contains(wire.getSourceEntityId())){
				// syncExec blocks the broker thread, still holding this object's lock, until the
				// UI runnable finishes.
				Display.getDefault().syncExec(new Runnable(){

					public void run() {
						try {
					
							IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow(); 
							IWorkbenchPage pages[] = window.getPages();
					
							for (int i = 0; i < pages.length; i++) {
								IWorkbenchPage curPage = pages[i];
										
								if (curPage != null) {   	
									//# The Compound entity id is VIEWID:SEC
									String[] curCmpnt = wire.getSourceEntityId().split(":"); //$NON-NLS-1$
									
									// A source id without a colon makes curCmpnt[1] throw, and the
									// catch below logs it.
									IViewReference viewReference = curPage.findViewReference(curCmpnt[0], curCmpnt[1]);
									if (viewReference != null) {
										// getView(false) does not restore the part, so a null view
										// throws here and is logged below.
										viewReference.getView(false).setFocus();
									}
								}
							}
						} catch (Throwable t) {
							// The logged class name is that of the anonymous Runnable, not
							// FocusFixer.
							logger.logp(Level.SEVERE, this.getClass().toString(), "handleEvent", t.getLocalizedMessage(), t);
						}
					}					
				});				
				
			}
		}
	}
}

/*
 * Listens to property broker events and turns those aimed at this container's view into
 * data-change LandmarkEvents. handleEvent matches the event's target entity against the view id
 * and copies the wire's target parameter and the property value into the event. It then fires the
 * event for all landmark contexts or, if the view cannot be found, queues it on the container.
 * Finding the view runs a UIJob on the UI thread that searches the active page and then the shelf
 * pages.
 */
package com.ibm.rcp.composite.container.core.internal;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;
import com.ibm.rcp.propertybroker.event.PropertyBrokerEvent;
import com.ibm.rcp.propertybroker.service.PropertyBrokerListener;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.ui.shelf.IShelfViewReference;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class PBListener implements PropertyBrokerListener {
	
	private AppContainer ac;
	
	
	public PBListener(AppContainer ac) {
		this.ac = ac;
	}

	public void handleEvent(PropertyBrokerEvent event) {
		
		if (event.getEventType() != 18){
			return;
		}
							
		/**
		 * Bail out if no part associated with this container
		 */
		if(ac.getContainerPart() == null){
			return;
		}
		
		String targetEntityID = event.getTargetEntityID();
		/**
		 * Bail out if no target entity
		 */
		if(targetEntityID == null){
			return;
		}
		
		// The id is primaryId:secondaryId, or just primaryId when there is no secondary id; a view
		// "a.b" with secondary "2" gives "a.b:2".
		String viewId = ac.getContainerPart().getViewSite().getSecondaryId() != null ? ac.getContainerPart().getViewSite().getId()+":"+ac.getContainerPart().getViewSite().getSecondaryId() : ac.getContainerPart().getViewSite().getId(); //$NON-NLS-1$
		
		// Only react when the target entity is exactly this container's view
		if(targetEntityID.equals(viewId)){
			LandmarkEvent ev = new LandmarkEvent(LandmarkEvent.DATA_CHANGE_EVENT_TYPE);
			Wire w = event.getWire();
			// Without a wire the event is still fired or queued, but with no property, value or
			// contexts set.
			if (null != w){
				ev.setProperty(w.getTargetParam());
				ev.setData("contexts", ac.getLandmarkContexts()); //$NON-NLS-1$
				// The cast expects the broker's value object to be a String.
				ev.setPropertyValue((String)event.getPropertyValue().getValue());
			}
			
			// An event for a view that is not found is held by the container instead of fired.
			if (!isViewShown(viewId)){
				ac.queueDataChangeEvent(ev);
				return;
			}
			ac.fireEventForAllContexts(ev,false);
		}
			
		
	}
	
	private static IViewPart findPartInSideShelf (String viewId)
	{
		IViewPart result = null;
		List shelfViewRefs = getShelfViews ();
		
		for (Iterator iterator = shelfViewRefs.iterator (); iterator.hasNext ( );)
		{
			IShelfViewReference ref = (IShelfViewReference) iterator.next ( );
			
			// With a null secondary id, only the primary id is compared.
			String refId = ref.getSecondaryId () != null ? ref.getId () + ":" + ref.getSecondaryId () : ref.getId ();
			if (viewId.equals(refId))
			{
				return ref.getView (false);
			}
		}
	
		return result;
	}
	
	private static IWorkbenchWindowWithShelfPages getShelfWBWindow ( )
	{
	
		return Platform.getAdapterManager ().getAdapter (PlatformUI.getWorkbench ().getActiveWorkbenchWindow (), 
						IWorkbenchWindowWithShelfPages.class);
	}

	private static List getShelfViews ()
	{
		List shelfViewRefs = new ArrayList ();
		try
		{
			IWorkbenchWindowWithShelfPages window = getShelfWBWindow ( );
			if (window != null)
			{
				ShelfPage shelfPages[] = window.getShelfPages ();
				
				for (int i = 0; i < shelfPages.length; i++)
				{
					shelfViewRefs.addAll (Arrays.asList (shelfPages[i].getShelfViewReferences ()));
				}
			}
		}
		catch (Throwable t)
		{
			// ignored; the references collected so far are returned
		}
		return shelfViewRefs;
	}
	
	/**
	 * Looks up the view by id on the UI thread and leaves the part it finds, or null, in its
	 * public part field for the caller to read after join.
	 */
	class LookForViewJob extends UIJob
	{
		public String viewid;
		public IViewPart part;
		
		public LookForViewJob ( String name, String viewid )
		{
			super(name);
			part = null;
			this.viewid = viewid;
		}
		
		public IStatus runInUIThread (IProgressMonitor monitor)
		{
			IWorkbenchPage page = PlatformUI.getWorkbench ().getActiveWorkbenchWindow ().getActivePage ();
			
			IViewReference viewRef = null;
			
			String primaryId = null;
			String secondaryId = null;
			
			// The id is split at the first colon, so "a.b:2:x" gives primary "a.b" and secondary
			// "2:x".
			int index = viewid.indexOf (":");
			
			if (index != -1)
			{
				primaryId = viewid.substring (0, index);
				secondaryId = viewid.substring (index + 1, viewid.length ( ));
				
				viewRef = page.findViewReference (primaryId, secondaryId);
				
				if (viewRef != null)
				{
					part = viewRef.getView (false);
				}
			}
			else
			{
				part = page.findView (viewid);
			}
				
			// Views not on the active page are searched for in the shelf pages, where ids are
			// compared in the same primary:secondary form.
			if (part == null)
			{
				part = findPartInSideShelf (viewid);
			}
			
			return Status.OK_STATUS;
		}
	}
	
	boolean isViewShown (final String viewid)
	{
		LookForViewJob job = new LookForViewJob ( "Look for view", viewid );
		// join blocks the caller until the job finishes. If the wait is interrupted, the part is
		// read anyway, and a job that has not finished leaves it null, which counts as not shown.
		job.schedule ( );
		
		try
		{
			job.join ( );
		}
		catch (InterruptedException e)
		{
			
		}
		
		if (job.part == null) { return false; }
		
		return true;
	}
}

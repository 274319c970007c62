package com.ibm.rcp.composite.jwidget.core.internal;

import com.ibm.rcp.composite.container.core.events.LandmarkEvent;
import com.ibm.rcp.composite.container.core.internal.PBListener;
import com.ibm.rcp.composite.jwidget.jWidget;
import com.ibm.rcp.propertybroker.event.PropertyBrokerEvent;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.ui.shelf.IShelfViewReference;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * This class listens for PropertyBrokerEvents being received for the component
 * and pushes their data up to the composite (unless special circumstances happen)
 */
public class jWidgetPBListener extends PBListener
{
	private jWidget widget;

	public jWidgetPBListener(jWidget widget)
	{
		super(widget);
		this.widget = widget;
	}

	/**
	 * Handles the property broker event
	 */
	public void handleEvent(PropertyBrokerEvent e)
	{
		if (e.getEventType() != 18)
			return;

		if (widget.getContainerPart() == null)
			return;
		String targetEntityID = e.getTargetEntityID();
		if (targetEntityID == null)
			return;

		// Gives "viewId:secondaryId", or just "viewId" when there is no secondary id.
		String searchID = widget.getContainerPart().getViewSite().getSecondaryId() != null ? widget
				.getContainerPart().getViewSite().getId()
				+ ":" + widget.getContainerPart().getViewSite().getSecondaryId() : widget.getContainerPart()
				.getViewSite().getId();
		// The target must be exactly this widget's view id.
		if (targetEntityID.equals(searchID))
		{
			LandmarkEvent newEvent = new LandmarkEvent(110);
			Wire w = e.getWire();
			// Without a wire, the event is still delivered, but without a property or value.
			if (w != null)
			{
				newEvent.setProperty(w.getTargetParam());
				newEvent.setData("contexts", widget.getLandmarkContexts());
				// The property value must be a String, or this cast throws ClassCastException.
				newEvent.setPropertyValue((String)e.getPropertyValue().getValue());
			}
			String receiveEventsInActive = widget.getPartProperty(jWidgetConstants.ATT_RECEIVE_EVENTS_WHILE_INACTIVE_ID);
			String receivePropertyChangesInActive = widget
					.getPartProperty(jWidgetConstants.RECEIVE_PROPERTY_CHANGES_WHILE_INACTIVE_DEFAULT);
			boolean allowed = false;
			// Either part property set to exactly "true" permits delivery while hidden.
			if ((receiveEventsInActive != null && receiveEventsInActive.equals("true"))
					|| (receivePropertyChangesInActive != null && receivePropertyChangesInActive.equals("true")))
			{
				allowed = true;
			}

			// isViewShown may run twice here, and each call blocks on a UI job.
			if (!isViewShown(searchID) && allowed)
			{
				// Component is hidden but allows receiving events while hidden
				widget.fireEvent(newEvent, false, null);
			}
			else if (!isViewShown(searchID))
			{
				// Component is hidden and does not allow receiving events while hidden,
				// so queue the event instead of sending it
				widget.queueDataChangeEvent(newEvent);
			}
			else
			{
				// Component is visible so send the event
				widget.fireEvent(newEvent, false, null);
			}
		}
	}

	/**
	 * @param s The <code>String</code> that is supposedly the ViewId of the view that jWidgets is attempting to fire the data to
	 * @return the matching view part found in the side shelf, or null if none
	 */
	private static IViewPart findPartInSideShelf(String s)
	{
		List<IShelfViewReference> shelfViewReferences = getShelfViews();
		IViewPart view = null;
		for (IShelfViewReference ref : shelfViewReferences)
		{
			// References are compared as "id:secondaryId". A reference without a secondary id is
			// compared as "id".
			if (s.equals(ref.getSecondaryId() != null ? ref.getId() + ":" + ref.getSecondaryId() : ref.getId()))
			{
				view = ref.getView(false);
				break;
			}
		}
		return view;
	}

	/**
	 * Get the shelf window that includes all the shelves
	 * @return the active workbench window adapted to a shelf window, or null
	 */
	private static IWorkbenchWindowWithShelfPages getShelfWBWindow()
	{
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return Platform.getAdapterManager()
				.getAdapter(workbenchWindow, IWorkbenchWindowWithShelfPages.class);
	}

	/**
	 * Returns all the view references that are put in the shelf
	 * @return the shelf view references, empty if none could be found
	 */
	private static List<IShelfViewReference> getShelfViews()
	{
		// Any Throwable while collecting ends the loop, and the shelves gathered so far are
		// returned.
		List<IShelfViewReference> viewIds = new ArrayList();
		try
		{
			IWorkbenchWindowWithShelfPages shelfWBWindow = getShelfWBWindow();
			if (shelfWBWindow == null)
				return viewIds;

			ShelfPage[] shelves = shelfWBWindow.getShelfPages();
			for (int i = 0; i < shelves.length; i++)
			{
				viewIds.addAll((List) Arrays.asList(shelves[i].getShelfViewReferences()));
			}
		}
		catch (Throwable e)
		{
			// do nothing
		}
		return viewIds;
	}

	class LookForViewJob extends UIJob
	{
		public String viewid;
		public IViewPart part = null;

		public LookForViewJob(String name, String viewId)
		{
			super(name);
			viewid = viewId;
		}

		/**
		 * runs in the UI Thread
		 */
		public IStatus runInUIThread(IProgressMonitor monitor)
		{
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IViewReference ref = null;
			IViewPart part2 = null;
			// The id is split at the first colon into primary and secondary id.
			int indexOf = viewid.indexOf(":");
			if (indexOf != -1)
			{
				ref = page.findViewReference(viewid.substring(0, indexOf), viewid.substring(indexOf + 1, viewid
						.length()));
				if (ref != null)
					part2 = ref.getView(false);
			}
			else
				part2 = page.findView(viewid);
			// If the view is not on the active page, the side shelves are searched.
			if (part2 == null)
			{
				part2 = findPartInSideShelf(viewid);
			}

			part = part2;
			return Status.OK_STATUS;
		}
	};

	/**
	 * This method marshalls the processing to the UI thread thru a UIJob then waits for the result
	 * thru the <code>Job</code> join and uses the result viewpart to check if it's open or not.
	 * 
	 * @param viewId The <code>String</code> id of the view that jWidgets is attempting to fire the data to
	 * @return <code>boolean</code> flag, true if a view part with the given id was found
	 */
	boolean isViewShown(final String viewId)
	{
		LookForViewJob job = new LookForViewJob("Look for view", viewId);

		// The caller waits until the job has run on the UI thread.
		job.schedule();
		try
		{
			job.join();
		}
		catch (InterruptedException e)
		{
		}
		// If the wait is interrupted, part may still be null and the view counts as not shown. The
		// interrupt is not restored.
		if (job.part == null)
			return false;
		else
			return true;
	}
}

package com.ibm.notes.java.ui.internal;

import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ViewReference;

/**
 * StateTracker is a singleton object that tracks some state information from
 * Eclipse and makes the information available for consumers.  Currently, the
 * only tracked state information is the currently focused IWorkbenchPart.
 * Typically,  this is the last activated IWorkbenchPart but activations of
 * parts on a shelf are ignored, so the last active part before the shelf part
 * was activated is returned.  getInstance() is used to ensure that only one
 * instance of the object is created and subsequent calls to getInstance() will
 * return the same StateTracker object.  getPart() is used to get the
 * IWorkbenchPart that last had focus in Eclipse.
 * 
 */
public class StateTracker {

	//Listen for window open/close
	private IWindowListener winListener = new IWindowListener() {
		// Part events are followed only while a window is active; the listener is removed again on
		// deactivation.
		public void windowActivated(IWorkbenchWindow window) {
			// Listen for part transitions in this window
			window.getPartService().addPartListener(partListener);
		}

		public void windowDeactivated(IWorkbenchWindow window) {
			// No need to listen to what happens in this window now
			window.getPartService().removePartListener(partListener);
		}

		public void windowClosed(IWorkbenchWindow window) {
		}

		public void windowOpened(IWorkbenchWindow window) {
		}

	};
	//The current part we are active on
	private IWorkbenchPart part = null;
	//Listen for part open/close
	private IPartListener partListener = new IPartListener() {
		public void partActivated(IWorkbenchPart p) {
			//If not a shelf part...set as active
			if (!isOnShelf(p)) {
				setPart(p);
				//Otherwise...ignore it logically
			}
		}

		public void partDeactivated(IWorkbenchPart p) {
		}

		public void partClosed(IWorkbenchPart p) {
			//Closed...clear it
			if (p == part) {
				// Only closing the tracked part clears it; closing any other part leaves the
				// current value.
				setPart(null);
			}
		}

		public void partBroughtToTop(IWorkbenchPart p) {
		}

		public void partOpened(IWorkbenchPart p) {
		}

		// Returns true unless the part matches an untagged view reference in some page of its
		// window, so any part not found that way is treated as on a shelf and its activation is
		// ignored.
		private boolean isOnShelf(IWorkbenchPart part) {

			IWorkbenchPage[] pages = part.getSite().getWorkbenchWindow()
					.getPages();
			for (int i = 0; i < pages.length; i++) {

				//Extract the refs for this page
				IViewReference[] viewRefs = pages[i].getViewReferences();

				for (IViewReference ref : viewRefs) {
					//Grab the model from the reference
					MPart model = ((ViewReference) ref).getModel();
					// getView(false) does not instantiate a view, so a reference to an unrestored
					// view yields null and never matches.
					IViewPart viewPart = ref.getView(false);
					//Grab all the tags for this part
					List<String> tags = model.getTags();
					//Check for the shelfpart tag
					if (!tags.contains("shelfpart") && viewPart == part) {
						//Found as a view without the shelf tag...not on a shelf
						return false;
					}
				}
			}

			return true;
		}
	};

	private static StateTracker instance = null;

	/*
	 * Get the only instance of the tracker.
	 * If there is not one then make it.
	 */
	public static synchronized StateTracker getInstance() {
		if (instance == null) {
			instance = new StateTracker();
		}
		return instance;
	}

	/**
	 * The constructor starts the tracking
	 */
	public StateTracker() {
		//Start listening and pick up the window that is already active
		PlatformUI.getWorkbench().addWindowListener(winListener);
		// A window that was already active before the listener was added gets no activation event,
		// so it is attached here by hand.
		IWorkbenchWindow comp = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (comp != null) {
			winListener.windowActivated(comp);
		}
	}

	/**
	 * Until setPart first runs, getPart asks the workbench for its active part, because no event
	 * has been recorded yet.
	 */
	private boolean first= true;
	/**
	 * Called when a part is activated.  This method
	 * will set the instances part.  It is synchronized
	 * in event the events stream quickly.
	 * 
	 * @param part
	 */
	private synchronized void setPart(IWorkbenchPart part) {
		//We are no longer just started up...
		first= false;
		// setPart(null) also clears first, so after the tracked part closes, getPart returns null
		// rather than the workbench's active part.
		this.part = part;
	}

	/**
	 * @return The last focused part
	 */
	public synchronized IWorkbenchPart getPart() {
		return first ? getActivePart() : part;
	}
	
	/**
	 * Returns null when there is no active window or no part service.
	 */
	private IWorkbenchPart getActivePart()
	{
		final IWorkbenchWindow activeWindow= PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow == null)
		{
			return null;
		}
		
		final IPartService ps= activeWindow.getPartService();
		if (ps == null)
		{
			return null;
		}
		
		return ps.getActivePart();
	}
}

package com.ibm.rcp.portal.app.ui.internal.camanager;

import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterListener;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationEvent;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * Supplies the installed composite applications to a viewer and refreshes it when the adapter
 * service reports a load or delete.
 */
public class CompositeApplicationContentProvider 
implements IStructuredContentProvider, CompositeApplicationAdapterListener {

	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");
	
	private static String CLASS_NAME = CompositeApplicationContentProvider.class.getName();
	
	/** The table viewer that displays the composite applications in the table */
	private Viewer viewer;
	
	/** The adapter service */
	private CompositeApplicationAdapterService cas;
	
	/**
	 * The constructor for the composite application content provider
	 */
	public CompositeApplicationContentProvider() {

		// The provider listens from construction on, so every instance must be disposed to remove
		// the listener.
		cas = PortalCaiUIPlugin.getDefault().getCaiAdapterService();
		cas.addListener(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Only the viewer is kept. The input is read again on each getElements call.
		this.viewer = viewer;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		cas.removeListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 * The element is the CompositeApplicationService
	 */
	public Object[] getElements(Object element) {
		
		List<CompositeApplication> entries = new ArrayList<CompositeApplication>();
		
		try {
			// Input that is not a CompositeApplicationService logs a warning and yields an empty
			// array.
			CompositeApplicationService cas = (CompositeApplicationService) element;
			Collection<CompositeApplication> todos = cas.getApplications();
			if (todos.size() > 0) {
				entries.addAll(todos);
			}
		}
		catch (ClassCastException cce) {
			logger.logp(Level.WARNING, CLASS_NAME, "getElements", Messages.CompositeApplicationContentProvider_exceptionGettingCompositeApplications, cce);
		}
		
		return entries.toArray(new CompositeApplication[0]);
	}
	
	/**
	 * Handles a CompositeApplicationEvent.
	 * Refreshes the table upon an install or uninstall event.
	 * 
	 * This method is called whenever an event (such as app install & uninstall) 
	 * occurs and refreshes the table if needed. It first checks the event type,
	 * then refreshes the viewer asynchronously on the UI thread.
	 * 
	 * @param event the CompositeApplicationEvent being passed in
	 */
	@Override
	public void event(CompositeApplicationEvent event) {
		
		// All other event types are ignored.
		if (event.getType().equals("ApplicationLoaded")
				|| event.getType().equals("ApplicationDeleted")) {
			
			// Events may arrive off the UI thread. asyncExec queues the refresh on the UI thread
			// without blocking the sender.
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			
			display.asyncExec(new Runnable() {
				
				@Override
				public void run() {

					// This relies on inputChanged having stored the viewer before the refresh
					// runs.
					if (!viewer.getControl().isDisposed()) {
						viewer.refresh();
					}
					
				}
			});
			
		}
	}
}

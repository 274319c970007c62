/*
 * Bridges property broker events into the workbench selection service. On each event, handleEvent
 * first makes sure this object listens to the active window's perspectives. It then, on the UI
 * thread, turns the propagated value into a StructuredSelection and publishes it through the
 * source view's selection provider, wrapping that provider in a PBSelProvider on first use, and
 * activates the view. Perspective callbacks attach or detach this object as a page selection
 * listener, and selectionChanged prints each selection to standard output.
 */
package com.ibm.rcp.propertybroker.swt.internal.selection;

import com.ibm.rcp.propertybroker.event.PropertyBrokerEvent;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBrokerListener;
import com.ibm.rcp.propertybroker.swt.SWTHelper;

import java.util.HashMap;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener3;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * This class is a Property listener, created to listen for Property Broker
 * events and set some pb data in the selection service of the source view in
 * which the SetProperty action is invoked.
 */
public class PBEventListener implements PropertyBrokerListener, IPerspectiveListener3, ISelectionListener {

	/**
	 * Set only after the perspective listener was actually added, so a failed attempt, such as one
	 * with no active window, is retried on the next event.
	 */
	boolean isPerspectiveListener = false;
	
	private void addPerspectiveListener() {
		if (isPerspectiveListener) {
			return;
		}
		
		// syncExec blocks the caller until registration has run on the UI thread, so the flag is
		// settled before handleEvent goes on.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try {
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().addPerspectiveListener(PBEventListener.this);
				}
				catch (Exception e) {
					return;
				}
				
				isPerspectiveListener = true;
			}
		});
	}

	public void handleEvent(final PropertyBrokerEvent event) {
		
		addPerspectiveListener();
		
		Display display = Display.getDefault();

		if (display == null) {
			return;
		}
		
		// asyncExec returns at once; the view lookup and the selection update run later on the UI
		// thread.
		display.asyncExec(new Runnable() {
			public void run() {
				
				/*
				 * The value of the property being propagated is expected to be
				 * an IAdaptable, adapting to IPropertySource or to a HashMap.
				 */
				try {
					switch (event.getEventType()) {							
						// Only event type 1 is acted on; any other type does nothing.
						case 1 :
							PropertyValue propValue = event.getPropertyValue();
						
							IViewPart view = SWTHelper.locateView(event.getSourceEntityID());
							
							if (view != null && propValue instanceof IAdaptable) {
								
								IAdaptable adaptable = (IAdaptable)propValue;
								IPropertySource s = adaptable.getAdapter(IPropertySource.class);
								
								StructuredSelection selection = null;
								
								// The selected element is chosen in this order: the
								// IPropertySource adapter, then the HashMap adapter, then the
								// property value itself.
								if (s != null)
									selection = new StructuredSelection(s);
								else {
									HashMap map = adaptable.getAdapter(HashMap.class);
									if (map != null) {
										selection = new StructuredSelection(map);
									}
									else
										selection = new StructuredSelection(propValue);
								}
							
								ISelectionProvider s1 = view.getSite().getSelectionProvider();
								// Wrapping happens once per view: after the first event the site's
								// provider is a PBSelProvider, so later events only notify it.
								if (s1 instanceof PBSelProvider) {
									// don't hook a new listener
									
									PBSelProvider pbProv = (PBSelProvider) s1;
									pbProv.notifyListeners(selection);
								}
								else {
									// The wrapper keeps the view's original provider s1, and it is
									// read back from the site so it can publish the selection.
									view.getSite().setSelectionProvider(new PBSelProvider(s1));
									((PBSelProvider) view.getSite()
										.getSelectionProvider()).notifyListeners(selection);	//hook a selection listener for further selection changes
								}
								
								//Activate the view
								view.getSite().getPage().activate(view);
								
							}

							break;
					}
				} 
				catch (Exception rpe) {
					// A failure inside the UI runnable is printed and dropped, so one bad event
					// does not stop later ones.
					rpe.printStackTrace();
				}
			}

		});
	}

	public void perspectiveActivated(IWorkbenchPage page, 
			IPerspectiveDescriptor perspective) {
		 // Any failure here is swallowed, so a page that rejects the listener does not disturb
		 // perspective activation.
		 try {
			 page.addSelectionListener(PBEventListener.this);
		 }
		 catch (Throwable t) {
			 
		 }
	}
	
	public void perspectiveChanged(IWorkbenchPage page,
			IPerspectiveDescriptor perspective, String changeId) {
		
	}

	public void perspectiveDeactivated(IWorkbenchPage page,
			IPerspectiveDescriptor perspective) {
		// This pairs with perspectiveActivated and perspectiveOpened, which add this listener to
		// the same page.
		page.removeSelectionListener(this);
	}

	public void perspectiveSavedAs(IWorkbenchPage page, IPerspectiveDescriptor perspective,
			IPerspectiveDescriptor oldPerspective) {
		
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		System.out.println("PB: " + part.toString());
		System.out.println("PB: " + selection.toString());
	}

	public void perspectiveChanged(IWorkbenchPage page,
			IPerspectiveDescriptor perspective, IWorkbenchPartReference part,
			String changeId) {
		
		
	}

	public void perspectiveClosed(IWorkbenchPage page,
			IPerspectiveDescriptor perspective) {
		page.removeSelectionListener(this);
		
	}

	public void perspectiveOpened(IWorkbenchPage page,
			IPerspectiveDescriptor perspective) {
		page.addSelectionListener(this);
		
	}
}

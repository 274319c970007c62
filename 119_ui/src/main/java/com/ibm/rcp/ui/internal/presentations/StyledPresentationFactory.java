/*
 * Each create method returns a new object on every call, so the returned bars and stacks share
 * nothing but this factory's listener list. The cool bar and view tool bars use the flat SWT
 * style, and view tool bars also use SWT.RIGHT. firePropertyChanged notifies the registered
 * listeners synchronously, in registration order, on the calling thread.
 */
package com.ibm.rcp.ui.internal.presentations;

import com.ibm.rcp.jface.action.SCoolBarManager;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.ui.internal.StatusLineManager2;
import com.ibm.rcp.ui.presentations.IObservablePresentationFactory;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.internal.provisional.action.ICoolBarManager2;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Creates the styled (CSS skinned) managers and stack presentations of a workbench window: cool
 * bar, status line, view tool bars, tab folder stacks, stand alone stacks and shelf stacks. The
 * folder stacks report their state changes to the listeners of the factory.
 */
public class StyledPresentationFactory implements IObservablePresentationFactory {

	/**
	 * ListenerList ignores a listener that is already registered, so adding it twice still yields
	 * one call per event, and removing an unknown listener does nothing.
	 */
	private ListenerList listeners = new ListenerList();

	public ICoolBarManager2 createCoolBarManager() {
		return new SCoolBarManager(SWT.FLAT);
	}

	public IStatusLineManager createStatusLineManager() {
		return new StatusLineManager2();
	}

	public IToolBarManager createViewToolBarManager() {
		return new SToolBarManager(SWT.FLAT | SWT.RIGHT);
	}

	public StackPresentation createViewPresentation(Composite parent, MUIElement element) {
		// The folder stack receives this factory, so the listeners registered here are reachable
		// from it.
		return new FolderStackPresentation(parent, element, this);
	}

	public StackPresentation createStandaloneViewPresentation(Composite parent, MUIElement element, boolean showTitle) {
		return new StandAloneStackPresentation(parent, element, showTitle);
	}

	public ShelfStackPresentation createShelfStackPresentation(Composite parent) {
		return new ShelfStackPresentation(parent);
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		listeners.add(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		listeners.remove(listener);
	}

	public void firePropertyChanged(PropertyChangeEvent event) {
		// getListeners returns a snapshot array, so a listener that adds or removes listeners
		// while being notified affects only later events, not this loop.
		Object[] array = listeners.getListeners();
		for (int i = 0; i < array.length; i++) {
			((IPropertyChangeListener) array[i]).propertyChange(event);
		}
	}
}

package com.ibm.rcp.propertybroker.swt.internal.selection;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * The selection provider that PBEventListener puts on a source view's site: it wraps the view's
 * own provider (which may be null), passes on that provider's selection changes, and publishes
 * the selections that property broker events give it through {@link #notifyListeners(ISelection)}.
 */
public class PBSelProvider implements ISelectionProvider, ISelectionChangedListener {

	private final ISelectionProvider provider;

	private final ListenerList listeners = new ListenerList();

	private ISelection selection = StructuredSelection.EMPTY;

	public PBSelProvider(ISelectionProvider provider) {
		this.provider = provider;
		if (provider != null) {
			if (provider.getSelection() != null)
				selection = provider.getSelection();
			provider.addSelectionChangedListener(this);
		}
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	public ISelection getSelection() {
		return selection;
	}

	public void setSelection(ISelection selection) {
		// the wrapped provider reports the change back through selectionChanged
		if (provider != null)
			provider.setSelection(selection);
		else
			notifyListeners(selection);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		notifyListeners(event.getSelection());
	}

	/**
	 * Makes the selection current and tells the listeners (such as the workbench's selection
	 * service) of it.
	 */
	public void notifyListeners(ISelection selection) {
		this.selection = selection;
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		Object[] list = listeners.getListeners();
		for (int i = 0; i < list.length; i++)
			((ISelectionChangedListener) list[i]).selectionChanged(event);
	}
}

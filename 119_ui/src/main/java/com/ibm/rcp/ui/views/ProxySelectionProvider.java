/*
 * Stands in as the fixed selection provider of a view whose real provider can change. Listeners
 * register here once, and setSelectionProvider moves two forwarding listeners from the old
 * provider to the new one. Plain and post selection changes of the current provider are fired
 * again with this object as their source. Each switch also reports the new provider's selection to
 * both listener lists.
 */
package com.ibm.rcp.ui.views;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * The selection provider a view registers with its site once; it passes on the selection of the
 * provider currently set, which the view may replace at any time.
 */
class ProxySelectionProvider implements IPostSelectionProvider {

	private ISelectionProvider selectionProvider;

	private ListenerList listeners = new ListenerList();

	private ListenerList postListeners = new ListenerList();

	/**
	 * The same instance is added to and removed from each provider, so the removal on a switch
	 * matches the earlier add.
	 */
	private ISelectionChangedListener forwarder = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			fire(listeners, event.getSelection());
		}
	};

	private ISelectionChangedListener postForwarder = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			fire(postListeners, event.getSelection());
		}
	};

	public ISelectionProvider getSelectionProvider() {
		return selectionProvider;
	}

	/**
	 * Passes on the selection of the given provider from now on, and reports its current
	 * selection to the listeners.
	 */
	public void setSelectionProvider(ISelectionProvider provider) {
		// Setting the same provider again does nothing, so the forwarders are not added twice and
		// no event is fired.
		if (selectionProvider == provider) {
			return;
		}
		if (selectionProvider != null) {
			selectionProvider.removeSelectionChangedListener(forwarder);
			if (selectionProvider instanceof IPostSelectionProvider) {
				((IPostSelectionProvider) selectionProvider).removePostSelectionChangedListener(postForwarder);
			}
		}
		selectionProvider = provider;
		if (provider != null) {
			provider.addSelectionChangedListener(forwarder);
			// Post selection events are forwarded only from providers that support them; other
			// providers feed only the plain listeners.
			if (provider instanceof IPostSelectionProvider) {
				((IPostSelectionProvider) provider).addPostSelectionChangedListener(postForwarder);
			}
		}
		// Both lists are told even when the selection did not change; switching to null, for
		// example, reports an empty selection.
		ISelection selection = getSelection();
		fire(listeners, selection);
		fire(postListeners, selection);
	}

	private void fire(ListenerList list, ISelection selection) {
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		Object[] array = list.getListeners();
		for (int i = 0; i < array.length; i++) {
			((ISelectionChangedListener) array[i]).selectionChanged(event);
		}
	}

	/** The provider's selection; empty without a provider or while the provider has none. */
	public ISelection getSelection() {
		ISelection selection = selectionProvider != null ? selectionProvider.getSelection() : null;
		return selection != null ? selection : StructuredSelection.EMPTY;
	}

	public void setSelection(ISelection selection) {
		// Without a provider, the requested selection is dropped.
		if (selectionProvider != null) {
			selectionProvider.setSelection(selection);
		}
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	public void addPostSelectionChangedListener(ISelectionChangedListener listener) {
		postListeners.add(listener);
	}

	public void removePostSelectionChangedListener(ISelectionChangedListener listener) {
		postListeners.remove(listener);
	}
}

/*
 * Feeds PersonModel nodes to a TreeViewer and refreshes the viewer when the model reports a
 * change. inputChanged moves the provider from the old input tree to the new one by walking each
 * node recursively. Only nodes that exist at that moment get the listener, so the root's add and
 * remove calls drive the refreshes. The input node itself is never shown; its children become the
 * top-level rows.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import java.util.Iterator;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class PersonContentProvider implements ITreeContentProvider, IDeltaListener {

	private static Object[] EMPTY_ARRAY = new Object[0];

	protected TreeViewer viewer;

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The viewer is stored for add and remove, which run later from model callbacks.
		this.viewer = (TreeViewer) viewer;
		if (oldInput != null) {
			removeListenerFrom((PersonModel) oldInput);
		}
		if (newInput != null) {
			addListenerTo((PersonModel) newInput);
		}
	}

	protected void removeListenerFrom(PersonModel model) {
		model.removeListener(this);
		for (Iterator i = model.getChildren().iterator(); i.hasNext();) {
			PersonModel element = (PersonModel) i.next();
			removeListenerFrom(element);
		}
	}

	protected void addListenerTo(PersonModel model) {
		model.setListener(this);
		for (Iterator i = model.getChildren().iterator(); i.hasNext();) {
			PersonModel element = (PersonModel) i.next();
			addListenerTo(element);
		}
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof PersonModel) {
			PersonModel pm = (PersonModel) parentElement;
			return pm.getChildren().toArray();
		}
		return EMPTY_ARRAY;
	}

	public Object getParent(Object element) {
		if (element instanceof PersonModel) {
			PersonModel pm = (PersonModel) element;
			return pm.getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		// Builds the full child array just to test whether it is empty.
		if (getChildren(element).length > 0)
			return true;
		return false;
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public void add(PersonModel pm) {
		PersonModel parent = pm.getParent();
		// Refreshes the changed node's parent without updating the labels of existing items, so
		// new or removed rows appear while existing text is left alone.
		viewer.refresh(parent, false);
	}

	public void remove(PersonModel pm) {
		// A removal needs the same parent refresh as an addition.
		add(pm);
	}

}

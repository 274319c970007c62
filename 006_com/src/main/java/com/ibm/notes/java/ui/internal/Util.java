package com.ibm.notes.java.ui.internal;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Convenience utility methods.
 * 
 */
public class Util {

	/**
	 * Load selected objects that are an instance of the given class. For
	 * example, loadFromSelection(part, IActionFilter.class) will return the
	 * selected object, if it is an instance of IActionFilter. If the selected
	 * object is not an instanceof, it will then check against the adapter
	 * manager. If it still can't be adapted, return null. If there are multiple
	 * items selected, return the firstItem selected.
	 * 
	 * @param part
	 *            The part to get the current selection from.
	 * @param cls
	 *            The class to cast the result to.
	 * @return An object loaded from the adapter returning the given class.
	 */
	@SuppressWarnings("rawtypes")
	public static Object loadFromSelection(IWorkbenchPart part, Class cls) {
		if (part == null) {
			return null;
		}

		Object result = null;
		Object select = getSelection(part);
		if (select != null) {
			result = loadAdapterObject(select, cls);
			// cls.isInstance rejects an adapter of the wrong type, so the caller gets either null
			// or an instance of cls.
			if ((result == null) || (!cls.isInstance(result))) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Load an object adapted from the part itself that is an instance of the
	 * given class. The part is adapted directly or, failing that, through the
	 * adapter manager. If it can't be adapted, return null.
	 * 
	 * @param part
	 *            The part to adapt.
	 * @param cls
	 *            The class to cast the result to.
	 * @return An object loaded from the adapter returning the given class.
	 */
	@SuppressWarnings("rawtypes")
	public static Object loadFromPart(IWorkbenchPart part, Class cls) {

		if (part == null) {
			return null;
		}
		Object result = null;
		Object select = part;
		if (select != null) {
			result = loadAdapterObject(select, cls);
			if ((result == null) || (!cls.isInstance(result))) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Load selected objects that are an instance of the given class.
	 * 
	 * @param select
	 *            Object to be adapted;
	 * @param cls
	 *            Class of object to return.
	 * @return Adapted object.
	 */
	@SuppressWarnings("rawtypes")
	public static Object loadAdapterObject(Object select, Class cls) {
		Object result = null;

		// The object's own getAdapter is tried first; the platform adapter manager is asked only
		// when that gives null or the object is not IAdaptable, and loadAdapter may load a plug-in
		// to supply the adapter.
		if (select instanceof IAdaptable) {
			result = ((IAdaptable) select).getAdapter(cls);
		}

		if (result == null) {
			IAdapterManager imgr = Platform.getAdapterManager();
			if (imgr != null) {
				result = imgr.loadAdapter(select, cls.getName());
			}
		}

		return result;
	}

	/**
	 * Get the selection.
	 * 
	 * @param part
	 *            The part to get the current selection from.
	 * @return The first selected object... or null none are selected.
	 */
	public static Object getSelection(IWorkbenchPart part) {

		if (part == null) {
			return null;
		}

		Object result = null;
		// Assumes the part has a site; a part without a selection provider yields null.
		ISelectionProvider isp = part.getSite().getSelectionProvider();
		if (isp != null) {
			ISelection selection = isp.getSelection();
			result = getSelection(selection);
		}

		return result;

	}

	/**
	 * Get the selection from a selection. Do not use this for getting
	 * information about multi-selected elements, since it ignores items other
	 * then the first selected.
	 * 
	 * @param selection
	 *            The selection.
	 * @return The first selected object... or null none are selected.
	 */
	public static Object getSelection(ISelection selection) {
		if (selection == null) {
			return null;
		}

		Object result = null;

		// A non-structured selection is returned as the ISelection itself; an empty structured
		// selection yields null from getFirstElement, and any extra elements are ignored.
		if (!(selection instanceof IStructuredSelection)) {
			// Not a structured selection, return it as is.
			result = selection;
		} else {
			// elements
			IStructuredSelection es = (IStructuredSelection) selection;
			// first selected element
			result = es.getFirstElement();
		}
		return result;
	}
	
	/**
	 * Get the last focused part as tracked by the StateTracker.
	 * 
	 * @return The last focused part.
	 */
	public static IWorkbenchPart getPart(){
		
		// The first call creates the StateTracker, which registers workbench listeners, so it
		// needs a running workbench.
		StateTracker st = StateTracker.getInstance();
		
		return st.getPart();
		
	}

}

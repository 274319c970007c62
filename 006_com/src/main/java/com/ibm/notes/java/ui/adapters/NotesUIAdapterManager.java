/*
 * Adapter factory for the Notes UI element types. It does no conversion itself: each request is
 * passed to the object's own getAdapter.
 */
package com.ibm.notes.java.ui.adapters;

import com.ibm.notes.java.ui.documents.NotesUIDocument;
import com.ibm.notes.java.ui.views.NotesUIDocumentEntry;
import com.ibm.notes.java.ui.views.NotesUIView;
import com.ibm.notes.java.ui.views.NotesUIViewEntry;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Manages adpater factories for the UI elements.
 */
public class NotesUIAdapterManager implements IAdapterFactory {

	/**
	 * Objects that do not implement IAdaptable yield null, so only elements that adapt themselves
	 * can answer.
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		
		if (adaptableObject instanceof IAdaptable) {
			IAdaptable a = (IAdaptable) adaptableObject;
			return a.getAdapter(adapterType);
		}
		else {
			return null;
		}
	}

	/**
	 * The returned array lists the four types this factory answers for; requests for other types
	 * are not routed here.
	 */
	public Class[] getAdapterList() {
		return new Class [] {
			NotesUIDocument.class,
			NotesUIView.class,
			NotesUIViewEntry.class,
			NotesUIDocumentEntry.class,
		};
	}
	
}

package com.ibm.rcp.annotation.ui.preferences;

import com.ibm.rcp.annotation.internal.Messages;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.IDocumentContent;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Handle "hide" action in content context menu
 */
public class AnnotationHideAction extends Action {
	private IContentType type = null;

	/**
	 * Default constructor
	 * @param selection IStructuredSelection where selection contains an IContentType or IDocumentContent
	 */
	public AnnotationHideAction(ISelection selection) {
		super();
		// The type is resolved once, at construction. Without one the action is disabled and shows
		// the generic label.
		type = getType(selection);
		setEnabled(type != null);
		if (type == null) {
			setText(Messages.getString("AnnotationHideActionDelegate.StopRecognizingType")); //$NON-NLS-1$
		} else {
			String name = type.getName();
			setText(Messages.getString("AnnotationHideActionDelegate.StopRecognizing", new String[] { name })); //$NON-NLS-1$
		}
	}

	/**
	 * Handle "hide" action in content context menu
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		if (type != null) {
			// Stops recognition of the type by id in the default registry. Does nothing when no
			// type was found.
			ContentTypeRegistry.getDefault().setEnabled(type.getId(), false);
		}
	}

	/**
	 * Gets the type from the selected element
	 * @param selection ISelection selection
	 * @return IContentType type
	 */
	private IContentType getType(ISelection selection) {
		// Only the first element of a structured selection counts. It may be a content type, or
		// document content whose type is used.
		IContentType type = null;
		if (selection instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof IContentType) {
				type = (IContentType) element;
			} else if (element instanceof IDocumentContent) {
				type = ((IDocumentContent) element).getContentType();
			}
		}
		return type;
	}
}

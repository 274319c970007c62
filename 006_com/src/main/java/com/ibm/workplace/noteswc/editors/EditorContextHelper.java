package com.ibm.workplace.noteswc.editors;

import com.ibm.workplace.noteswc.NotesViewContext;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * Opens the windows of the mail client's designer in editors: the editor's input carries the
 * context of the client window, and the secondary id tells two windows of the same design apart.
 */
public class EditorContextHelper {

	private static final EditorContextHelper s_instance = new EditorContextHelper();

	public static EditorContextHelper getInstance() {
		return s_instance;
	}

	public IEditorPart showEditor(IWorkbenchPage page, String editorId, String secondaryId, NotesViewContext context, boolean activate)
			throws PartInitException {
		return page.openEditor(new ContextInput(secondaryId, context), editorId, activate);
	}

	/** The input of an editor that shows a client window. */
	private static class ContextInput implements IEditorInput {

		private final String secondaryId;

		private final NotesViewContext context;

		ContextInput(String secondaryId, NotesViewContext context) {
			this.secondaryId = secondaryId;
			this.context = context;
		}

		public boolean exists() {
			return false;
		}

		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.getMissingImageDescriptor();
		}

		public String getName() {
			return context.getTitle();
		}

		public IPersistableElement getPersistable() {
			return null;
		}

		public String getToolTipText() {
			return context.getTitle();
		}

		public <T> T getAdapter(Class<T> adapter) {
			return adapter.isInstance(context) ? adapter.cast(context) : null;
		}

		public boolean equals(Object o) {
			return o instanceof ContextInput && ((ContextInput) o).secondaryId.equals(secondaryId);
		}

		public int hashCode() {
			return secondaryId.hashCode();
		}
	}
}

/*
 * Pops up a context menu at the mouse pointer holding the object actions the workbench contributes
 * for a list of document contents. show gets the selection from ContentActionsRegistry and lets
 * the workbench's object action contributor fill a popup menu manager through a selection provider
 * that returns only that selection. It then opens the menu on the active window's shell.
 */
package com.ibm.rcp.content.actions;

import com.ibm.rcp.content.IDocumentContent;

import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ObjectActionContributorManager;

/**
 * Shows the actions contributed for document content (see ContentActionsRegistry) in a menu at
 * the cursor.
 */
@SuppressWarnings("restriction")
public class ContentActionsPart {

	/** Must be called in the UI thread; shows nothing when there is no content or active page. */
	public static void show(List<? extends IDocumentContent> contents) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (contents.isEmpty() || window == null || window.getActivePage() == null) {
			return;
		}
		final ISelection selection = ContentActionsRegistry.getDefault().getSelection(contents);
		MenuManager mgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// Object contributions without their own menu path go to the additions group, so the
		// marker must be in place before the contributions are added.
		mgr.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		ObjectActionContributorManager.getManager().contributeObjectActions(window.getActivePage().getActivePart(), mgr,
				new ISelectionProvider() {
					public void addSelectionChangedListener(ISelectionChangedListener listener) {
					}

					public void removeSelectionChangedListener(ISelectionChangedListener listener) {
					}

					public ISelection getSelection() {
						return selection;
					}

					public void setSelection(ISelection sel) {
					}
				}, new HashSet());
		Menu menu = mgr.createContextMenu(window.getShell());
		// The cursor location is in display coordinates, which is what setLocation takes for a
		// popup menu.
		menu.setLocation(menu.getDisplay().getCursorLocation());
		menu.setVisible(true);
	}
}

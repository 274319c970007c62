package com.ibm.rcp.ui.internal.presentations.dnd;

import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.STabItem;
import com.ibm.rcp.ui.internal.presentations.FolderStackPresentation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.internal.workbench.swt.AbstractPartRenderer;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

/**
 * Drag and drop of tabs between the tab folders of a window: a tab dragged from one hooked folder
 * and released over another moves its part to the stack of that folder.
 */
public class DDnDManager {

	/**
	 * The key under which a FolderStackPresentation tab keeps its part.
	 */
	private static final String TAB_PART = FolderStackPresentation.class.getName() + ".part"; //$NON-NLS-1$

	private final List<STabFolder> folders = new ArrayList<STabFolder>();

	private MUIElement dragged;

	private final Listener listener = new Listener() {
		public void handleEvent(Event event) {
			STabFolder folder = (STabFolder) event.widget;
			if (event.type == SWT.DragDetect) {
				STabItem item = folder.getItem(new Point(event.x, event.y));
				dragged = item != null ? (MUIElement) item.getData(TAB_PART) : null;
			} else if (event.type == SWT.MouseUp && dragged != null) {
				MUIElement element = dragged;
				dragged = null;
				STabFolder target = findFolder(event.display.getCursorControl());
				if (target != null && target != folder) {
					drop(element, target);
				}
			} else if (event.type == SWT.Dispose) {
				folders.remove(folder);
			}
		}
	};

	/**
	 * Lets the tabs of the folder be dragged to the other hooked folders, and receive theirs.
	 */
	public void hook(STabFolder tabFolder) {
		if (folders.contains(tabFolder)) {
			return;
		}
		folders.add(tabFolder);
		tabFolder.addListener(SWT.DragDetect, listener);
		tabFolder.addListener(SWT.MouseUp, listener);
		tabFolder.addListener(SWT.Dispose, listener);
	}

	private STabFolder findFolder(Control control) {
		for (Control c = control; c != null; c = c.getParent()) {
			if (c instanceof STabFolder && folders.contains(c)) {
				return (STabFolder) c;
			}
		}
		return null;
	}

	/**
	 * Moves the element to the stack whose widget holds the folder (folder, presentation wrapper,
	 * stack widget).
	 */
	@SuppressWarnings("unchecked")
	private void drop(MUIElement element, STabFolder target) {
		Control stackWidget = target.getParent().getParent();
		Object stack = stackWidget != null ? stackWidget.getData(AbstractPartRenderer.OWNING_ME) : null;
		if (stack instanceof MElementContainer && element.getParent() != stack) {
			EModelService modelService = PlatformUI.getWorkbench().getService(EModelService.class);
			MElementContainer<MUIElement> container = (MElementContainer<MUIElement>) stack;
			modelService.move(element, container);
			container.setSelectedElement(element);
		}
	}
}

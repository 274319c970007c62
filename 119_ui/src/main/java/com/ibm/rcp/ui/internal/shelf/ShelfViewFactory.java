package com.ibm.rcp.ui.internal.shelf;

import com.ibm.rcp.ui.shelf.IShelfViewReference;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.internal.ViewReference;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.registry.ViewDescriptor;
import org.eclipse.ui.views.IViewDescriptor;
import org.eclipse.ui.views.IViewRegistry;

/**
 * Creates the views of a shelf page. Each view is a part of the page's hidden shelf container in
 * the window model (tagged "shelfpart", so the personality renders it for the shelf), with a view
 * reference that is an {@link IShelfViewReference}. The saved state of the views is handed to them
 * when they are created again.
 */
public class ShelfViewFactory {

	private static final String TAG_VIEW = "view"; //$NON-NLS-1$

	private static final String TAG_ID = "id"; //$NON-NLS-1$

	private static final String TAG_VIEW_STATE = "viewState"; //$NON-NLS-1$

	private static final String MEMENTO_KEY = "memento"; //$NON-NLS-1$

	private final WorkbenchPage page;

	private final MPartSashContainer container;

	private final IViewRegistry registry;

	/**
	 * Compound view id to its reference.
	 */
	private final Map views = new LinkedHashMap();

	/**
	 * Compound view id to the saved state of the view, as persisted part state.
	 */
	private final Map savedStates = new HashMap();

	private static class ShelfViewReference extends ViewReference implements IShelfViewReference {
		ShelfViewReference(IEclipseContext windowContext, IWorkbenchPage page, MPart part, ViewDescriptor descriptor) {
			super(windowContext, page, part, descriptor);
		}
	}

	public ShelfViewFactory(WorkbenchPage page, MPartSashContainer container, IViewRegistry registry) {
		this.page = page;
		this.container = container;
		this.registry = registry;
	}

	public WorkbenchPage getWorkbenchPage() {
		return page;
	}

	/**
	 * @return the part of a compound id before ":", e.g. "view" for "view:2"
	 */
	public static String extractPrimaryId(String compoundId) {
		int i = compoundId.indexOf(':');
		return i == -1 ? compoundId : compoundId.substring(0, i);
	}

	/**
	 * @return the part of a compound id after ":", or <code>null</code> if there is none
	 */
	public static String extractSecondaryId(String compoundId) {
		int i = compoundId.indexOf(':');
		return i == -1 ? null : compoundId.substring(i + 1);
	}

	/**
	 * Creates the view, or returns its reference if it already exists.
	 *
	 * @param parent the shelf control the view is shown in
	 */
	public IViewReference createView(String primaryId, String secondaryId, Control parent) throws PartInitException {
		String compoundId = secondaryId == null ? primaryId : primaryId + ":" + secondaryId; //$NON-NLS-1$
		IViewReference ref = getView(compoundId);
		if (ref != null) {
			return ref;
		}
		IViewDescriptor desc = registry.find(primaryId);
		if (desc == null) {
			throw new PartInitException(NLS.bind(WorkbenchMessages.ViewFactory_couldNotCreate, primaryId));
		}
		IEclipseContext windowContext = ((WorkbenchWindow) page.getWorkbenchWindow()).getModel().getContext();
		MPart part = windowContext.get(EPartService.class).createPart(primaryId);
		if (part == null) {
			throw new PartInitException(NLS.bind(WorkbenchMessages.ViewFactory_couldNotCreate, primaryId));
		}
		part.setElementId(compoundId);
		part.getTags().add("shelfpart"); //$NON-NLS-1$
		String state = (String) savedStates.remove(compoundId);
		if (state != null) {
			part.getPersistedState().put(MEMENTO_KEY, state);
		}
		ViewReference viewRef = new ShelfViewReference(windowContext, page, part, (ViewDescriptor) desc);
		// the reference reaches the view through the part context once the part is rendered
		viewRef.subscribe();
		page.addViewReference(viewRef);
		views.put(compoundId, viewRef);
		container.getChildren().add(part);
		return viewRef;
	}

	public IViewReference getView(String compoundId) {
		return (IViewReference) views.get(compoundId);
	}

	public ViewReference[] getViews() {
		return (ViewReference[]) views.values().toArray(new ViewReference[views.size()]);
	}

	/**
	 * Disposes the view of the reference and removes its part from the shelf container.
	 */
	public void releaseAllViewsForRef(ViewReference ref) {
		views.values().remove(ref);
		MPart part = ref.getModel();
		part.setToBeRendered(false);
		container.getChildren().remove(part);
	}

	/**
	 * Writes the state of the view under a "view" child of the memento.
	 */
	public void saveViewState(IMemento memento, ViewReference ref, MultiStatus res) {
		IMemento viewMemento = memento.createChild(TAG_VIEW);
		String secondaryId = ref.getSecondaryId();
		viewMemento.putString(TAG_ID, secondaryId == null ? ref.getId() : ref.getId() + ":" + secondaryId); //$NON-NLS-1$
		IViewPart view = ref.getView(false);
		if (view != null) {
			try {
				view.saveState(viewMemento.createChild(TAG_VIEW_STATE));
			} catch (RuntimeException e) {
				res.add(new Status(IStatus.ERROR, "com.ibm.rcp.ui", //$NON-NLS-1$
						NLS.bind(WorkbenchMessages.ViewFactory_couldNotCreate, ref.getId()), e));
			}
		}
	}

	/**
	 * Keeps the view states saved by {@link #saveViewState}, for the views created afterwards.
	 */
	public void restoreState(IMemento memento) {
		IMemento[] children = memento.getChildren(TAG_VIEW);
		for (int i = 0; i < children.length; i++) {
			String id = children[i].getString(TAG_ID);
			IMemento state = children[i].getChild(TAG_VIEW_STATE);
			if (id != null && state != null) {
				XMLMemento root = XMLMemento.createWriteRoot(TAG_VIEW);
				root.putMemento(state);
				StringWriter writer = new StringWriter();
				try {
					root.save(writer);
					savedStates.put(id, writer.toString());
				} catch (IOException e) {
					// a state that cannot be written is not restored
				}
			}
		}
	}
}

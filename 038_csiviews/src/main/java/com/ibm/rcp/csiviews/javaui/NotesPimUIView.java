/*
 * Serves a CSIViewPart through the Notes UI view adapter API. Listener registration, the selection
 * provider, preview-pane state, cursor and perspective handling are all passed to the part. When a
 * selection event needs reporting, createChangeEvent sorts the selected summaries by collection
 * position. It wraps them in a ViewEntryCollectionData tagged with the folder's runtime id and the
 * store's unique id. A busy cursor is created lazily and disposed together with the active
 * viewer's control.
 */
package com.ibm.rcp.csiviews.javaui;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.notes.java.api.data.NotesViewData;
import com.ibm.notes.java.ui.adapters.NotesUIViewAdapter;
import com.ibm.notes.java.ui.events.ViewEntryChangeEvent;
import com.ibm.notes.java.ui.internal.views.NotesUIViewEntryCollectionImpl;
import com.ibm.notes.java.ui.internal.views.ViewEntryCollectionData;
import com.ibm.notes.java.ui.internal.views.ViewIPCRequestType;
import com.ibm.notes.java.ui.views.NotesUIViewColumn;
import com.ibm.notes.java.ui.views.NotesUIViewEntry;
import com.ibm.notes.java.ui.views.NotesUIViewEntryCollection;
import com.ibm.notes.runtimemap.types.IRuntimeKey;
import com.ibm.rcp.csiviews.providers.ICSILabelProvider;
import com.ibm.rcp.csiviews.util.DesignColumnElements;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.ICollectionContentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lotus.domino.NotesException;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class NotesPimUIView extends NotesUIViewAdapter {

	
	/**
	 * Frees the cursor that setBusyState may have created, once the viewer control it was shown on
	 * goes away. A cursor that is already disposed is skipped.
	 */
	private DisposeListener activeViewerControlListener = new DisposeListener() {

		public void widgetDisposed(DisposeEvent e) {
			if (halfBusy != null && halfBusy.isDisposed() == false) {
				halfBusy.dispose();
			}
		}

	};

	private IDocumentStoreKey	key;
	private CSIViewPart			part;

	private Cursor				halfBusy;

	/**
	 * Used by createChangeEvent to put selected entries into collection-position order.
	 */
	private Comparator documentSummaryComparator;
	
	/**
	 * Notes view adapter backed by a CSI view part.
	 * 
	 * @param part	the CSIViewPart
	 * 
	 * @param storeKey	the document store key
	 */
	public NotesPimUIView(CSIViewPart part, IDocumentStoreKey storeKey) {
		super(part);
		
		this.key = storeKey;
		this.part = part;
		
		documentSummaryComparator = new DocumentSummaryComparator();

		// Listeners are attached in the constructor, so they are registered once for each adapter
		// instance. The factory caches one instance for each folder key.
		this.part.getActiveViewer().getControl().addDisposeListener(
				activeViewerControlListener);
		
		// The deferred selection listener and the close listener are inherited fields. Through
		// addDeferredSelectionListener they end up on the part itself.
		this.addDeferredSelectionListener(this.selectionListener);
		this.addCloseListener(this.closeListener);
	}

	protected void addFolderChangeListener(Listener handler) {
		part.addFolderChangeListener(handler);
	}

	/**
	 * Closes the whole perspective the part belongs to, saving parts and closing the page if it
	 * empties. Nothing happens when the part has no page or no perspective descriptor.
	 */
	public void close() {
		
		IWorkbenchPage page = this.part.getSite().getPage();
		if(page != null) {
			IPerspectiveDescriptor perDescr = part.getPerspectiveDescriptor();
			if(perDescr != null) {
				page.closePerspective(perDescr, true, true);
			}
		}
		
	}

	/**
	 * Returns null for non-summaries, for category rows and for summaries whose URL is null or
	 * empty. Only real documents yield a URL.
	 */
	protected String getDocumentUrl(Object obj) {

		if (obj instanceof DocumentSummary) {

			DocumentSummary doc = (DocumentSummary) obj;

			if (doc.isCategory()) {
				return null;
			}

			String url = doc.getUrl();
			if (url != null && url.length() > 0) {
				return url;
			}

		}
		return null;
		
	}

	/**
	 * The command is the store key's unique id. The factory only builds this adapter for keys
	 * whose unique id is non-empty.
	 */
	protected Object getCommand() {
		return this.key.getUniqueId();
	}

	public ISelectionProvider getSelectionProvider() {
		return part.getActiveViewer();
	}

	/**
	 * Returns the URL of the active view. i.e. rcpeim://names.nsf
	 * 
	 * @return the URL of the active view
	 */
	public String getUrl() {
		// Returns an empty string, not null, when the part has no runtime folder.
		String url = "";
		if (part.getRuntimeFolder() != null) {
			url = part.getRuntimeFolder().getBookmarkUrl();
		}
		return url;
	}

	protected void removeFolderChangeListener(Listener handler) {
		part.removeFolderChangeListener(handler);
	}

	@Override
	public void activate() {
		// The superclass runs first. Then the part's perspective is switched to only if it differs
		// by reference from the current one, and the part is activated only if it isn't already
		// the active part.
		super.activate();
		
		IWorkbenchPage page = this.part.getSite().getPage();
		if(page != null) {
			
			IWorkbenchPart activePart = page.getActivePart();
			IPerspectiveDescriptor perDescr = part.getPerspectiveDescriptor();
			IPerspectiveDescriptor currPer = page.getPerspective();
			if(perDescr != null && currPer != perDescr) {
				page.setPerspective(perDescr);
			}
			if(part != activePart) {
				page.activate(this.part);
			}
		}
		
	}

	/**
	 * Columns come only from a CSITableViewer, whose label provider is cast to ICSILabelProvider.
	 * Any other viewer yields an empty list. Each column index is its zero-based place in the
	 * design column list.
	 */
	public List<NotesUIViewColumn> getColumns() {

		List<NotesUIViewColumn> columns = new ArrayList<NotesUIViewColumn>();

		AsyncStructuredViewer viewer = part.getActiveViewer();
		if (viewer instanceof CSITableViewer) {

			ICSILabelProvider la = ((ICSILabelProvider) ((CSITableViewer) viewer)
					.getLabelProvider());
			List list = la.getDesignElements().getDesignColumnList();
			int idx = 0;
			for (Object obj : list) {
				DesignColumnElements ce = (DesignColumnElements) obj;
				columns.add(new NotesPimUIViewColumn(ce, idx));
				idx++;
			}

		}
		return columns;

	}

	/**
	 * The count comes from the part's collection model, not from the viewer selection. It tells
	 * whether a selection without a gutter really holds documents.
	 */
	private int getSelectedDocumentCount() {

		return part.getCSICollectionModel().getSelectedDocumentCount();

	}

	private ICollectionContentProvider getCollectionContentProvider() {

		ICollectionContentProvider provider = null;

		IContentProvider p = part.getActiveViewer().getContentProvider();

		if (p instanceof ICollectionContentProvider) {
			provider = (ICollectionContentProvider) p;
		}

		return provider;

	}

	/**
	 * Returns -1 when the active viewer's content provider is not a collection content provider.
	 * The -1 keeps "unknown" apart from an empty view.
	 */
	private int getViewEntriesCount() {
		int count = -1;
		ICollectionContentProvider provider = getCollectionContentProvider();
		if (provider != null) {
			count = provider.getTotalCount();
		}

		return count;

	}

	/**
	 * Returns the viewer's top item only when its position string parses as the integer 1 and it
	 * is a NotesUIViewEntry. A non-integer position, as for a category, makes the parse throw, and
	 * the result stays null.
	 */
	private NotesUIViewEntry getFirstEntryInView() {
		Object obj = part.getActiveViewer().getTopData();

		NotesUIViewEntry firstCollectionEntry = null;

		if (obj instanceof DocumentSummary) {
			DocumentSummary docSummary = (DocumentSummary) obj;
			CollectionPosition pos = docSummary.getPosition();
			String test = pos.toString();
			int posInt = -1;
			try {
				posInt = Integer.valueOf(test).intValue();
				if (posInt == 1 && docSummary instanceof NotesUIViewEntry) {
					// its the first entry
					firstCollectionEntry = (NotesUIViewEntry) docSummary;
				}
			}
			catch (NumberFormatException e1) {
				// eat it - this is a cat view where the top data item is a
				// category
				// there is no meaningful top data object
				;
			}
		}

		return firstCollectionEntry;

	}

	private boolean isGutterEnabled() {

		return part.getActiveViewer().isGutterEnabled();

	}

	private NotesUIViewEntry getFirstSelectedEntry(ISelection selection) {
		
		NotesUIViewEntry firstSelectedEntry = null;

		if (selection instanceof IStructuredSelection) {
			IStructuredSelection sel = (IStructuredSelection) selection;

			// The condition reduces to "gutter enabled, or at least one selected document". So
			// without a gutter and with zero selected documents, no first entry is reported even
			// if the selection has elements.
			if ((isGutterEnabled() == false && getSelectedDocumentCount() > 0)
					|| isGutterEnabled()) {

				Object obj;
				obj = sel.getFirstElement();
				if (obj instanceof NotesUIViewEntry) {
					firstSelectedEntry = (NotesUIViewEntry) obj;
				}
			}
		}
		return firstSelectedEntry;
		
	}

	/**
	 * Null when the runtime folder does not implement IRuntimeKey.
	 */
	private String getRuntimeId() {

		String runtimeID = null;
		IRuntimeFolder folder = this.part.getRuntimeFolder();
		if (folder instanceof IRuntimeKey) {
			runtimeID = ((IRuntimeKey) folder).getRuntimeId();
		}
		return runtimeID;

	}

	/**
	 * Reads the key from the part, not from the key field passed to the constructor.
	 */
	private String getHeadlessDbId() {

		// there will always be a document store given the ctor
		// therefore we don't have to check for null
		return this.part.getDocumentStoreKey().getUniqueId();
		
	}

	protected ViewEntryChangeEvent createChangeEvent(ISelection selection,
			ViewIPCRequestType entryRequestType) {

		if(selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;

			// Sorts the list returned by toList, so the collection built next sees entries in
			// position order rather than click order.
			Collections.sort(ssel.toList(), this.documentSummaryComparator);
			
			// createCollectionData already sets both ids. They are set again here on the same data
			// object.
			ViewEntryCollectionData data = createCollectionData(ssel, entryRequestType);
			
			String runtimeID = getRuntimeId();
			String headlessID = getHeadlessDbId();
			data.setHeadlessDbId(headlessID);
			data.setRuntimeId(runtimeID);

			NotesUIViewEntryCollection entries = new NotesUIViewEntryCollectionImpl(data);

			return new ViewEntryChangeEvent(entries);
		}
		return null;
	
	}

	/**
	 * The part stores a collapsed flag, so visibility is its negation. showPreviewPane inverts it
	 * back the same way.
	 */
	public boolean isPreviewPaneVisible() {
		return !part.getPreviewCollapsed();
	}

	public void showPreviewPane(boolean show) {
		part.setPreviewCollapsed(!show);
		
	}

	/**
	 * Only the SELECTED_ENTRIES and ACTIONABLE_ENTRIES request types produce data. Every other
	 * type returns null.
	 */
	protected ViewEntryCollectionData createCollectionData(
			IStructuredSelection ssel, ViewIPCRequestType type) {
		
		ViewEntryCollectionData collectionData = null;
		
		if (type == ViewIPCRequestType.SELECTED_ENTRIES
				|| type == ViewIPCRequestType.ACTIONABLE_ENTRIES) {
			// The gutter flag and the selected document count are captured from the viewer at the
			// moment the data is built.
			collectionData = new ViewEntryCollectionData(ssel,
					getFirstSelectedEntry(ssel), getSelectedDocumentCount(),
					type, part.getActiveViewer().isGutterEnabled(), this);
		}
		
		if(collectionData != null) {
			String runtimeID = getRuntimeId();
			String headlessID = getHeadlessDbId();
			collectionData.setRuntimeId(runtimeID);
			collectionData.setHeadlessDbId(headlessID);
		}
		return collectionData;
	
	}

	/**
	 * The app-starting cursor is built on the workbench display the first time it is needed, and
	 * rebuilt if it has been disposed. After that the same instance is reused. Passing false
	 * resets the part to the default cursor by setting null.
	 */
	public void setBusyState(boolean state) {

		if (state) {
			if (halfBusy == null || halfBusy.isDisposed()) {
				Display display = PlatformUI.getWorkbench().getDisplay();
				halfBusy = new Cursor(display, SWT.CURSOR_APPSTARTING);
			}
			part.setCursor(halfBusy);
		} else {
			part.setCursor(null);
		}

	}

	@Override
	public NotesViewData getViewData() {
		
		// Starts from the superclass data. The name and aliases are then replaced with the runtime
		// folder's values, but only where the folder supplies them.
		NotesViewData data = super.getViewData();
		
		try {
			if (data != null) {
				IRuntimeFolder folder = this.part.getRuntimeFolder();
				if (folder != null) {
					String viewName = folder.getViewName();
					if (viewName != null) {
						data.setName(viewName);
					}
					List aliases = folder.getViewAliases();
					if (aliases != null) {
						data.setAliases(aliases);
					}
				}
			}
			return data;
		} catch (NotesException ne) {
			return null;
		}
		
	}

	/**
	 * Listeners go onto the part, so they receive the part's deferred selection events rather than
	 * raw viewer events.
	 */
	protected void addDeferredSelectionListener(ISelectionChangedListener listener) {
		part.addDeferredSelectionListener(listener);
	}

	protected void removeDeferredSelectionListener(ISelectionChangedListener listener) {
		part.removeDeferredSelectionListener(listener);
	}
	

	protected NotesUIViewEntryCollection createNotesUIViewEntryCollection(ViewEntryCollectionData data) {
		return new NotesUIViewEntryCollectionImpl(data);
	}
	
}

/*
 * Wraps an Eclipse workbench part as a Notes view. Subclasses supply the URL, selection provider,
 * command target and entry-collection builders, while this class keeps the listener lists, answers
 * adapter requests and sends command requests. Selection changes pass through selectionListener,
 * which builds an actionable-entries event, caches its collection and passes it to the view-entry
 * listeners. Close listeners depend on one folder-change listener that is registered lazily and
 * removed once it fires. activate, print and the preview toggle are each sent as XML command
 * requests to the Notes service, aimed at the target from getCommand.
 */
package com.ibm.notes.java.ui.adapters;

import com.ibm.notes.java.api.data.NotesDatabaseData;
import com.ibm.notes.java.api.data.NotesViewData;
import com.ibm.notes.java.ui.events.ViewEntryChangeEvent;
import com.ibm.notes.java.ui.internal.Activator;
import com.ibm.notes.java.ui.internal.views.ViewEntryCollectionData;
import com.ibm.notes.java.ui.internal.views.ViewIPCRequestType;
import com.ibm.notes.java.ui.listeners.ViewEntryListener;
import com.ibm.notes.java.ui.views.NotesUIView;
import com.ibm.notes.java.ui.views.NotesUIViewEntryCollection;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lotus.domino.NotesException;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Base adapter for Notes views
 */
public abstract class NotesUIViewAdapter implements NotesUIView {

	
	private IWorkbenchPart view;
	/**
	 * Non-null only while at least one close listener has been added since the last close
	 * notification.
	 */
	private Listener changeListener = null;
	private List<ViewEntryListener> viewEntryListeners = new ArrayList<ViewEntryListener>();
	/**
	 * Cache read by getActionableEntries; the selection listener replaces it on each selection
	 * change.
	 */
	private NotesUIViewEntryCollection currentActionableEntries;
	protected ISelectionChangedListener selectionListener =new  ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			// The cache is updated before the listeners run, so a listener calling
			// getActionableEntries sees the new collection.
			ViewEntryChangeEvent e = createChangeEvent(event.getSelection(), ViewIPCRequestType.ACTIONABLE_ENTRIES);
			setCurrentActionableEntries(e.getCollection());
			notifySelectionListeners(e);
		}
	};
	/** Detaches the selection listener when the view closes */
	protected Listener closeListener = new Listener() {
		public void handleEvent(Event event) {
			removeDeferredSelectionListener(selectionListener);
		}
	};

	
	public NotesUIViewAdapter(IWorkbenchPart view) {
		this.view = view;
	}
	
	
	
	public void activate() {
		
		cmd(0, true);
		
	}
	
	
	public IWorkbenchWindow getWindow() {
		return view.getSite().getWorkbenchWindow();
	}
	
	
	public abstract void close();
	
	
	public String getTitle() {
		return view.getTitle();
	}
	
	
	public abstract String getUrl();
	
	public abstract ISelectionProvider getSelectionProvider();
	
	
	public NotesViewData getViewData() {
		try {
			// If the URL cannot be parsed into view data, the NotesException is printed and null
			// is returned, so callers must handle null.
			return new NotesViewData(getUrl());
		} catch (NotesException e) {
			e.printStackTrace();
			return null;
		}
	}

	
	protected abstract String getDocumentUrl(Object element);
	
	protected abstract ViewEntryChangeEvent createChangeEvent( ISelection selection, ViewIPCRequestType requestType );
	

	public void print() {
		cmd(COMMON_CMD_FILE_PRINT/*cmd*/, false);
	}

	protected abstract void addDeferredSelectionListener(ISelectionChangedListener listener);
	protected abstract void removeDeferredSelectionListener(ISelectionChangedListener listener);
	
	public void addViewEntryListener(ViewEntryListener viewListener) {
		synchronized (viewEntryListeners) {
			this.viewEntryListeners.add(viewListener);
		}
	}

	public void removeViewEntryListener(ViewEntryListener viewListener) {
		synchronized (viewEntryListeners) {
			this.viewEntryListeners.remove(viewListener);
		}
	}

	/**
	 * Iterates over a copy because a listener may add or remove listeners during the callback. The
	 * lock is reentrant on the same thread, so that does not deadlock, and the copy avoids a
	 * ConcurrentModificationException.
	 */
	protected void notifySelectionListeners(ViewEntryChangeEvent e) {
		synchronized(viewEntryListeners) {
			Iterator iter = new ArrayList<ViewEntryListener>(viewEntryListeners).iterator();
			while (iter.hasNext()) {
				ViewEntryListener l = (ViewEntryListener) iter.next();
				l.actionableEntriesChanged(e);
			}
		}
	}

	protected abstract void addFolderChangeListener(Listener listener);
	protected abstract void removeFolderChangeListener(Listener listener);
	
	

	private List closeListeners = new ArrayList();
	private static final int DB_CMD_SHOW_PREVIEW = 1074135081;
	private static final int COMMON_CMD_FILE_PRINT = 1610612759;
	
	
	public void addCloseListener(Listener listener) {
		
		synchronized(closeListeners) {
			// The folder-change listener is created and registered only for the first close
			// listener. Later additions just join the list.
			if (this.changeListener == null) {
				this.changeListener = new Listener() {
					public void handleEvent(Event event) {
						notifyCloseListeners(event);
						
					}
				};
				
				addFolderChangeListener(changeListener);

			}
			closeListeners.add(listener);
		}
	}
	
	
	public void removeCloseListener(Listener listener) {
		
		synchronized(closeListeners) {
			closeListeners.remove(listener);
		}
	}
	
	
	private void notifyCloseListeners(Event e) {
		
		synchronized(closeListeners) {
			
			// The copy lets a close listener call removeCloseListener while it is being notified.
			List la = new ArrayList(closeListeners);
			Iterator iter = la.iterator();
			while(iter.hasNext()) {
				Listener l = (Listener) iter.next();
				l.handleEvent(e);
			}
			// Close notification fires once. The list is cleared and the folder-change listener is
			// detached, so a later addCloseListener registers a fresh one.
			closeListeners.clear();
			
			if (this.changeListener != null) {
				removeFolderChangeListener(changeListener);
				changeListener = null;
			}
		}
	}
	
	
	protected abstract Object getCommand();
	

	
	/**
	 * getCommand decides the target. A String selects a subprogram target, and an Integer or Long
	 * selects a handle target. Any other value, including null, leaves the target unset, but the
	 * request is still sent. The message is posted with no reply holder, so cmd never waits for a
	 * result.
	 */
	private void cmd(int cmd, boolean sync) {
		ExecuteCommandRequest cmdCmd = new ExecuteCommandRequest(cmd);
		Object id = getCommand();
		if (id instanceof String) {
			cmdCmd.setTargetSubprogram((String) id, sync);
		}
		else if (id instanceof Integer) {
			cmdCmd.setTargetHandle(((Integer)id).intValue(), sync);
		}
		else if (id instanceof Long) {
			cmdCmd.setTargetHandle(((Long)id), sync);
		}
		String xmlString = cmdCmd.toXmlString();
		
		Activator.getDefault().getNotesService().postMessage(xmlString);
	}
	

	
	protected void setCurrentActionableEntries(NotesUIViewEntryCollection	entries) {
		this.currentActionableEntries = entries;
	}
	


	protected abstract ViewEntryCollectionData createCollectionData(IStructuredSelection selection, ViewIPCRequestType requestType);
	
	public NotesUIViewEntryCollection getActionableEntries() {
		// The collection is built from the current selection only on the first call with no cache.
		// After that the cached value is returned until the selection listener or
		// setCurrentActionableEntries replaces it. If the selection is not structured, null is
		// returned and nothing is cached.
		if (this.currentActionableEntries == null) {
			ISelection s = this.getSelectionProvider().getSelection();
			if (s instanceof IStructuredSelection) {
				IStructuredSelection selection = (IStructuredSelection) s;
				this.currentActionableEntries = createNotesUIViewEntryCollection(createCollectionData(selection, ViewIPCRequestType.ACTIONABLE_ENTRIES));
			}
		}
		return this.currentActionableEntries;
	}
	
	
	protected abstract NotesUIViewEntryCollection createNotesUIViewEntryCollection(ViewEntryCollectionData data);

	public abstract void setBusyState(boolean state);
	
	protected void executeTogglePreviewCmd() {
		cmd(DB_CMD_SHOW_PREVIEW, false);
	}
	
	/**
	 * Gets relevant adapters. The following adapters are supported by this editor: <br/>
	 * <ul> 
	 * 	<li> {@link NotesViewData} The view that this editor is displaying</li>
	 *  <li> {@link NotesDatabaseData} The database that the view in this editor belongs to</li>
	 *  <li> {@link NotesUIView} The view page in this editor</li>
	 * </ul>
	 * @param adapterType The class of the adapter to retrieve
	 */
	public Object getAdapter(Class adapterType) {
		// When getViewData returns null, this check falls through the remaining checks and the
		// method ends with null.
		if (adapterType.equals(NotesDatabaseData.class)) {
			NotesViewData viewData = getViewData();
			if (viewData != null) {
				return viewData.getDatabaseData();
			}
		}
		
		if (adapterType.equals(NotesViewData.class)) {
			return getViewData();
		}
		
		// Returns this adapter itself, which lets NotesUIAdapterManager resolve NotesUIView
		// through this method.
		if (adapterType.equals(NotesUIView.class)) {
			return this;
		}
		
		return null;
	}
	

}

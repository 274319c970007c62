/*
 * Wraps a ViewEntryCollectionData and loads its entries from the Notes client on demand. The
 * constructor marks the collection open at once when no fetch is needed. Otherwise open()
 * schedules a background Job that calls runOpenJob under MUTEX. runOpenJob sends the request XML,
 * parses the reply into entries and marks the collection open. Callers learn the outcome only
 * through the listener's CollectionOpenedEvent. Until the collection is open, both iterators
 * return null.
 */
package com.ibm.notes.java.ui.internal.views;

import com.ibm.notes.java.ui.events.CollectionOpenedEvent;
import com.ibm.notes.java.ui.internal.Activator;
import com.ibm.notes.java.ui.listeners.CollectionOpenListener;
import com.ibm.notes.java.ui.views.NotesUIDocumentEntry;
import com.ibm.notes.java.ui.views.NotesUIViewEntry;
import com.ibm.notes.java.ui.views.NotesUIViewEntryCollection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import lotus.domino.NotesException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.ui.progress.UIJob;

/**
 * Implementation of NotesUIViewEntryCollection.
 * 
 */
public class NotesUIViewEntryCollectionImpl implements NotesUIViewEntryCollection {

	private static final String OPEN_ERROR = "An error occurred while opening the collection.";
	
	/**
	 * Set only by the constructor or by a successful load, so a failed or never-started load
	 * leaves the collection closed.
	 */
	private boolean open = false;
	private ViewEntryCollectionData collectionData;
	private Set<NotesUIViewEntry> entries;
	/**
	 * Document-only view of entries, built lazily on the first documentIterator call while open
	 * and reused afterwards; entries is never replaced once open.
	 */
	private Set<NotesUIDocumentEntry> docList;

	//Mutex to ensure only one open occurs at a time
	private Object MUTEX = new Object();


	/**
	 * Busy state is toggled through UI jobs because the view adapter is changed on the UI thread.
	 */
	private UIJob halfBusyJob = new UIJob("Set Half Busy Cursor") {
		public IStatus runInUIThread(IProgressMonitor monitor) {
			collectionData.getViewAdapter().setBusyState(true);
			return Status.OK_STATUS;
		}
	};

	private UIJob undoHalfBusyJob = new UIJob("Undo Half Busy Cursor") {
		public IStatus runInUIThread(IProgressMonitor monitor) {
			collectionData.getViewAdapter().setBusyState(false);
			return Status.OK_STATUS;
		}
	};

	/**
	 * Turns the busy state on when the open job is about to run and off when it finishes, whether
	 * it succeeded or not.
	 */
	private JobChangeAdapter halfBusyJobChangeAdapter = new JobChangeAdapter() {
		public void done(IJobChangeEvent event) {
			undoHalfBusyJob.schedule();
		}
		public void aboutToRun(IJobChangeEvent event) {
			halfBusyJob.schedule();
		}
	};

	public NotesUIViewEntryCollectionImpl(ViewEntryCollectionData collectionData) {
		this.collectionData = collectionData;
		// With no entries, or when every counted entry survives UNID de-duplication, no fetch is
		// needed. Example: three selected documents with distinct UNIDs and size 3 open
		// immediately. If two share a UNID, the unique set holds 2, not 3, so entries are fetched
		// on open().
		if ((this.collectionData.getSize() == 0) || (this.collectionData.getSize() == this.collectionData.getUniqueSelectionEntriesSet().size())) {
			this.open = true;
			if (this.collectionData.getSize() > 0)
				this.entries = this.collectionData.getUniqueSelectionEntriesSet();
			else
				this.entries = new LinkedHashSet<NotesUIViewEntry>();
		}
	}

	@SuppressWarnings("unchecked")
	public Iterator<NotesUIDocumentEntry> documentIterator() {
		// Ensure it is always in the same order.
		if (isOpen() && this.entries != null) {
			if (this.docList == null) {
				this.docList = new LinkedHashSet<NotesUIDocumentEntry>();
				for (Object document : this.entries) {
					if (document instanceof NotesUIDocumentEntry) {
						this.docList.add((NotesUIDocumentEntry) document);
					}
				}
			}
			return docList.iterator();
		}
		return null;
	}

	public NotesUIViewEntry getFirstEntry() {
		if ((this.entries != null) && (!this.entries.isEmpty()) && (this.size() > 0)) {
			Object firstEntry = entries.toArray()[0];
			if (firstEntry instanceof NotesUIViewEntry) {
				return (NotesUIViewEntry)firstEntry;
			}
		}
		// Falls back to the first entry supplied with the collection data when no entries have
		// been loaded.
		return this.collectionData.getFirstEntry();
	}

	public boolean isOpen() {
		return this.open;
	}

	private void setOpen(boolean open) {
		this.open = open;
	}

	@SuppressWarnings("unchecked")
	public Iterator<NotesUIViewEntry> iterator() {
		if (isOpen() && this.entries != null)
			return entries.iterator();
		return null;
	}

	protected ViewReaderWrapper createViewReaderWrapper(InputStream message) throws ClassNotFoundException {
		return new ViewReaderWrapper(message);
	}
	
	private void runOpenJob(CollectionOpenListener listener) {
		// Mutex to ensure only one opening job runs at a time.
		synchronized(MUTEX) {
			CollectionOpenedEvent event;
			// The collection is marked open only once its entries are loaded, so a failed request
			// is sent again on the next open.
			if (!this.isOpen()) { // Isn't open
				ViewEntryCollectionRequest request = this.collectionData.getRequest();
				// The reply array has three slots, and only the third is parsed as the message
				// body.
				byte[][] response = new byte[3][];
				try {
					Activator.getDefault().getNotesService().sendExtendedMessage(request.toXML(), new byte[0], response);
					InputStream message = new ByteArrayInputStream(response[2]);
					ViewReaderWrapper reader = createViewReaderWrapper(message);
					ViewReaderError error = reader.getError();
					// A reader-reported error becomes a NotesException carrying the reader's
					// message, and the collection stays closed.
					if (error.getError()) {
						NotesException ne = new NotesException(4000, error.getErrorMessage());
						event = new CollectionOpenedEvent(this, ne);
					} else {
						Set<NotesUIViewEntry> entries = reader.getDocumentSummaries();
						// An empty reply falls back to the de-duplicated selection, so the open
						// collection is never left with null entries.
						if (entries.size() == 0)
							NotesUIViewEntryCollectionImpl.this.entries = NotesUIViewEntryCollectionImpl.this.collectionData.getUniqueSelectionEntriesSet();
						else
							NotesUIViewEntryCollectionImpl.this.entries = entries;
						NotesUIViewEntryCollectionImpl.this.setOpen(true);
						event = new CollectionOpenedEvent(this, null);
					}
				} catch (Exception e) {
					// Any failure while sending or parsing is reported to the listener with the
					// same code, rather than thrown from the job.
					NotesException ne = new NotesException(4000, OPEN_ERROR, e);
					event = new CollectionOpenedEvent(this, ne);
				}
			} else { // Is already open
				event = new CollectionOpenedEvent(this, null);
			}
			
			// Notify the listener of the result.
			listener.collectionOpened(event);
		}
	}

	public void open(final CollectionOpenListener listener, boolean showBusy) {
		Job openJob = new Job("Opening Collection") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				runOpenJob(listener);
				return Status.OK_STATUS;
			}
		};
		// The busy adapter is attached only on request; without it, opening gives no cursor
		// feedback.
		if (showBusy)
			openJob.addJobChangeListener(halfBusyJobChangeAdapter);
		openJob.schedule();
	}

	/**
	 * Gets the number of entries represented by this collection.
	 */
	public int size() {
		if (isOpen()) {
			// A negative reported size means the count is unknown, so the loaded entry count is
			// used instead. Otherwise the reported size wins even after loading.
			if (this.collectionData.getSize() < 0)
				return this.entries.size();
		}
		return this.collectionData.getSize();
	}

}

package com.ibm.notes.java.ui.internal.views;

import com.ibm.notes.java.ui.adapters.NotesUIViewAdapter;
import com.ibm.notes.java.ui.views.NotesUICategoryEntry;
import com.ibm.notes.java.ui.views.NotesUIDocumentEntry;
import com.ibm.notes.java.ui.views.NotesUITotalEntry;
import com.ibm.notes.java.ui.views.NotesUIViewEntry;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * This class contains the data needed to create a NotesUIViewEntryCollection. It is also used to create the 
 * XMl message to retrieve the complete ViewEntryCollection required.
 * 
 * @see ViewIPCRequestType
 * @see ViewEntryCollectionRequest
 * @see NotesUIViewEntryCollection 
 * 
 */
public class ViewEntryCollectionData {
    private IStructuredSelection selection;
    private NotesUIViewEntry firstEntry;
    private int size;
    private ViewIPCRequestType requestType;
    private String headlessDbId;
    private String runtimeId;
    /**
     * 0 means no window handle. Requests then fall back to the headless database and runtime ids.
     */
    private long hwnd = 0;
    private boolean isGutterEnabled;
    private NotesUIViewAdapter viewAdapter;
    private Set<String> selectionProviderUnidSet;
    private Set<NotesUIViewEntry> uniqueSelectionEntries;

    /**
     * Creates a new ViewEntryCollectionData with the information given.
     * If isGutterEnabled is true and size is 0, the size of actionable entries is taken from the selection.
     * 
     * @param selection
     * @param firstEntry
     * @param size
     * @param requestType
     * @param isGutterEnabled Whether the convenience entries are enabled.
     * @param viewAdapter 
     */
    public ViewEntryCollectionData(IStructuredSelection selection, NotesUIViewEntry firstEntry, int size, ViewIPCRequestType requestType, boolean isGutterEnabled, NotesUIViewAdapter viewAdapter) {
        // The selection must be non-null here, because initUniqueEntries reads it straight away.
        this(requestType, size, firstEntry, viewAdapter);
        this.selection = selection;
        this.isGutterEnabled = isGutterEnabled;
        this.initUniqueEntries();
    }
    
    /**
     * Creates a new ViewEntryCollectionData with the information given.
     * 
     * @param requestType
     * @param size
     * @param firstEntry
     * @param viewAdapter 
     */
    public ViewEntryCollectionData(ViewIPCRequestType requestType, int size, NotesUIViewEntry firstEntry, NotesUIViewAdapter viewAdapter) {
        this.requestType = requestType;
        this.size = size;
        this.firstEntry = firstEntry;
        this.viewAdapter = viewAdapter;
        this.selectionProviderUnidSet = new HashSet<String>();
        this.uniqueSelectionEntries = new LinkedHashSet<NotesUIViewEntry>();
    }
    
    /**
     * Initializes the selection of entries, removing duplicates.
     */
    @SuppressWarnings("rawtypes")
    private void initUniqueEntries() {
        // Document entries are deduplicated by UNID, and the first occurrence is kept. Example:
        // doc A (UNID x), doc B (UNID x) and a category give [doc A, category]. Category and total
        // entries are added to the set without a UNID check.
        for (Object entry : this.getSelection().toList()) {
            if (entry instanceof NotesUIViewEntry) {
                if ((entry instanceof NotesUICategoryEntry) || (entry instanceof NotesUITotalEntry)) {
                    this.uniqueSelectionEntries.add((NotesUIViewEntry) entry);
                } else  {
                    // Every view entry that is not a category or total is cast to a document
                    // entry.
                    NotesUIDocumentEntry document = (NotesUIDocumentEntry) entry;
                    if (!this.selectionProviderUnidSet.contains(document.getDocumentData().getUnid())) {
                        this.selectionProviderUnidSet.add(document.getDocumentData().getUnid());
                        this.uniqueSelectionEntries.add(document);
                    }
                }
            }
        }
    }

    public String getHeadlessDbId() {
        return this.headlessDbId;
    }
    
    public void setHeadlessDbId(String headlessDbId) {
        this.headlessDbId = headlessDbId;
    }
    
    public String getRuntimeId() {
        return this.runtimeId;
    }
    
    public void setRuntimeId(String runtimeId) {
        this.runtimeId = runtimeId;
    }
    
    public IStructuredSelection getSelection() {
        return this.selection;
    }
    
    public NotesUIViewEntry getFirstEntry() {
        return this.firstEntry;
    }
    
    public int getSize() {
        int size = this.size;
        // Only if we are enabling the convenience entries does this affect the returned size.
        if ((this.requestType == ViewIPCRequestType.ACTIONABLE_ENTRIES) && this.isGutterEnabled && (this.size == 0))
            size = this.selection.size();
        return size;
    }
    
    public ViewIPCRequestType getRequestType() {
        return this.requestType;
    }
    
    /**
     * Generates a ViewEntryCollectionRequest based on the data in the collection data. 
     * 
     * @return A ViewEntryCollectionRequest based on the data in the collection data.
     */
    public ViewEntryCollectionRequest getRequest() {
        ViewIPCRequestType requestType = this.getRequestType();
        // Selected and actionable requests share one message type. A positive hwnd is preferred
        // over the ids.
        if ((requestType == ViewIPCRequestType.SELECTED_ENTRIES) || (requestType == ViewIPCRequestType.ACTIONABLE_ENTRIES)) {
            if (this.getHwnd() > 0)
                return new SelectedEntriesRequest(this.getHwnd());
            else
                return new SelectedEntriesRequest(this.getHeadlessDbId(), this.getRuntimeId());
        } else if (this.getRequestType() == ViewIPCRequestType.ALL_ENTRIES)
            return new GetAllEntriesRequest(this.getHeadlessDbId(), this.getRuntimeId());
        // Reached only when the request type is null.
        return null;
    }

    public Set<NotesUIViewEntry> getUniqueSelectionEntriesSet() {
        return this.uniqueSelectionEntries;
    }
    
    public NotesUIViewAdapter getViewAdapter() {
        return this.viewAdapter;
    }
    
    public long getHwnd() {
        return this.hwnd;
    }
    
    public void setHwnd(long hwnd) {
        this.hwnd = hwnd;
    }
    
}

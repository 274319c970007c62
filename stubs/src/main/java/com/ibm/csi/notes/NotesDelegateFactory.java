// Stand-in for com.ibm.csi.notes of the document-store client API (com.ibm.csi), the mail client's provider, which no registry serves; only the members this program calls.
package com.ibm.csi.notes;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.INameLookupDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IActionKey;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.keys.IOutlineKey;
import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeDocumentStoreChangeListener;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeFolderChangeListener;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.runtime.types.RuntimeEvent;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.CSIOpenStoreContext;
import com.ibm.csi.types.CalendarLayout;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DataType;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.DocumentStoreProperties;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.DocumentSummaryState;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.NameLookup;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryLocation;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SharedImage;
import com.ibm.csi.types.SortColumn;
import com.ibm.csi.types.SortDirection;
import com.ibm.csi.types.SpecialFolder;
import com.ibm.notes.runtimemap.types.IRuntimeKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.jobs.Job;

/**
 * The mail client's document-store provider. Without the mail client there is no directory to
 * look names up in: its name lookup delegate fails every lookup with a ServiceException. Its
 * document store holds, in memory, the folders and documents that its user puts in it (a
 * document is a row of column values; every folder shows the store's columns unless it has its
 * own, as a calendar folder has); the first folder is the store's own. A folder categorized by a
 * column lists a category row for each value of that column, followed, while the category is
 * expanded, by its documents. A folder may open the threads of its documents in a thread folder,
 * which holds the responses to them; such a folder shows its documents as threads (conversation
 * mode), and a listing of the thread folder that expands a document lists its thread: the
 * document and its responses.
 */
public class NotesDelegateFactory implements IServiceFactory {

	/** A key of any kind: stores, folders, documents, outlines, actions are told apart by id. */
	static class Key implements IDocumentStoreKey, IFolderKey, IDocumentKey, IOutlineKey, IActionKey, ISharedImageKey {
		private final String _id;

		Key(String id) {
			_id = id;
		}

		public String getUniqueId() {
			return _id;
		}

		public boolean equals(Object obj) {
			return obj instanceof Key && _id.equals(((Key) obj)._id);
		}

		public int hashCode() {
			return _id.hashCode();
		}

		public String toString() {
			return _id;
		}
	}

	/** An open store, folder or outline, which the mail client knows by a runtime id of its own. */
	static class RuntimeKey extends Key implements IRuntimeKey {
		private static final AtomicInteger _nextRuntimeId = new AtomicInteger();

		private final String _runtimeId = String.valueOf(_nextRuntimeId.incrementAndGet());

		RuntimeKey(String id) {
			super(id);
		}

		public String getRuntimeId() {
			return _runtimeId;
		}
	}

	class RuntimeStore extends RuntimeKey implements IRuntimeDocumentStore {
		final List<IRuntimeDocumentStoreChangeListener> listeners = new ArrayList<IRuntimeDocumentStoreChangeListener>();
		boolean closed;

		RuntimeStore(String id) {
			super(id);
		}

		public void addChangeListener(IRuntimeDocumentStoreChangeListener listener) {
			listeners.add(listener);
		}

		public void removeChangeListener(IRuntimeDocumentStoreChangeListener listener) {
			listeners.remove(listener);
		}

		public boolean isClosed() {
			return closed;
		}
	}

	class RuntimeFolder extends RuntimeKey implements IRuntimeFolder {
		final List<IRuntimeFolderChangeListener> listeners = new ArrayList<IRuntimeFolderChangeListener>();
		final Set<String> selected = new LinkedHashSet<String>();
		/** The keys of the collapsed categories. */
		final Set<String> collapsed = new HashSet<String>();
		String focus;
		SortColumn sort;
		FolderStyle style = FolderStyle.LIST;
		/** The openers that have not closed it yet. */
		int opens;
		boolean closed;

		RuntimeFolder(String alias) {
			super(alias);
		}

		public void addChangeListener(IRuntimeFolderChangeListener listener) {
			listeners.add(listener);
		}

		public void removeChangeListener(IRuntimeFolderChangeListener listener) {
			listeners.remove(listener);
		}

		public boolean isClosed() {
			return closed;
		}

		public String getBookmarkUrl() {
			return _url + "/" + getUniqueId(); //$NON-NLS-1$
		}

		public String getViewName() {
			return _folders.get(getUniqueId());
		}

		public List getViewAliases() {
			return Collections.singletonList(getUniqueId());
		}

		/** The folder's documents in the order of its sort column; with a root, its thread's. */
		List<String[]> rows(String root) {
			List<String[]> rows = new ArrayList<String[]>(_documents.get(getUniqueId()));
			if (root != null) {
				rows.removeIf(row -> !root.equals(_roots.get(row[0])));
				_documents.values().stream().flatMap(List::stream).filter(row -> row[0].equals(root)).findFirst().ifPresent(row -> rows.add(0, row));
			}
			if (sort != null && sort.getDirection() != SortDirection.NONE) {
				final int column = sort.getColumn();
				Comparator<String[]> byColumn = (a, b) -> a[column + 1].compareToIgnoreCase(b[column + 1]);
				Collections.sort(rows, sort.getDirection() == SortDirection.DESCENDING ? byColumn.reversed() : byColumn);
			}
			return rows;
		}

		/** The folder's entries in display order, each at its position. */
		List<DocumentSummary> entries(String root) {
			List<DocumentSummary> entries = new ArrayList<DocumentSummary>();
			Integer column = _categorized.get(getUniqueId());
			List<String[]> rows = rows(root);
			if (column == null) {
				for (int i = 0; i < rows.size(); i++) {
					entries.add(summary(rows.get(i), String.valueOf(i + 1)));
				}
				return entries;
			}
			Map<String, List<String[]>> categories = new TreeMap<String, List<String[]>>(String.CASE_INSENSITIVE_ORDER);
			for (String[] row : rows) {
				categories.computeIfAbsent(row[column + 1], value -> new ArrayList<String[]>()).add(row);
			}
			int top = 0;
			for (Map.Entry<String, List<String[]>> c : categories.entrySet()) {
				String position = String.valueOf(++top);
				DocumentSummary category = new DocumentSummary(new Key(getUniqueId() + ":" + c.getKey()), new CollectionPosition(position)); //$NON-NLS-1$
				category.setDBUrl(_url);
				category.setCategory(true);
				category.setChildren(c.getValue().size());
				category.setExpanded(!collapsed.contains(category.getDocumentKey().getUniqueId()));
				// the category's value in its column, the columns before it empty
				for (int i = 0; i <= column; i++) {
					DocumentSummaryColumn value = new DocumentSummaryColumn();
					value.setColumn(i);
					value.setDataType(DataType.TEXT);
					value.setColumnValue(i == column ? c.getKey() : ""); //$NON-NLS-1$
					category.addColumn(value);
				}
				entries.add(category);
				for (int j = 0; category.isExpanded() && j < c.getValue().size(); j++) {
					entries.add(summary(c.getValue().get(j), position + "." + (j + 1))); //$NON-NLS-1$
				}
			}
			return entries;
		}

		/**
		 * The folders that hold the documents it shows: itself; a thread folder also the folders
		 * whose threads open in it, which hold the threads' roots.
		 */
		Set<String> holders() {
			Set<String> holders = new LinkedHashSet<String>(Collections.singletonList(getUniqueId()));
			_threads.forEach((parent, thread) -> {
				if (thread.equals(getUniqueId())) {
					holders.add(parent);
				}
			});
			return holders;
		}

		RuntimeFolderState state() {
			Integer column = _categorized.get(getUniqueId());
			int topLevelEntries = column == null ? _documents.get(getUniqueId()).size()
					: (int) _documents.get(getUniqueId()).stream().map(row -> row[column + 1].toLowerCase()).distinct().count();
			return new RuntimeFolderState(false, focus == null ? null : new Key(focus), null, topLevelEntries, true,
					_threads.containsKey(getUniqueId()), false, false, null, null);
		}

		void contentChanged() {
			for (IRuntimeFolderChangeListener listener : new ArrayList<IRuntimeFolderChangeListener>(listeners)) {
				listener.contentChanged(this, state());
			}
		}
	}

	private final String _url;

	private final List<String> _columns = new ArrayList<String>();

	/** Folder alias to name, in the order they were added. */
	private final Map<String, String> _folders = new LinkedHashMap<String, String>();

	/** Folder alias to its documents: the document's id, then its column values. */
	private final Map<String, List<String[]>> _documents = new HashMap<String, List<String[]>>();

	private final Map<String, RuntimeFolder> _open = new HashMap<String, RuntimeFolder>();

	/** Folder alias to the column that categorizes it. */
	private final Map<String, Integer> _categorized = new HashMap<String, Integer>();

	/** Folder alias to the alias of the folder that its documents' threads open in. */
	private final Map<String, String> _threads = new HashMap<String, String>();

	/** Folder alias to the folder's own columns: each a title and the design's attributes of it. */
	private final Map<String, List<String[]>> _folderColumns = new HashMap<String, List<String[]>>();

	/** Response id to the id of the document that it answers. */
	private final Map<String, String> _roots = new HashMap<String, String>();

	private int _nextDocument = 1;

	public NotesDelegateFactory() {
		this("notes:///"); //$NON-NLS-1$
	}

	/**
	 * @param url the URL of the document store
	 */
	public NotesDelegateFactory(String url) {
		_url = url;
	}

	/** Adds a column that the folders show. */
	public void addColumn(String title) {
		_columns.add(title);
	}

	/** Adds a folder; the first one is the store's own. */
	public void addFolder(String alias, String name) {
		_folders.put(alias, name);
		_documents.put(alias, new ArrayList<String[]>());
	}

	/** Categorizes the folder by the column's values. */
	public void categorize(String folderAlias, int column) {
		_categorized.put(folderAlias, Integer.valueOf(column));
	}

	/**
	 * The folder shows as a calendar, with its own columns: the ISO start date in the first, the
	 * duration in minutes in the second, whether the entry has a time ("1") in the third; these
	 * three are hidden, as is a column with the task card's data (attribute DataCard).
	 */
	public void calendar(String folderAlias, String... columns) {
		_folderColumns.put(folderAlias, new ArrayList<String[]>());
		for (String column : columns) {
			_folderColumns.get(folderAlias).add(new String[] { column, null });
		}
	}

	/**
	 * Gives the folder's own column the design's attributes ("name=value" pairs separated by
	 * commas).
	 */
	public void columnAttributes(String folderAlias, int column, String attributes) {
		_folderColumns.get(folderAlias).get(column)[1] = attributes;
	}

	/** The threads of the folder's documents open in the thread folder. */
	public void expandThreads(String folderAlias, String threadFolderAlias) {
		_threads.put(folderAlias, threadFolderAlias);
	}

	/**
	 * Adds a response to the document, in the thread folder.
	 * 
	 * @return the response's id
	 */
	public String addResponse(String threadFolderAlias, String rootId, String... values) {
		String id = addDocument(threadFolderAlias, values);
		_roots.put(id, rootId);
		return id;
	}

	/**
	 * Adds a document to the folder.
	 * 
	 * @return the document's id
	 */
	public String addDocument(String folderAlias, String... values) {
		String id = "doc" + _nextDocument++; //$NON-NLS-1$
		String[] row = new String[values.length + 1];
		row[0] = id;
		System.arraycopy(values, 0, row, 1, values.length);
		_documents.get(folderAlias).add(row);
		RuntimeFolder open = _open.get(folderAlias);
		if (open != null) {
			open.contentChanged();
		}
		return id;
	}

	public Object createKey(Class keyType, String uniqueId) {
		return new Key(uniqueId);
	}

	public Object getService(Class serviceType) throws ServiceException {
		if (serviceType == INameLookupDelegate.class) {
			return new INameLookupDelegate() {
				public NameLookup NAMELookup(String server, boolean remote, List keys, List items, boolean exhaustive)
						throws ServiceException {
					throw new ServiceException("No mail client directory is available"); //$NON-NLS-1$
				}
			};
		} else if (serviceType == IRuntimeDelegate.class) {
			return new Runtime();
		} else if (serviceType == IContentDelegate.class) {
			return new Content();
		} else if (serviceType == IDesignDelegate.class) {
			return new Design();
		}
		return null;
	}

	private RuntimeFolder folder(IFolderKey key) throws ServiceException {
		String alias = key.getUniqueId();
		if (!_folders.containsKey(alias)) {
			throw new ServiceException("No folder " + alias); //$NON-NLS-1$
		}
		RuntimeFolder folder = _open.get(alias);
		if (folder == null || folder.closed) {
			folder = new RuntimeFolder(alias);
			if (_folderColumns.containsKey(alias)) {
				folder.style = FolderStyle.CALENDAR;
			}
			_open.put(alias, folder);
		}
		return folder;
	}

	private OutlineEntry outline() {
		OutlineEntry root = new OutlineEntry();
		root.setName(_url);
		root.setType(OutlineEntryType.FOLDER);
		for (Map.Entry<String, String> f : _folders.entrySet()) {
			OutlineEntry entry = new OutlineEntry();
			entry.setName(f.getValue());
			entry.setAlias(f.getKey());
			entry.setType(OutlineEntryType.FOLDER);
			entry.setAttribute("hasValidNoteId", Boolean.TRUE); //$NON-NLS-1$
			entry.setDocumentDropTarget(true);
			entry.setDocCount(Integer.valueOf(_documents.get(f.getKey()).size()));
			Folder folder = new Folder();
			folder.setFolderKey(new Key(f.getKey()));
			folder.setDocumentStoreKey(new Key(_url));
			folder.setName(f.getValue());
			folder.setUrl(_url);
			entry.setSource(folder);
			root.getChildren().add(entry);
		}
		return root;
	}

	class Runtime implements IRuntimeDelegate {

		public IRuntimeDocumentStore openDocumentStore(IDocumentStoreKey store) {
			return new RuntimeStore(store.getUniqueId());
		}

		public IRuntimeDocumentStore openDocumentStore(IDocumentStoreKey store, boolean garageFolder, boolean shared) {
			return openDocumentStore(store);
		}

		public IRuntimeDocumentStore openDocumentStore(CSIOpenStoreContext context) {
			return new RuntimeStore(_url);
		}

		public IRuntimeDocumentStore openDocumentStoreReplica(IRuntimeDocumentStore store) {
			return store;
		}

		public void closeDocumentStore(IRuntimeDocumentStore store) {
			((RuntimeStore) store).closed = true;
			for (IRuntimeDocumentStoreChangeListener listener : new ArrayList<IRuntimeDocumentStoreChangeListener>(((RuntimeStore) store).listeners)) {
				listener.documentStoreClosed(store);
			}
		}

		public DocumentStoreProperties getDocumentStoreProperties(IRuntimeDocumentStore store) {
			return new DocumentStoreProperties(_url, _url, null, null, false, false);
		}

		public String getServerName(IRuntimeDocumentStore store) {
			return ""; //$NON-NLS-1$
		}

		/** Each open of a folder, until its close, shares the folder's one open runtime folder. */
		public IRuntimeFolder openFolder(IRuntimeDocumentStore store, IFolderKey folder) throws ServiceException {
			RuntimeFolder open = folder(folder);
			open.opens++;
			return open;
		}

		public IRuntimeFolder openFolder(IRuntimeDocumentStore store, IFolderKey folder, CSIOpenStoreContext context,
				boolean garageFolder, boolean shared) throws ServiceException {
			return openFolder(store, folder);
		}

		public IRuntimeFolder getFolder(IRuntimeDocumentStore store) throws ServiceException {
			return _folders.isEmpty() ? null : folder(new Key(_folders.keySet().iterator().next()));
		}

		/** The folder closes with the close of its last opener; until then it stays usable. */
		public void closeFolder(IRuntimeFolder folder) {
			if (--((RuntimeFolder) folder).opens <= 0) {
				((RuntimeFolder) folder).closed = true;
			}
		}

		public RuntimeFolderState getFolderState(IRuntimeFolder folder) {
			return ((RuntimeFolder) folder).state();
		}

		public FolderStyle getFolderStyle(IRuntimeFolder folder) {
			return ((RuntimeFolder) folder).style;
		}

		public void setFolderStyle(IRuntimeFolder folder, FolderStyle style) {
			((RuntimeFolder) folder).style = style;
		}

		public Object[] getFolderCount(IRuntimeDocumentStore store, String[] folderAliases) {
			Object[] counts = new Object[folderAliases.length];
			for (int i = 0; i < folderAliases.length; i++) {
				List<String[]> documents = _documents.get(folderAliases[i]);
				counts[i] = Integer.valueOf(documents == null ? 0 : documents.size());
			}
			return counts;
		}

		/** Opens the outline, the store's own when no outline is named. */
		public IRuntimeOutline openOutline(IRuntimeDocumentStore store, IOutlineKey outline) {
			return new RuntimeOutline(outline == null ? _url : outline.getUniqueId());
		}

		public void closeOutline(IRuntimeOutline outline) {
			((RuntimeOutline) outline).closed = true;
		}

		public void setOutlineSelection(IRuntimeOutline outline, OutlineEntry entry, boolean open) {
		}

		public void executeOutlineAction(IRuntimeOutline outline, IActionKey action) throws ServiceException {
			throw new ServiceException("No outline action " + action.getUniqueId()); //$NON-NLS-1$
		}

		public Map evaluateDynamicOutlineActions(IRuntimeOutline outline, List actionKeys) {
			return new HashMap();
		}

		public void executeFolderAction(IRuntimeFolder folder, IActionKey action) throws ServiceException {
			throw new ServiceException("No folder action " + action.getUniqueId()); //$NON-NLS-1$
		}

		public Map evaluateDynamicActions(IRuntimeFolder folder, List actionKeys, int where) {
			return new HashMap();
		}

		public SortColumn getSortColumn(IRuntimeFolder folder) {
			return ((RuntimeFolder) folder).sort;
		}

		public void setSortColumn(IRuntimeFolder folder, SortColumn column) {
			((RuntimeFolder) folder).sort = column;
			((RuntimeFolder) folder).contentChanged();
		}

		public void moveColumn(IRuntimeFolder folder, int column, int newIndex) {
		}

		public void setColumnWidth(IRuntimeFolder folder, int column, int width) {
		}

		public void selectDocument(IRuntimeFolder folder, IDocumentKey document) {
			RuntimeFolder f = (RuntimeFolder) folder;
			f.selected.clear();
			f.selected.add(document.getUniqueId());
			f.focus = document.getUniqueId();
		}

		public void selectDocumentWithCondition(IRuntimeFolder folder, IDocumentKey document, boolean skipSameDocument) {
			selectDocument(folder, document);
		}

		public void extendDocumentSelection(IRuntimeFolder folder, IDocumentKey document, boolean select) {
			setFocus(folder, document, select);
		}

		public void extendDocumentSelection(IRuntimeFolder folder, IDocumentKey document, CollectionPosition position,
				boolean select) {
			setFocus(folder, document, select);
		}

		public void setFocus(IRuntimeFolder folder, IDocumentKey document, boolean select) {
			RuntimeFolder f = (RuntimeFolder) folder;
			f.focus = document.getUniqueId();
			if (select) {
				f.selected.add(document.getUniqueId());
			}
		}

		public void selectAllDocuments(IRuntimeFolder folder, boolean select) {
			RuntimeFolder f = (RuntimeFolder) folder;
			f.selected.clear();
			if (select) {
				for (String[] row : _documents.get(f.getUniqueId())) {
					f.selected.add(row[0]);
				}
			}
		}

		public void selectCategoryHeader(IRuntimeFolder folder, int category, CollectionPosition start) {
		}

		public void toggleDocumentSelection(IRuntimeFolder folder, List documents) {
			for (Object document : documents) {
				toggleDocumentSelection(folder, (IDocumentKey) document);
			}
		}

		public void toggleDocumentSelection(IRuntimeFolder folder, IDocumentKey document) {
			Set<String> selected = ((RuntimeFolder) folder).selected;
			if (!selected.remove(document.getUniqueId())) {
				selected.add(document.getUniqueId());
			}
		}

		public int countSelectedDocuments(IRuntimeFolder folder) {
			return ((RuntimeFolder) folder).selected.size();
		}

		public List getDocumentSummaryStates(IRuntimeFolder folder, List documents) {
			List states = new ArrayList();
			for (Object document : documents) {
				states.add(new DocumentSummaryState((IDocumentKey) document, false));
			}
			return states;
		}

		public void addDocumentsToFolder(IRuntimeFolder folder, IFolderKey target) throws ServiceException {
			RuntimeFolder from = (RuntimeFolder) folder;
			List<String[]> rows = new ArrayList<String[]>();
			for (String holder : from.holders()) {
				_documents.get(holder).stream().filter(row -> from.selected.contains(row[0])).forEach(rows::add);
			}
			_documents.get(folder(target).getUniqueId()).addAll(rows);
			folder(target).contentChanged();
		}

		public void moveDocumentsToFolder(IRuntimeFolder folder, IFolderKey target) throws ServiceException {
			addDocumentsToFolder(folder, target);
			RuntimeFolder from = (RuntimeFolder) folder;
			for (String holder : from.holders()) {
				if (!holder.equals(target.getUniqueId())) {
					_documents.get(holder).removeIf(row -> from.selected.contains(row[0]));
				}
			}
			from.selected.clear();
			for (String holder : from.holders()) {
				if (_open.containsKey(holder)) {
					_open.get(holder).contentChanged();
				}
			}
		}

		public void resetCIResults(IRuntimeFolder folder) {
		}

		public CalendarLayout getCalendarLayout(IRuntimeFolder folder) {
			return null;
		}

		public void setCalendarLayout(IRuntimeFolder folder, CalendarLayout layout) {
		}

		public void setCalendarDate(IRuntimeFolder folder, Date date, boolean select) {
		}

		public void setCalendarDate(IRuntimeFolder folder, Date date, int mode) {
		}

		public void setCalendarEndDate(IRuntimeFolder folder, Date date) {
		}

		public boolean raiseFolderEvent(IRuntimeFolder folder, RuntimeEvent event, Object parameter) {
			return false;
		}

		public boolean raiseDocumentStoreEvent(IRuntimeDocumentStore store, RuntimeEvent event, Object parameter) {
			return false;
		}

		public int getShowAvailableTimesPreference(IRuntimeDocumentStore store) {
			return 0;
		}

		public void setShowAvailableTimesPreference(IRuntimeDocumentStore store, int value) {
		}

		public int getMergeDialogVisibilityPreference(IRuntimeDocumentStore store) {
			return 0;
		}

		public void setMergeDialogVisibilityPreference(IRuntimeDocumentStore store, int value) {
		}

		public void setShowPreviewPane(IRuntimeDocumentStore store, boolean show) {
		}

		public boolean deferJobIfServiceUnavailable(Job job) {
			return false;
		}
	}

	static class RuntimeOutline extends RuntimeKey implements IRuntimeOutline {
		boolean closed;

		RuntimeOutline(String id) {
			super(id);
		}

		public boolean isClosed() {
			return closed;
		}
	}

	class Content implements IContentDelegate {

		/**
		 * The folder's entries in display order from the profile's start position, at most its
		 * maximum, after the categories that the profile names are expanded or collapsed; of a thread
		 * folder, the thread of the document that the profile expands.
		 */
		public List getDocumentSummaries(IDocumentStoreKey store, IRuntimeFolder folder, DocumentListingProfile profile) {
			RuntimeFolder f = (RuntimeFolder) folder;
			String root = null;
			for (Object category : profile.getExpandCategories().entrySet()) {
				String key = ((IDocumentKey) ((Map.Entry) category).getKey()).getUniqueId();
				if (((Boolean) ((Map.Entry) category).getValue()).booleanValue()) {
					f.collapsed.remove(key);
					root = _threads.containsValue(f.getUniqueId()) ? key : null;
				} else {
					f.collapsed.add(key);
				}
			}
			List<DocumentSummary> entries = f.entries(root);
			int from = 0;
			while (profile.getStart() != null && from < entries.size() && !entries.get(from).getPosition().equals(profile.getStart())) {
				from++;
			}
			int to = profile.getMaxEntries() <= 0 ? entries.size() : Math.min(entries.size(), from + profile.getMaxEntries());
			return new ArrayList(entries.subList(from, to));
		}

		public CollectionPosition locateDocument(IDocumentStoreKey store, IFolderKey folder, IDocumentKey document)
				throws ServiceException {
			for (DocumentSummary entry : folder(folder).entries(null)) {
				if (entry.getDocumentKey().equals(document)) {
					return entry.getPosition();
				}
			}
			return null;
		}

		/** The folder whose alias is the special folder's name, if the store has one. */
		public Folder getSpecialFolder(IDocumentStoreKey store, SpecialFolder folder) {
			String name = _folders.get(folder.getName());
			if (name == null) {
				return null;
			}
			Folder special = new Folder();
			special.setFolderKey(new Key(folder.getName()));
			special.setName(name);
			special.setUrl(_url);
			return special;
		}

		public void deleteDocuments(IDocumentStoreKey store, List documents, boolean hardDelete) {
			Set<String> ids = new LinkedHashSet<String>();
			for (Object document : documents) {
				ids.add(((IDocumentKey) document).getUniqueId());
			}
			for (List<String[]> rows : _documents.values()) {
				rows.removeIf(row -> ids.contains(row[0]));
			}
			for (RuntimeFolder open : _open.values()) {
				open.contentChanged();
			}
		}

		public void deleteFolder(IDocumentStoreKey store, IFolderKey folder) {
			_folders.remove(folder.getUniqueId());
			_documents.remove(folder.getUniqueId());
		}

		public void moveFolder(IDocumentStoreKey store, OutlineEntry target, OutlineEntry moved, OutlineEntryLocation location) {
		}
	}

	/**
	 * A document's summary at the position: its key, its URL (its runtime URL too), its column
	 * values, the count of its thread's documents (itself and its responses).
	 */
	DocumentSummary summary(String[] row, String position) {
		DocumentSummary summary = new DocumentSummary(new Key(row[0]), new CollectionPosition(position));
		summary.setUrl(_url + "/" + row[0]); //$NON-NLS-1$
		summary.setRuntimeUrl(summary.getUrl());
		summary.setThreadCount(Collections.frequency(_roots.values(), row[0]) + 1);
		for (int c = 1; c < row.length; c++) {
			DocumentSummaryColumn column = new DocumentSummaryColumn();
			column.setColumn(c - 1);
			column.setDataType(DataType.TEXT);
			column.setColumnValue(row[c]);
			summary.addColumn(column);
		}
		return summary;
	}

	class Design implements IDesignDelegate {

		public FolderDesign getFolderDesign(IDocumentStoreKey store, IRuntimeFolder folder) {
			FolderDesign design = new FolderDesign();
			design.setStyles(new FolderStyle[] { ((RuntimeFolder) folder).style });
			if (_threads.containsKey(folder.getUniqueId())) {
				design.setExpandDocumentThreads(new FolderDesign.ExpandDocumentThreads(new Key(_threads.get(folder.getUniqueId()))));
			}
			List<String[]> columns = _folderColumns.get(folder.getUniqueId());
			for (int i = 0; i < (columns == null ? _columns.size() : columns.size()); i++) {
				FolderDesignColumn column = new FolderDesignColumn(columns == null ? _columns.get(i) : columns.get(i)[0], "column" + i, i, 120, SortDirection.BOTH); //$NON-NLS-1$
				column.setCategorized(Integer.valueOf(i).equals(_categorized.get(folder.getUniqueId())));
				column.setOtherAttributes(columns == null ? null : columns.get(i)[1]);
				column.setHidden(columns != null && (i < 3 || ("," + columns.get(i)[1]).contains(",DataCard="))); //$NON-NLS-1$ //$NON-NLS-2$
				design.getColumns().add(column);
			}
			return design;
		}

		public List getFolderActions(IDocumentStoreKey store, IFolderKey folder, int where) {
			return new ArrayList();
		}

		public List getFolderAction(IDocumentStoreKey store, IFolderKey folder, String className) {
			return new ArrayList();
		}

		public List getOutlineActions(IDocumentStoreKey store, IOutlineKey outline, int where) {
			return new ArrayList();
		}

		public OutlineEntry getOutline(IDocumentStoreKey store, IOutlineKey outline) {
			return outline();
		}

		public IParameterizedAction getCustomAction(String name) throws ServiceException {
			throw new ServiceException("No custom action " + name); //$NON-NLS-1$
		}

		public SharedImage getSharedImage(ISharedImageKey key) {
			return null;
		}
	}
}

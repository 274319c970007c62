package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.CpException;
import com.ibm.rcp.jface.viewers.FindOptions;
import com.ibm.rcp.jface.viewers.FindPagedContent;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.jface.viewers.PagedContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.viewers.Viewer;

/**
 * Pages the document summaries of the model's open folder through the content delegate of the
 * application's document store. Summaries that carry a merge key (the same entry in several
 * federated sources) are also kept in buckets by that key.
 */
public class CSIPagedContentProvider implements IPagedContentProvider {

	private static final Logger _logger = Logger.getLogger(CSIPagedContentProvider.class.getName(),
			"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	private final IApplicationType _application;

	private final ICSICollectionModel _model;

	/** Lists of the summaries that share a merge key, by that key. */
	private final Map _mergeMap = new HashMap();

	public CSIPagedContentProvider(IApplicationType application, ICollectionInput model) {
		_application = application;
		_model = (ICSICollectionModel) model;
	}

	public ICSICollectionModel getCSICollectionModel() {
		return _model;
	}

	public PagedContent getInitialPage(int pageSize) throws CpException {
		return getPage(_model.getPageStartingObject(), pageSize);
	}

	public PagedContent getNextPage(int startPos, int pageSize) throws CpException {
		return getPage(startPos, pageSize);
	}

	public PagedContent getPreviousPage(int startPos, int pageSize) throws CpException {
		return getPage(Math.max(0, startPos - pageSize), pageSize);
	}

	/**
	 * The index counts the rows of the table: the folder's entries in display order, with the
	 * entries of its expanded categories.
	 */
	public PagedContent getPage(int startingIndex, int pageSize) throws CpException {
		PagedContent page = getPage(new CollectionPosition(), startingIndex + pageSize);
		Object[] rows = page.getObjects();
		page.setObjects(Arrays.copyOfRange(rows, Math.min(startingIndex, rows.length), rows.length));
		page.setStartingOffset(startingIndex);
		return page;
	}

	/**
	 * @param startingObject a CollectionPosition or a DocumentSummary; anything else starts at the
	 *            first entry
	 */
	public PagedContent getPage(Object startingObject, int pageSize) throws CpException {
		CollectionPosition start = startingObject instanceof DocumentSummary ? ((DocumentSummary) startingObject).getPosition()
				: startingObject instanceof CollectionPosition ? (CollectionPosition) startingObject : new CollectionPosition();
		try {
			List summaries = getDocumentSummaries(start, pageSize);
			PagedContent page = new PagedContent();
			page.setObjects(summaries.toArray());
			page.setStartingOffset(start.getRootValue() - 1);
			RuntimeFolderState state = _model.getFolderState();
			page.setTotalObjectCount(state != null ? state.getTopLevelEntries() : start.getRootValue() - 1 + summaries.size());
			return page;
		} catch (ServiceException e) {
			_logger.log(Level.SEVERE, "err.csipagedcontentprovider.getpage", e); //$NON-NLS-1$
			throw new CpException(e.getMessage());
		}
	}

	/**
	 * Reads count summaries of the model's folder from the position on, remembers them and sorts
	 * the merged ones into their buckets.
	 * 
	 * @return the summaries, empty when the store has no content delegate or no folder is open
	 */
	public List getDocumentSummaries(CollectionPosition start, int count) throws ServiceException {
		IContentDelegate delegate = CSIDelegateUtil.getContentDelegate(_application.getDBUrl());
		IRuntimeFolder folder = _model.getRuntimeFolder();
		if (delegate == null || folder == null) {
			return Collections.EMPTY_LIST;
		}
		DocumentListingProfile profile = new DocumentListingProfile();
		profile.setMaxEntries(count);
		profile.setStart(start);
		profile.setNavigator(0);
		// the category row that the viewer expands or collapses
		Object row = _model.getObject();
		if (row instanceof DocumentSummary && ((DocumentSummary) row).isCategory()) {
			profile.setExpandCategory(((DocumentSummary) row).getDocumentKey(), ((DocumentSummary) row).isExpanded());
		}
		// a thread's sub-view lists its root document's thread: the root, expanded
		if (_model.getRootDoc() instanceof DocumentSummary) {
			profile.setExpandCategory(((DocumentSummary) _model.getRootDoc()).getDocumentKey(), true);
		}
		List summaries = delegate.getDocumentSummaries(_model.getDocumentStoreKey(), folder, profile);
		for (Iterator it = summaries.iterator(); it.hasNext();) {
			DocumentSummary summary = (DocumentSummary) it.next();
			String mergeKey = summary.isMergedEntry() ? buildMergeKey(summary) : null;
			if (mergeKey != null) {
				List bucket = (List) _mergeMap.get(mergeKey);
				if (bucket == null) {
					bucket = new ArrayList();
					_mergeMap.put(mergeKey, bucket);
				}
				if (!bucket.contains(summary)) {
					bucket.add(summary);
				}
			}
		}
		return summaries;
	}

	/**
	 * @return the value of the "mergekey=" segment of the summary's URL, or null
	 */
	public String buildMergeKey(DocumentSummary summary) {
		return summary.getUrl() == null ? null : UtilHelper.buildMergeKey(summary.getUrl());
	}

	/**
	 * @return the summaries read so far that share the merge key; empty when there are none
	 */
	public List getMergeEntries(String mergeKey) {
		List bucket = mergeKey == null ? null : (List) _mergeMap.get(mergeKey);
		return bucket == null ? new ArrayList() : bucket;
	}

	/**
	 * @return the summary with the merge key that comes from the store with the URL, or null
	 */
	public DocumentSummary getTargetDocumentSummary(String mergeKey, String dbUrl) {
		for (Iterator it = getMergeEntries(mergeKey).iterator(); it.hasNext();) {
			DocumentSummary summary = (DocumentSummary) it.next();
			if (dbUrl != null && dbUrl.equalsIgnoreCase(summary.getDBUrl())) {
				return summary;
			}
		}
		return null;
	}

	/**
	 * @return whether any summary read so far is merged from several sources
	 */
	public boolean pageContainsMergedEntries() {
		return !_mergeMap.isEmpty();
	}

	/**
	 * Entries are merged when the view shows data sources besides its own store.
	 */
	public boolean isMergeEntriesFeatureActivated() {
		Map dataSources = _model.getDataSourceCacheMap();
		return dataSources != null && !dataSources.isEmpty();
	}

	/**
	 * Forgets the merge buckets of the summaries read so far.
	 */
	public void clearCacheMap() {
		_mergeMap.clear();
	}

	/**
	 * A new categorized order starts: the buckets of the previous order are forgotten.
	 */
	public void initCIMap() {
		clearCacheMap();
	}

	/**
	 * @return whether the caret is in the page of rows shown from the model's display start
	 */
	public boolean isCaretInPage(CollectionPosition caret, CollectionContentProvider contentProvider) {
		if (caret == null || contentProvider == null) {
			return false;
		}
		CollectionPosition displayStart = _model.getDisplayStartPos();
		int first = displayStart == null ? 0 : displayStart.getRootValue() - 1;
		int row = caret.getRootValue() - 1;
		return row >= first && row < first + contentProvider.getPageSize();
	}

	/**
	 * @return whether the store of the application cannot be reached now
	 */
	public boolean isDisconnected() {
		return CSIDelegateUtil.getContentDelegate(_application.getDBUrl()) == null;
	}

	/**
	 * Reads the data source's summaries through the external content delegate contributed for its
	 * type, as an offline request, so that an offline content delegate stores them locally.
	 */
	public void syncFedOffline(DataSource dataSource) {
		Map contributions = CSIExternalContentConfig.getSourceContributions(UtilHelper.getProtocolFrameset(_application.getDBUrl()));
		IConfigurationElement element = contributions == null ? null : (IConfigurationElement) contributions.get(dataSource.getType());
		if (element == null) {
			return;
		}
		dataSource.setOfflineRequest(true);
		try {
			IExternalContentDelegate delegate = (IExternalContentDelegate) element.createExecutableExtension("class"); //$NON-NLS-1$
			DocumentListingProfile profile = new DocumentListingProfile();
			profile.setMaxEntries(ICSICollectionModel.MAX_PAGE_COUNT);
			profile.setStart(new CollectionPosition());
			delegate.findDocumentSummaries(profile, null, dataSource, false);
		} catch (CoreException e) {
			_logger.log(Level.WARNING, "warn.csipagedcontentprovider.syncfedoffline", e); //$NON-NLS-1$
		} catch (ServiceException e) {
			_logger.log(Level.WARNING, "warn.csipagedcontentprovider.syncfedoffline", e); //$NON-NLS-1$
		} finally {
			dataSource.setOfflineRequest(false);
		}
	}

	public FindPagedContent findInColumn(String text, String columnName, int pageSize) throws CpException {
		return null;
	}

	public FindPagedContent find(String property, Object value, FindOptions options, int pageSize) throws CpException {
		return null;
	}

	public FindPagedContent findAgain(String property, Object value, FindOptions options, int pageSize) throws CpException {
		return null;
	}

	public void setRange(Object startElement, Object endElement) {
		_model.setRange(startElement, endElement);
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		clearCacheMap();
	}

	public void dispose() {
		clearCacheMap();
	}

	/**
	 * Sets the date in place to the first millisecond of its day.
	 */
	public static void setDateToStartOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		date.setTime(calendar.getTimeInMillis());
	}

	/**
	 * Sets the date in place to the last millisecond of its day.
	 */
	public static void setDateToEndOfDay(Date date) {
		setDateToStartOfDay(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		date.setTime(calendar.getTimeInMillis() - 1);
	}
}

/*
 * Extends the card processor with a cache-first path: before any live lookup it tries to find the
 * person's email from a cache keyed by the notesId value, then reads cached card content. start
 * runs the inherited resolution only when there is no cached content or the cache reports it
 * invalid. getData merges valid cached content into the shared data set. When live resolution does
 * run, extra jobs write the fetched content and the resolved email back to the cache.
 */
package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.aggregator.Aggregator;
import com.ibm.rcp.bizcard.aggregator.jobs.AddContentToCacheJob;
import com.ibm.rcp.bizcard.aggregator.jobs.AddResolvedEmailToCacheJob;
import com.ibm.rcp.bizcard.aggregator.jobs.StartStatusAggregatorJob;
import com.ibm.rcp.bizcard.api.BusinessCardConfig;
import com.ibm.rcp.bizcard.api.ContentListener;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;
import com.ibm.rcp.bizcard.data.IBCPersonId;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.events.DisposeEvent;

public class CachedCardProcessor extends CardProcessor implements ContentListener {

	protected boolean _busy = true;
	private CachedDataProvider _cachedDataProvider = Activator.getDefault()
			.getCachedDataProvider();

	public CachedCardProcessor(BusinessCardCore core, IBCPersonId who,
			BusinessCardConfig config) {
		super(core, who, config);
	}

	/**
	 * Copies the caller's job list instead of changing it and appends a cache-writing job after
	 * the presentation jobs. When the parent built a resolver aggregator, it also adds a job that
	 * stores the resolved email once resolution completes.
	 */
	protected Aggregator resolveEmaidIdAndGetContentAfterWards(
			List presentationJobs) {
		List updatedPresentationJobs = new ArrayList();
		updatedPresentationJobs.addAll(presentationJobs);
		updatedPresentationJobs.add(new AddContentToCacheJob(_who));
		Aggregator aggregator = super
				.resolveEmaidIdAndGetContentAfterWards(updatedPresentationJobs);
		if (aggregator != null) {
			aggregator.addPostCompletionJob(new AddResolvedEmailToCacheJob(
					_who));
		}
		return aggregator;
	}

	/**
	 * Uses the email already on the person ID when present. Otherwise it asks the cached provider,
	 * and on a hit writes the result into the person ID so later checks treat the email as
	 * resolved. Returns null when neither source has one.
	 */
	private String getCachedResolvedEmail() {
		Object email = _who.get("email");
		if (email == null) {
			String resolvedEmail = _cachedDataProvider.resolveEmailId(_who,
					this);
			if (resolvedEmail != null) {
				_who.set("email", resolvedEmail);
				email = resolvedEmail;
			}
		}
		return (String) email;
	}

	/**
	 * The live resolution is skipped only when cached content exists and passes the cache's
	 * validity check.
	 */
	public void start() {
		IBusinessCardContent cachedContent = getCachedContent();
		if ((cachedContent == null)
				|| ((cachedContent != null) && (!BusinessCardCache.getInstance()
						.isValidCache(cachedContent)))) {
			super.start();
		}
	}

	/**
	 * Cached content is recorded under the data source entry that the activator's map assigns to
	 * the cached provider, so later live values can replace it. A status job is still scheduled to
	 * refresh live status.
	 */
	public IBusinessCardContent getData() {
		IBusinessCardContent cachedContent = getCachedContent();
		if ((cachedContent != null) && (cachedContent.getContent() != null)) {
			DataSourceEntry defaultEntry = (DataSourceEntry) contentProvidersToDataSourceEntryMap
					.get(_cachedDataProvider);
			this._set.update(defaultEntry, cachedContent);
			((Job) new StartStatusAggregatorJob(_who, this.dataSourceEntries, _core,
					this.updateCardRule)).schedule();

			return this._set.getCurrent();
		}
		return super.getData();
	}

	/**
	 * Content is looked up only after an email has been found, so a person with neither an email
	 * nor a cached mapping yields null, and callers fall back to the parent path.
	 */
	private IBusinessCardContent getCachedContent() {
		String cachedResolvedEmail = getCachedResolvedEmail();
		if ((_who.get("email") == null) && (cachedResolvedEmail != null)) {
			// if the cached email is not null update the resolved email in the
			// personId
			_who.set("email", cachedResolvedEmail);
		}
		if (cachedResolvedEmail != null) {
			// email id has been resolved now lets try and get the required data
			return _cachedDataProvider.getContent(_who, this);
		} else {
			return null;
		}
	}

	public void newContent(IBCPersonId who, IBusinessCardContent content,
			IBusinessCardContentProvider contentProvider) {
	}

	public void emailResolved(IBCPersonId who, String newEmail,
			IBusinessCardContentProvider contentProvider) {
	}

	/**
	 * Runs the parent cleanup first, then drops this processor's reference to the shared cached
	 * provider.
	 */
	public void widgetDisposed(DisposeEvent event) {
		super.widgetDisposed(event);
		this._cachedDataProvider = null;
	}
}

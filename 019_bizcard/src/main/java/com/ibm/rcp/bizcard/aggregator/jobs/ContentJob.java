package com.ibm.rcp.bizcard.aggregator.jobs;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.aggregator.Aggregator;
import com.ibm.rcp.bizcard.aggregator.CleanupJob;
import com.ibm.rcp.bizcard.aggregator.UnsupportedMethodException;
import com.ibm.rcp.bizcard.api.ContentListener;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.DataSourceEntry;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * A content job is a specific implementation of a {@link Job}. When run,
 * it gets the content from the {@link DataSourceEntry} for a specific {@link IBCPersonId}. 
 *
 * When {@link #run(IProgressMonitor)} fetches the content, this job passes itself to the
 * {@link IBusinessCardContentProvider} as a {@link ContentListener}. When the provider later
 * reports new content through {@link #newContent(IBCPersonId, IBusinessCardContent, IBusinessCardContentProvider)},
 * the old content is replaced with the new content and {@link #resetContent} is set to false.
 * The job is then rescheduled to run in 500 milliseconds. When it is run, the code no longer
 * tries to get the content from the provider, but just completes with the new content.
 * 
 */
public class ContentJob extends Job implements ContentListener, CleanupJob {

	/**
	 * completeJob stores the content under this key, and ContentResultCombiner and
	 * StatusResultCombiner read it back.
	 */
	public static final QualifiedName CONTENT_KEY = new QualifiedName(Aggregator.class.getName(), "resolved_data_entry_key"); //$NON-NLS-1$
		
	private DataSourceEntry _sourceEntry;
	private IBusinessCardContent _content;
	private IBCPersonId _id;
	private IProgressMonitor _monitor;
	private Logger logger =  Activator.getLogger();
	/**
	 * True only while run is calling the provider. newContent ignores callbacks during that
	 * window, because run keeps whatever the provider call returns.
	 */
	private boolean inRun = false;
	
	/**
	 * False only between a provider callback and the rerun it schedules. That rerun skips the
	 * provider and completes with the pushed content, and completeJob then sets it back to true.
	 */
	boolean resetContent = true;
	
	/**
	 * 
	 * @param id id of the card
	 * @param sourceEntry your content provider configuration 
	 */
	public ContentJob(IBCPersonId id, DataSourceEntry sourceEntry) {
		super("Job to get content for " + id.getDisplayName() + " from " + sourceEntry.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		_sourceEntry = sourceEntry;
		_id = id;
		_content = null;
		_monitor = null;
	}

	protected IStatus run(IProgressMonitor monitor) {
		inRun = true;
		try {
			// Stop early if the job was canceled.
			if (monitor!=null && monitor.isCanceled())
				return Status.CANCEL_STATUS;
			if (resetContent) {	
				// Passes this job as the listener, so the provider may later push updated content
				// through newContent.
				this._content = _sourceEntry.getProvider().getContent(_id, this);
			}
		}
		catch (UnsupportedMethodException e) {
			// A provider that does not support this call cancels only this job.
			return Status.CANCEL_STATUS;
		} 
		catch (RuntimeException e) {
			if(logger.isLoggable(Level.FINE)){
				logger.fine("Canceling " + this.getName());
				e.printStackTrace();
			}
			return Status.CANCEL_STATUS;
		}
		finally {
			inRun = false;
		}
		// Stop early if the job was canceled.
		if (monitor.isCanceled())
			return Status.CANCEL_STATUS;
		// Completes only when content exists and has a non-null content map, because
		// loadContentPhotoInImageRegistry dereferences that map.
		if (_content!=null && (_content == null || _content.getContent() != null)){
			return completeJob();
		}
		else 
			if(logger.isLoggable(Level.FINE))
				logger.fine("No content found for " + this.getName());
			return Status.CANCEL_STATUS;
	}

	
	/**
	 * Loads the content's photo into the image registry and stores the content
	 * as the {@link #CONTENT_KEY} property of this job.
	 */
	private IStatus completeJob(){
		// The photo is registered before the property is set, so the content is published only
		// after its image is loaded.
		loadContentPhotoInImageRegistry();
		setProperty(CONTENT_KEY, _content);
		if(logger.isLoggable(Level.FINE)){
			logger.fine("Content for " + _id + " from " + _sourceEntry.getName());
			logger.fine(_content.toString());
		}
		resetContent = true;
		return Status.OK_STATUS;
	}
	
	/**
	 * Load the photo for the current {@link IBusinessCardContent} into the image registry
	 * based on the id.
	 */
	private void loadContentPhotoInImageRegistry(){
		String photoUri = (String)_content.getContent().get("photoUri");
		Activator.getDefault().loadAndCreateOrReplaceImageDescriptorInImageRegistry(photoUri, _id);
	}
	
	/**
	 * ContentListener method
	 */
	public void newContent(IBCPersonId id, IBusinessCardContent content, IBusinessCardContentProvider provider) {
		// Callbacks that arrive while run is calling the provider are ignored.
		if (thisIsOurContent(id, content, provider) && !inRun) {
			if (content!=null && content.getContent() != null) {
				this.resetContent = false;
				this._content = content;
				// cancel followed by schedule(500L) reruns the job after 500 ms. Because
				// resetContent is false, the rerun uses the pushed content without calling the
				// provider again.
				this.cancel();
				this.schedule(500L);	
				if(logger.isLoggable(Level.FINE))
					logger.fine("Got new content. Reschedule job: " + this.getName());
			}
			else
			if(logger.isLoggable(Level.FINE))
				logger.fine("New content is null for job: " + this.getName());
		}
	}
	
	/**
	 * Determines if the emails of the ids match, the content is not null, and the providers match. 
	 * 
	 * @param id id to compare against
	 * @param content content to compare against
	 * @param provider provider to compare against.
	 * @return true if the content belongs to this job
	 */
	private boolean thisIsOurContent(IBCPersonId id, IBusinessCardContent content, IBusinessCardContentProvider provider) {
		boolean don = false;
		
		// A match needs non-null content and provider, equal non-null "email" values, and an equal
		// provider. An id with no email never matches.
		if (this._id!=null && content!=null && provider!=null) {
			String mine = (String)_id.get("email");
			String yours = (String)id.get("email");
			
			if (mine != null && yours != null  && mine.equals(yours) && _sourceEntry.getProvider().equals(provider))
				don = true;
		}
		return don;
	}

	/**
	 * Does nothing
	 */
	public void liveStatusChanged(IBCPersonId id, IBusinessCardContent status, IBusinessCardContentProvider provider) {
	}

	/**
	 * Does nothing
	 */
	public void emailResolved(IBCPersonId id, String dataItemName, IBusinessCardContentProvider provider) {
	}

	/**
	 * Gets the {@link DataSourceEntry} assosiated with this job.
	 * @return {@link DataSourceEntry}
	 */
	public DataSourceEntry getDataSourceEntry(){
		return _sourceEntry;
	}
	

	public void cleanup() {
		_content = null;
		_id = null;
		_monitor = null;
	}

	
}

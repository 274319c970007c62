/*
 * Background job that refreshes a subview table after its design or content changes. It stops
 * early with OK_STATUS when there is no viewer or no content provider. Otherwise it has a design
 * label provider load its folder design elements and resets the collection model's flags. When a
 * root document is given and the table is live, it queues work on the display thread that sets the
 * document as input and replaces a loading title with a header title. A RuntimeException is logged
 * with the job name and returns CANCEL_STATUS.
 */
package com.ibm.rcp.csiviews.jobs;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.IDesignLabelProvider;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.swt.swidgets.table.STable;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IBaseLabelProvider;

public class SetSubviewInputJob extends Job {
	private final static Logger LOGGER =
			Logger.getLogger(CSITableViewer.class.getPackage().getName(),
					"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	final private DocumentSummary _rootDoc;
	final private String _name;
	final private CSITableViewer _subViewer;

	/**
	 * Values for _changeType; only DESIGN_CHANGE changes what run does, and any other value is
	 * handled as a content change.
	 */
	public static final int DESIGN_CHANGE = 0;
	public static final int CONTENT_CHANGE = 1;
	final private int _changeType;

	public SetSubviewInputJob(String name, DocumentSummary rootDoc, int changeType, CSITableViewer currentViewer)
	{
		super(name);
		_rootDoc = rootDoc;
		_name = name;
		_changeType = changeType;
		_subViewer = currentViewer;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try
		{
			CSITableViewer currentViewer = _subViewer;
			if(currentViewer == null)
				return Status.OK_STATUS;

			// Nothing to update without a content provider
			if(currentViewer.getContentProvider() == null)
				return Status.OK_STATUS;

			//	Force the copy of the new column and project data before setting the input into the subview
			IBaseLabelProvider lp = currentViewer.getLabelProvider();

			//	Set Column and sort settings
			if(lp instanceof IDesignLabelProvider)
			{
				((IDesignLabelProvider)lp).getFolderDesignElements();
			}

			//	Update the collection model state, then set the input and title on the UI thread
			if(currentViewer.getCSICollectionModel() != null)
			{
				// Only a design change sets the changed flag, but both kinds clear the switching
				// and queued flags.
				if(_changeType == DESIGN_CHANGE)
					currentViewer.getCSICollectionModel().setDesignChanged(true);
				currentViewer.getCSICollectionModel().setSwitchingViewer(false);
				currentViewer.getCSICollectionModel().setDesignChangeQueued(false);

				// Without a root document, only the model flags are reset; the input and title
				// stay as they were.
				if(_rootDoc != null)
				{
					// A null position here would throw NullPointerException, which the
					// RuntimeException handler below logs.
					LOGGER.finest("SetSubviewInputJob setInput ******** root doc " + //$NON-NLS-1$
							"position =" +_rootDoc.getPosition().toString()); //$NON-NLS-1$

					final STable subTable = currentViewer.getTable();
					if(subTable != null && !subTable.isDisposed())
					{
						// SWT widgets must be touched on their display thread; asyncExec only
						// queues the runnable, so this job returns first, and exceptions inside
						// the runnable are not caught by this job's handler.
						currentViewer.getTable().getDisplay().asyncExec(
								new Runnable()
								{
									public void run()
									{
										// Checked again because the viewer can be disposed between
										// queueing and running.
										if(_subViewer != null && !_subViewer.isDisposed())
										{
											CSITableViewer updateViewer = _subViewer;
											updateViewer.setInput(_rootDoc);

											STable updateTable = updateViewer.getTable();
											String loadingDesign = CSIViewsPlugin.getResourceString("str.csitabletreelistener.subview.loading");	//$NON-NLS-1$

											// The title is replaced only while it still shows the
											// loading text, so any title set in the meantime is
											// kept.
											if(updateTable != null && loadingDesign.equals(updateTable.getTitleBar().getTitle()))
											{
												String subTitle = null;
												if(_rootDoc != null)
													subTitle = updateViewer.createHeaderTitle(_rootDoc, updateViewer, _rootDoc.getThreadCount());
												else
													subTitle = CSIViewsPlugin.getResourceString("str.csiviewpart.subview.title.error.name");	//$NON-NLS-1$

												updateTable.getTitleBar().setTitle(subTitle);
												// Drops the underline along with the loading text.
												updateTable.getTitleBar().setTitleTextUnderlined(false);

											}

										}

									}	//	run
								}
								);
					}
				}
			}
		}
		catch (RuntimeException re)
		{
			if (LOGGER.isLoggable(Level.SEVERE))
			{
				LogRecord rec = new LogRecord(
						Level.SEVERE,
						"err.csitabletreelistener.subview.content.change.runtime.exception"); //$NON-NLS-1$
				rec.setLoggerName(LOGGER.getName());
				rec.setResourceBundle(LOGGER.getResourceBundle());
				rec.setResourceBundleName(LOGGER.getResourceBundleName());
				rec.setParameters(new Object[] {_name});
				rec.setThrown(re);
				LOGGER.log(rec);
			}

			return Status.CANCEL_STATUS;
		}
		return Status.OK_STATUS;
	}
}

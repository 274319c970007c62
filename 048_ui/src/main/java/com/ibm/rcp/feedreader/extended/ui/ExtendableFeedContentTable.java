package com.ibm.rcp.feedreader.extended.ui;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.eclipse.ui.views.FeedContentTable;
import com.ibm.rcp.feedreader.eclipse.ui.views.ViewMessages;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewSite;

/**
 * This table presents the content associated with an RSS/Atom feed in a single column.
 */
public class ExtendableFeedContentTable extends FeedContentTable
{
	private static final String CLASS_NAME = ExtendableFeedContentTable.class.getName();
	/**
	 * Static and created lazily, so all table instances share one logger.
	 */
	private static LoggingHelper _loggingHelper = null;
	
	/**
	 * Gets the LoggingHelper instance used by this class, creating it on first use.
	 * 
	 * @return A LoggingHelper instance
	 */
	private LoggingHelper getLogger() 
	{
		if( _loggingHelper == null )
		{
			// The logger is named after the package, not the class.
			_loggingHelper = new LoggingHelper(ExtendableFeedContentTable.class.getPackage().getName());
		}
		return _loggingHelper;		
	}
	
	/**
	 * Standard class constructor
	 * @param parent The parent UI composite
	 * @param site The associated IViewSite
	 * @param modelAdapter The model adapter
	 */
	public ExtendableFeedContentTable(Composite parent, IViewSite site, IModelAdapter modelAdapter) {
		// Only the parent and the model adapter reach the base table; the site is not passed on.
		super(parent, modelAdapter);
	}

	/**
	 * Creates a single title column and hides the column header.
	 */
	protected void createColumns() 
	{
		TableColumn titleColumn = null;
		try
		{	
			//-- Create a simple title column
			titleColumn = new TableColumn(_viewer.getTable(), SWT.LEFT);
			titleColumn.setText(ViewMessages.column_feed_content_title);
			// Fixed width in pixels; the column is not resized to fit the table.
			titleColumn.setWidth(600);
			
			// With a single column the header adds nothing, so it is hidden.
			_viewer.getTable().setHeaderVisible(false);
			// Index 0 is the only column created here.
			setSelectedColumnIndex(0);
		}
		catch(Exception exc)
		{	
			// Failures are logged, not thrown, so the table can exist without any column.
			getLogger().printStackTrace(CLASS_NAME,"createColumns",exc);
		}		
	}	
}

/*
 * Supplies the image and text for the columns of a table whose rows are DocumentSummary merge
 * entries, finding each row's data source through the shared MergeActionModel. Column 0 gets an
 * icon and column 1 gets a name. Every other column gets null in both methods. A row with a DB URL
 * shows its matched data source's icon and source name. A row without one shows the calendar icon
 * and the data source's current user name.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.CSIViewsPlugin;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provide label and image for column 
 */

public class MergeActionLabelProvider extends StyledCellLabelProvider implements ITableLabelProvider {

	/**
	 * Set once by the constructor. Both methods call its getMatchDataSource for every row.
	 */
	MergeActionModel model = null;
	
	public MergeActionLabelProvider(MergeActionModel model) {
		this.model = model;
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		Image image = null;
		if(columnIndex == 0){
			DocumentSummary docSummary = (DocumentSummary) element;
			DataSource dataSource = model.getMatchDataSource(docSummary);
			// step 1. get dataSource image
			if(docSummary.getDBUrl() != null && dataSource != null ) {
				// The image registry is keyed by the icon's unique id. The result is null if
				// nothing is registered under that key.
				image = CSIViewsPlugin.getDefault().getImageRegistry().get(dataSource.getIcon().getUniqueId());
			}
			// step2. get myNotes icon	
			else if (docSummary.getDBUrl() == null && dataSource != null) {
				// MyNote use special icon
				image = CSIViewsPlugin.getDefault().getImageRegistry().get("calendar white.png");
			}
		}
		// Null when the column is not 0 or no data source matched the row.
		return image;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
	 *      int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		String labelValue = null;
		if (columnIndex == 1 && element instanceof DocumentSummary) {
			DocumentSummary docSummary = (DocumentSummary) element;
			// step 1. get dataSource
			DataSource dataSource = model.getMatchDataSource(docSummary);
			// step2. get labelValue			
			if(dataSource != null && docSummary.getDBUrl() == null){
				// Only the text before the first "/" is shown. For example, "Name/Unit" becomes
				// "Name", and a value with no "/" is shown whole.
				int index = dataSource.getCurrentUserName().indexOf("/"); 
				if(index != -1){
					labelValue = dataSource.getCurrentUserName().substring(0, index);
				}
				else{
					labelValue = dataSource.getCurrentUserName();
				} 
			}
			else if(dataSource != null && docSummary.getDBUrl() != null){
				// Uses the same trimming rule as above, applied to the source name of rows that
				// have a DB URL.
				int index = dataSource.getSourceName().indexOf("/"); 
				if(index != -1){
					labelValue = dataSource.getSourceName().substring(0, index);
				}
				else{
					labelValue = dataSource.getSourceName();
				}
			}
		}
		// Null for other columns, for elements that are not DocumentSummary, and for rows with no
		// matching data source.
		return labelValue;
	}

	
}

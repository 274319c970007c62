package com.ibm.rcp.syncui.table;

import com.ibm.rcp.jface.viewers.IExtendTableLabelProvider;
import com.ibm.rcp.syncui.SyncPageImages;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The LabelProvider for each cell in the Table.
 */

public class SyncTableLabelProvider extends LabelProvider implements
		ITableLabelProvider, IExtendTableLabelProvider
{

	/**
	 * One date-time format is shared by every label: date in the default style, time in the short
	 * style, in the default locale.
	 */
	private static DateFormat format = DateFormat.getDateTimeInstance(
			DateFormat.DEFAULT, DateFormat.SHORT);

	/**
	 * This method is called when retrieving a column image.
	 * 
	 * @param element
	 *            object corresponding to the line which is rendered
	 * @param columnIndex
	 *            index of the column for which the image is expected
	 * @return an Image corresponding to request object/column or null if nothing
	 */
	@Override
	public Image getColumnImage(Object element, int columnIndex)
	{
		// Every element must be a SyncTableRow; any other type throws ClassCastException.
		SyncTableRow row = (SyncTableRow) element;
		// Only column 3 (application icon) and column 5 (scope icon) carry images; every other
		// column returns null.
		if (columnIndex == 3)
		{
			// A row without an icon URL shows no image instead of looking up a null URL.
			if (row.getIconUrl() != null)
				return SyncPageImages.getImageByUrl(row.getIconUrl());
		} else if (columnIndex == 5)
		{
			Image iconImage;
			// Scopes 4 and 6 share the one-way full icon, and 3 and 5 share the one-way partial
			// icon. Scope 7 and any unlisted value get the other-way full icon.
			switch (row.getScope())
			{
			case 4:
				iconImage = SyncPageImages
						.getImage("com.ibm.rcp.syncui.IMAGE_SYNCSCOPE_ONEWAYFULL");
				break;
			case 3:
				iconImage = SyncPageImages
						.getImage("com.ibm.rcp.syncui.IMAGE_SYNCSCOPE_ONEWAYPART");
				break;
			case 2:
				iconImage = SyncPageImages
						.getImage("com.ibm.rcp.syncui.IMAGE_SYNCSCOPE_TWOWAYFULL");
				break;
			case 1:
				iconImage = SyncPageImages
						.getImage("com.ibm.rcp.syncui.IMAGE_SYNCSCOPE_TWOWAYPART");
				break;
			case 6:
				iconImage = SyncPageImages
						.getImage("com.ibm.rcp.syncui.IMAGE_SYNCSCOPE_ONEWAYFULL");
				break;
			case 5:
				iconImage = SyncPageImages
						.getImage("com.ibm.rcp.syncui.IMAGE_SYNCSCOPE_ONEWAYPART");
				break;
			case 7:
			default:
				iconImage = SyncPageImages
						.getImage("com.ibm.rcp.syncui.IMAGE_SYNCSCOPE_OTHERWAYFULL");
			}
			return iconImage;
		}
		return null;
	}

	/**
	 * This method is called when getting a label for a particular Column
	 * 
	 * @param element
	 *            object corresponding to the line which is rendered
	 * @param columnIndex
	 *            index of the column for which the text is expected
	 * @return an String corresponding to request object/column or null if
	 *         nothing
	 */
	@Override
	public String getColumnText(Object element, int columnIndex)
	{
		SyncTableRow row = (SyncTableRow) element;
		/*
		 * If the column is Application Name
		 */
		if (columnIndex == 3)
			return row.getAppName();
		/*
		 * If the column is Last Run
		 */
		else if (columnIndex == 4)
		{
			Date time = row.getLastRunTime();
			// A row that has never run has a null time and shows an empty cell.
			return (time == null ? null : format.format(time));
		} else if (columnIndex == 6)
		{
			/*
			 * Column is Summary
			 */
			return row.getSummary();
		} else if (columnIndex == 7)
		{
			/*
			 * Column is Server
			 */
			return row.getServer();
		} else if (columnIndex == 8)
		{
			/*
			 * Column is Progress
			 */
			if (row.getProgressRate() > 0 && row.getProgressRate() < 100)
				return new StringBuffer(NumberFormat.getNumberInstance()
						.format(row.getProgressRate())).append("%").toString();
		}
		// Unhandled columns, and progress of 0, 100 or the unset value -1, return null so the cell
		// stays blank. For example, 42 shows as "42%".
		return null;
	}

	/**
	 * This method is called when a given object/column needs to span automatically over the following columns. The returned value corresponds to
	 * the number of columns that the given cell will span over.
	 * 
	 * @param element
	 *            object corresponding to the line which is rendered
	 * @param columnIndex
	 *            index of the column
	 * @return an integer indicating how much the specified cell spans over the following columns
	 */
	public int columnSpan(Object element, int columnIndex)
	{
		// Zero means no cell spans into the following columns.
		return 0;
	}

	/**
	 * This method is called when a given object/column needs to be indented. The returned value corresponds to the indentation level for the given cell
	 * 
	 * @param element
	 *            object corresponding to the line which is rendered
	 * @return an integer indicating how much the specified cell should be indented
	 */
	public int getIndentLevel(Object element)
	{
		return 0;
	}

	/**
	 * This method is called when a given object/column needs an expandable bar displayed on the left side.
	 * 
	 * @param element
	 *            object corresponding to the line which is rendered
	 * @param columnIndex
	 *            index of the column
	 * @return a boolean indicating whether or not an additional expandable toggle bar should be displayed for this element/column pair
	 */
	public boolean isExpandable(Object element, int columnIndex)
	{
		return false;
	}

}

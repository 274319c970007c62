package com.ibm.rcp.csiviews.providers;

/**
 * This interface should be implemented by our Table Content Providers. There
 * is a one-to-one relationship between the column mapping and the number of
 * columns.
 * <p>
 * Instances of this interface provide a mapping between explorer columns and
 * table columns for a Smart Explorer table viewer. The concept is that as
 * columns are shown/hidden/moved around in the explorer's UI, the mapping of
 * table column indices to document attributes will remain constant. This will
 * prevent in flight transactions from failing due to bogus document attributes
 * in the collection table.
 */
public interface IColumnMapper {

	/**
	 * Sets the mapping from viewer column indices to collection document column indices. This means
	 * that the first element of the mapping parameter should specify which collection column index the viewer column
	 * index 0 maps to.
	 * @param mapping
	 */
	public void setMapping(int[] mapping);
}

package com.ibm.rcp.jface.viewers;

/**
 * A label provider interface for providing a pronuncible column name and values.
 * The implementor of this interface must be aware of the whole tree table structure.
 */
public interface ITableLiveNameProvider {

    /**
	 * Return the name of the table column heading for the specified column index.
	 * 
	 * @param columnIndex	The column specified
	 * 
	 * @return A reader friendly column name and value separated by a colon (:) as follows:
    	<ol>
    	<li>Reading column where the last column is read
        <li>Column name specified, where it is specified or implied (i.e. there are no other columns)
        <li>A colon
        <li>Column value followed by a period if it has no trailing punctuation, e.g.
    		"Title:Unread." would be returned by <code>getColumnName()</code> when applied to:
    		<ol>
    		<li>getColumnName(0,2);
    		<li>The title column in second row of the third column in a table where the title column
    			contains the value "Unread"
    		</ol>
    	</ol>
	 */
	public String getLiveName(Object element, int columnIndex);
}

package com.ibm.rcp.jface.viewers;

import com.ibm.rcp.swt.swidgets.table.CollectionPosition;
import com.ibm.rcp.swt.swidgets.table.STableItem;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * TableViewer sorter
 * 
 * 
 */
abstract class TableViewerSorter extends ViewerSorter
{
    /**
     * Defaults to false, so sorting is descending until setAscending(true) is called.
     */
    protected boolean ascend = false;

    /**
     * Compares the data of two table items.
     */
    public abstract int compare( Object object1, Object object2 );

    /**
     * Sorts the given elements in-place, modifying the given array.
     * 
     * @param viewer
     *            the viewer
     */
    @Override
    public void sort( Viewer viewer, Object[] elements )
    {
        // Arrays.sort on objects is stable, so elements that compare equal keep their input order.
        Arrays.sort( elements, new Comparator( ) {
            @Override
            public int compare( Object element0, Object element1 )
            {
                Object data0 = null;
                Object data1 = null;
                // get the objects behind the positions
                if ( ( element0 instanceof CollectionPosition ) && ( element1 instanceof CollectionPosition ) )
                {
                    CollectionPosition position0 = (CollectionPosition) element0;
                    CollectionPosition position1 = (CollectionPosition) element1;

                    // Only when both elements are CollectionPositions with non-negative levels are
                    // the row data fetched. In every other case except the negative-level one,
                    // compare receives null for both arguments, so implementations must accept
                    // nulls.
                    if ( position0.getLevel( ) >= 0 && position1.getLevel( ) >= 0 )
                    {
                        // The viewer must be a TableViewer, and each offset is used as a row index
                        // in its table.
                        STableItem item0 = ( (TableViewer) viewer ).getTable( ).getItem( position0.getOffset( ) );
                        STableItem item1 = ( (TableViewer) viewer ).getTable( ).getItem( position1.getOffset( ) );
                        data0 = item0.getData( );
                        data1 = item1.getData( );
                    }
                    else
                    {
                        // positions with a negative level compare as equal
                        return 0;
                    }
                }

                int result = TableViewerSorter.this.compare( data0, data1 );
                // Descending order negates the result. Negating Integer.MIN_VALUE gives
                // Integer.MIN_VALUE, so compare must not return it.
                if ( isAscending( ) )
                {
                    return result;
                }
                return -result;
            }
        } );
    }

    /**
     * isAscending
     * 
     * @return true if the sort order is ascending
     */
    public boolean isAscending( )
    {
        return ascend;
    }

    /**
     * setAscending
     * 
     * @param ascend
     */
    public void setAscending( boolean ascend )
    {
        this.ascend = ascend;
    }
}

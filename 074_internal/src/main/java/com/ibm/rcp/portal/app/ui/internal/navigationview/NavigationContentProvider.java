package com.ibm.rcp.portal.app.ui.internal.navigationview;

import com.ibm.rcp.jface.viewers.CpException;
import com.ibm.rcp.jface.viewers.FindOptions;
import com.ibm.rcp.jface.viewers.FindPagedContent;
import com.ibm.rcp.jface.viewers.ITreePagedContentProvider;
import com.ibm.rcp.jface.viewers.PagedContent;
import com.ibm.rcp.topology.Navigation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

/**
 * Content Provider used by the CompositeAppNavigator tree viewer.
 */
public class NavigationContentProvider implements ITreePagedContentProvider
{

    /**
     * The last Navigation given as viewer input. All page queries read its children. It stays null
     * until a Navigation input arrives.
     */
    private Object _modelActive = null;

    /**
     * Default Constructor.
     */
    public NavigationContentProvider()
    {

    }

    /**
     * Return the parent for the given input element.
     * 
     * @param ele
     *            the element
     */
    public Object getParent(Object ele)
    {
        if (ele != null && ele instanceof Navigation)
            return ((Navigation) ele).getParent();
        return null;
    }

    /**
     * Returns whether the given navigation node has children.
     * 
     * @param ele
     *            the element
     */
    public boolean hasChildren(Object ele)
    {
        // Hidden children are counted as well, so a node whose children are all hidden still
        // reports children.
        if (ele != null && ele instanceof Navigation)
            if (((Navigation) ele).getNavigation().length > 0)
                return true;
            else
                return false;
        else
            return false;
    }

    /**
     * Return the number of children for the given element.
     * 
     * @param ele
     *            the element
     */
    public int getChildrenCount(Object ele)
    {
        int cnt = 0;
        if (ele != null && ele instanceof Navigation)
        	cnt = ((Navigation) ele).getNavigation().length;
        return cnt;
    }

    /**
     * Returns the initial page of the content, leaving out hidden elements.
     * 
     * @param inPageSize
     *            the maximum number of initial children
     */
    public PagedContent getInitialPage(int inPageSize) throws CpException
    {
        Object[] rResult = null;

        Navigation parent;

        // Returns null until a Navigation input is set. Hidden children are filtered out only
        // here. getPage and getChildren return all children, so offsets in later pages count
        // hidden ones too.
        if (_modelActive instanceof Navigation)
        {
            parent = (Navigation) _modelActive;
            rResult = parent.getNavigation();
            // An empty or null child array is passed through unfiltered.
            if ((rResult != null) && (rResult.length > 0))
            {
            	Object[] rtemp = rResult;
            	List l = new ArrayList();
            	for (int i =0; i<rtemp.length;i++) 
            		if (! ((Navigation)rtemp[i]).isHidden())
            		l.add(rtemp[i]);
            	rResult = l.toArray();
            }

            // The whole filtered list is returned whatever inPageSize is, with offset 0 and a
            // total count of 0.
            PagedContent result = new PagedContent();
            result.setObjects(rResult);
            result.setStartingOffset(0);
            result.setTotalObjectCount(0);
            return result;
        }

        return null;
    }

    /**
     * Returns the next page.
     * 
     * @param inNextIndex
     *            the index of the next element where getNextPage started last
     *            time
     * @param inPageSize
     *            the maximum number of next children
     */
    public PagedContent getNextPage(int inNextIndex, int inPageSize) throws CpException
    {
        return getPage(inNextIndex, inPageSize);
    }

    /**
     * Returns the previous page.
     * 
     * @param inPreviousIndex
     *            the index of the previous element where getPreviousPage
     *            started last time
     * @param inPageSize
     *            the maximum number of previous children
     */
    public PagedContent getPreviousPage(int inPreviousIndex, int inPageSize) throws CpException
    {
        // Example with page size 20: index 50 asks for offset 30 and size 20. Index 10 asks for
        // offset 0 and size 10. Index 0 gives size 0, which getPage turns into a page with no
        // objects.
        int previousIndex = 0;
        int pageSize = inPageSize;
        if ((inPreviousIndex - inPageSize) < 0)
        {
            previousIndex = 0;
            pageSize = inPreviousIndex;
        }
        else
        {
            previousIndex = inPreviousIndex - inPageSize;
        }

        return getPage(previousIndex, pageSize);
    }

    /**
     * Returns the content around the given index.
     * 
     * @param inSequenceIndex
     *            sequence index of the first object
     * @param inPageSize
     *            number of objects
     */
    public PagedContent getPage(int inSequenceIndex, int inPageSize) throws CpException
    {
        Object[] rResult = null;
        if (_modelActive instanceof Navigation)
        {
        	Navigation objParent = (Navigation) _modelActive;
            Navigation[] childs = objParent.getNavigation();
            // A start at or past the end, or a size of zero or less, leaves the objects null.
            // Offset and total count are still set.
            if (childs.length > inSequenceIndex && inPageSize > 0)
            {
                // The size is clipped to the children left. Example: 12 children, start 10 and
                // page size 5 give 2 objects.
                int size = childs.length - inSequenceIndex > inPageSize ? inPageSize : childs.length - inSequenceIndex;
                rResult = new Object[size];
                System.arraycopy(childs, inSequenceIndex, rResult, 0, size);
            }

            PagedContent result = new PagedContent();
            result.setObjects(rResult);
            result.setStartingOffset(inSequenceIndex);
            result.setTotalObjectCount(childs.length);
            return result;
        }
        else
        {
            return null;
        }

    }

    /**
     * Returns the content around the given element.
     * 
     * @param inElement
     *            the parent where to search for
     * @param inPageSize
     *            number of children
     */
    public PagedContent getPage(Object inElement, int inPageSize) throws CpException
    {
        return null;
    }

    /**
     * Returns the content of a column around the given element.
     * 
     * @param inColumnSortableElement
     *            the value of the column sortable element where to search for
     * @param inSortableColumnId
     *            the id of the column sortable where to search for
     * @param inPageSize
     *            number of columns
     */
    public FindPagedContent findInColumn(String inColumnSortableElement, String inSortableColumnId, int inPageSize) throws CpException
    {
        return null;
    }

    /**
     * Returns the content after searching for an element.
     * 
     * @param inColumnSortableElement
     *            the value of the column sortable element where to search for
     * @param inSearchFrom
     *            the parent where to search for.
     * @param inSearchOptions
     *            the find options used to searching for
     * @param inPageSize
     *            number of columns
     */
    public FindPagedContent find(final String inColumnSortableElement, final Object inSearchFrom, final FindOptions inSearchOptions, final int inPageSize) throws CpException
    {
        return null;
    }

    /**
     * Returns the next result after searching for an element.
     * 
     * @param inColumnSortableElement
     *            the value of the column sortable element where to search for
     * @param inLastPageResultObject
     *            the last page object of the find operation
     * @param inSearchOptions
     *            the find options used to searching for
     * @param inPageSize
     *            number of columns
     */
    public FindPagedContent findAgain(final String inColumnSortableElement, final Object inLastPageResultObject, final FindOptions inSearchOptions, final int inPageSize) throws CpException
    {
        return null;
    }

    /**
     * Sets a fixed element range.
     * 
     * @param minElement
     *            an object which is treated as the minimum in a range
     * @param maxElement
     *            an object which is treated as the maximum in a range
     */
    public void setRange(Object minElement, Object maxElement)
    {
        // nothing to do
    }

    /**
     * Disposes any resources.
     */
    public void dispose()
    {
        // nothing to do
    }

    /**
     * Notifies this content provider that the given viewer's input has been
     * switched to a different element. Only navigation inputs are kept.
     * 
     * @param inViewer
     *            the viewer
     * @param inOldInput
     *            the old input element, or <code>null</code>
     * @param inNewInput
     *            the new input element; may be <code>null</code>
     */
    public void inputChanged(Viewer inViewer, Object inOldInput, Object inNewInput)
    {
        // A null or non-Navigation input leaves the previous model in place.
        if(inNewInput != null && inNewInput instanceof Navigation)
            _modelActive = inNewInput;
    }

    /**
     * Returns the elements to display in the viewer when its input is set to
     * the given element.
     * 
     * @param inInputElement
     *            the input element
     * @return the array of elements to display in the viewer
     */
    public Object[] getElements(Object inInputElement)
    {
        return getChildren(inInputElement);
    }

    /**
     * Returns the child elements of the given parent element.
     * 
     * @param inParentElement
     *            the parent element
     * @return an array of child elements
     */
    public Object[] getChildren(Object inParentElement)
    {
        // Any other parent gets an empty array.
        if (inParentElement instanceof Navigation)
        {
            return ((Navigation)inParentElement).getNavigation();
        }
        return new Object[0];
    }

}

/*
 * Abstract StructuredViewer whose refresh can wait on a content provider that fetches in the
 * background. internalRefresh first updates a single changed item. For the root, or for tree-paged
 * collection providers, it then builds an IPostCollection callback, passes it as the parent to an
 * IDeferredContentProvider, and applies the resulting children to widgets through updateAllItems
 * with redraw suspended. When the provider answers with a lone IDeferredElements placeholder, the
 * callback runs later, once the provider's UI job delivers the data. Many public methods are empty
 * hooks or return defaults for subclasses, and the viewer marks itself disposed when its parent
 * composite is disposed.
 */
package com.ibm.rcp.jface.viewers;

import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.table.FetchEvent;
import com.ibm.rcp.swt.swidgets.table.STableItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IMemento;

public abstract class AsyncStructuredViewer extends StructuredViewer {

	protected Composite _parent;
	protected boolean inputChanging = false;
	protected FindOptions _findOptions = null;

	private static boolean _debug = false;
	private boolean _isDisposed = false;
	
    private static void debugln(String msg) {
        if (_debug) {
        	debugln(msg);
        }        
    } 
    
    public static boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase("macosx");

	/**
	 * System job whose doIt runs doJob synchronously in the caller's thread and returns what doJob
	 * stored through setElements.
	 */
	protected abstract class DeferredUIJob extends Job {
		private Object [] rtnElements ;
		
		
		public DeferredUIJob(String jobName){
			super(jobName);
			setSystem(true);
		}
		
    	public Object [] doIt(){
		    run(new NullProgressMonitor());
		    return rtnElements;
    	}
    	
    	/**
    	 * Perform the operation expected later.  This method may or may not 
    	 * update elements in the model.
    	 * @return Status indicates whether the operation was successful or not
    	 */
	    protected abstract IStatus doJob(IProgressMonitor monitor);

	    /* (non-Javadoc)
	     * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	     */
	    public IStatus run(IProgressMonitor monitor) {
			// A status other than the shared OK instance is passed back as is; otherwise OK is
			// returned.
			monitor.beginTask("Begin DeferredUIJob", IProgressMonitor.UNKNOWN);
			debugln("DeferredUIJob.fetch begin");
			IStatus status = doJob( monitor );
			debugln("DeferredUIJob.fetch completed");
			if (status != Status.OK_STATUS) {
				monitor.done();
				return status;
			}
			status = Status.OK_STATUS;
			monitor.done();
			return status;			
    	}
		protected void setElements(Object [] elements) {
			this.rtnElements = elements;
		}

	}//DeferredUIJob ends
	
	/**
	 * Disposal of the parent composite marks this viewer disposed, which makes later refreshes
	 * return at once.
	 */
	public AsyncStructuredViewer(Composite parent) {
		_parent = parent;
		parent.addDisposeListener(new DisposeListener (){
			public void widgetDisposed(DisposeEvent e) {
				dispose();
			}
		
		});
	}
	
	/**
	 * A lone IDeferredElements placeholder skips filtering so it reaches internalRefresh as is;
	 * the real children are filtered when they arrive through postCollectionRun with true as the
	 * third argument.
	 */
	protected Object[] getFilteredChildren(Object parent) {
		Object [] rawChildren = getRawChildren (parent);
		if (rawChildren.length == 1 &&
			rawChildren[0] instanceof IDeferredElements)
			return rawChildren;
		return super.getFilteredChildren(parent);
	}


	protected synchronized void internalRefresh(Object element, final boolean updateLabels) {
		// The selection is read before any item changes so it can be reapplied after the items are
		// rebuilt.
		final List oldSelection = getSelectionFromWidget();
		if (isDisposed()) {
			return;
		}

		if (element == null) {
			return;
		}

		if (equals(element, getRoot()) || isValidRefreshElement(element)) {
			
			// Only a collection provider whose paged provider is tree-paged goes on to fetch
			// children after a non-root element's item is updated; for any other provider that
			// update ends the refresh.
			boolean doQuery = getContentProvider() instanceof ICollectionContentProvider &&
			( ((ICollectionContentProvider) getContentProvider()).getPagedContentProvider()
					instanceof ITreePagedContentProvider );
			Object updateLabelElement = null;
			if (element != null && !equals(element, getRoot())){
				Widget item = findItem(element);			
				try{
					// Redraw stays off while the item is rebuilt; the finally block turns it back
					// on, returning early if the parent was disposed meanwhile.
					_parent.setRedraw(false);	
					if (item != null) {
						updateItem(item, element);
					}		
					postRefreshUpdateUI ();
				}catch( Exception e) {
					JfaceLogger.get().severe(e.getLocalizedMessage());
				} finally {
				    if (_parent.isDisposed()) {
				        return;
				    }
				    _parent.setRedraw(true);
				}
				if( !doQuery )			
					return;
			}
			else
				element = getRootElementForRefresh (element);

			if( element == null )
				return;
			
			
			final Object refreshElement = element;
			// Callback that applies a fetched child array to the widgets, either right away for
			// synchronous results or later from the provider's UI job; a true third argument marks
			// the deferred path, where the kids arrive unfiltered and unsorted.
			IPostCollection pc = new IPostCollection(){
				public Object getInputElement() { return refreshElement;}

				public FetchEvent getFetchEvent() { return null;}

				public IStatus postCollectionRun(Object [] kids, IProgressMonitor mon, boolean interrupted){
					
					if (getControl().isDisposed()) {
						return Status.CANCEL_STATUS;
					}
					
					// A null array means the fetch failed or was cancelled; on the deferred path
					// the table redraw switched off by inputChanged is turned back on before
					// returning cancel.
					if( kids == null ) {
						if( interrupted )
							if(AsyncStructuredViewer.this instanceof TableViewer ) {
								((TableViewer)AsyncStructuredViewer.this).getTable().setTableRedraw(true);
							}				
						return Status.CANCEL_STATUS; 
					}
					if( interrupted ){
						kids = filter( kids );
						ViewerSorter sorter = getSorter();
						if( sorter != null ){
							// Sorts a copy, so the array handed over by the fetch job keeps its
							// order.
							kids = kids.clone();
							sorter.sort( AsyncStructuredViewer.this, kids );
						}
					}							
				    try {
				    	getControl().setRedraw(false);
						if(AsyncStructuredViewer.this.equals(refreshElement, getRoot()))
							updateAllItems(kids, updateLabels);
						else
							updateAllItems(refreshElement, kids, updateLabels);
						// The saved selection is reapplied without revealing it.
						setSelectionToWidget(oldSelection, false);
					    
					    if (interrupted) {
					    	asyncRefreshCompleted();
					    	// Unwraps CollectionObject entries to their objects, e.g. kids
					    	// [CollectionObject(a), b] become [a, b] for asyncFetchCompleted.
					    	List ko = new ArrayList(0);
					    	for( int i = 0; kids != null && i < kids.length; i++) {
					    		if( kids[i] instanceof CollectionObject )
					    			ko.add( ((CollectionObject)kids[i]).getObject() );
					    		else
					    			ko.add( kids[i] );
					    	}
					    	asyncFetchCompleted( ko.toArray() );
					    }
					    if (inputChanging) {
					    	inputChangeCompleted ();
					    	inputChanging = false;
					    }
					    	
				    } catch (Exception ee) {
				    	JfaceLogger.get().warning(ee.getLocalizedMessage());
				    }
				    finally {
		                // Redraw is restored here even when updating threw, unless the control was
		                // disposed.
		                if (!getControl().isDisposed()) {
		                	
		                    // on macOS redraw is re-enabled before the table redraw, elsewhere after it
		                    if (IS_MACOSX) {    
		                    	getControl().setRedraw(true);                    	
		                    }
		                    
		                    if(AsyncStructuredViewer.this instanceof TableViewer ) {
		                    	((TableViewer)AsyncStructuredViewer.this).getTable().setTableRedraw(true);
		                    	((TableViewer)AsyncStructuredViewer.this).getTable().redraw();
		                    }	
		                    
		                    if (!IS_MACOSX) {
		                    	getControl().setRedraw(true);
							}
		                }
				    }
					  
					postRefreshUpdateUI ();
				    mon.done();
					return Status.OK_STATUS;
				} }; // IPostCollection   	   

				// A deferred provider receives the callback itself as the parent so its fetch job
				// can call postCollectionRun later; any other provider gets the element.
				Object rootElement = null;
				if (getContentProvider() instanceof IDeferredContentProvider) {
					rootElement = pc;
				} else {
					rootElement = element;
				}
				Object [] kids = getSortedChildren(rootElement);
				// a deferred provider returns a single IDeferredElements placeholder while fetching asynchronously
				if (getContentProvider() instanceof IDeferredContentProvider
						&& (kids.length == 1)
						&& (kids[0] instanceof IDeferredElements)) {
					// With a placeholder, the items are either cleared now by running the callback
					// with an empty array, or left as they are until the fetch job calls back.
					if (clearOnDeferedRefresh()) {
						pc.postCollectionRun(new Object [] {}, new NullProgressMonitor(), false);					
					} else {
						debugln("getSortedChildren has returned IDefferedElement[]");
					}
				} else {
					// Synchronous children were already filtered and sorted by getSortedChildren,
					// so false keeps the callback from doing it again.
					pc.postCollectionRun(kids, new NullProgressMonitor (), false);
				}
		}			
	}
	
	/**
	 * Subclasses return true to empty the view while a deferred fetch runs.
	 */
	protected boolean clearOnDeferedRefresh() {
		return false;
	}

	/**
	 * A non-root element is refreshed only when it maps to an undisposed STableItem.
	 */
	protected boolean isValidRefreshElement (Object element) {
		Widget item = findItem(element);
		if (item != null && !item.isDisposed() && item instanceof STableItem )
			return true;
		else
			return false;
	}
	
	/**
	 * Hook letting a subclass refresh from an element other than the root; a null result ends the
	 * refresh.
	 */
	protected Object getRootElementForRefresh (Object element) {
		return getRoot();
	}
	
	protected void updateAllItems (Object parendEl, Object[] kids, boolean updateLabels) {	}
	
	protected abstract void updateAllItems (Object[] kids, boolean updateLabels);
	protected void postRefreshUpdateUI () {}
	
	private void inputChangeCompleted() { }

	protected void asyncRefreshCompleted() {  }
	protected void asyncFetchCompleted( Object [] kids ) {  }
	
	/**
	 * Marks the input change and holds table redraw off until the refresh's callback finishes,
	 * where inputChanging is cleared and table redraw is restored.
	 */
	protected void inputChanged(Object input, Object oldInput) {
		inputChanging = true;
		if(this instanceof TableViewer )
			((TableViewer)this).getTable().setTableRedraw(false);
		refresh();
	}
	
	protected void internalRefresh(final Object element)
	{
		internalRefresh(element, true);
	}
	public boolean isDisposed() {
		return _isDisposed;
	}
	private void dispose() {
		this._isDisposed = true;
	}
	public void setFindOptions(FindOptions findOptions) {
		_findOptions = findOptions;
	}

	public Object getTopData() { return null; }
	public void removeAll() { }
	public abstract Object find (String token, Object startElement, FindOptions findOptions);
	public abstract Object quickFindInColumn (String [] columnIDs, String token);
	public abstract Object findAgain (String token, Object startElement, FindOptions findOptions);
	public void revealWithNoScroll() { }
	public boolean isGutterEnabled() { return false;}
	public Object getFocusWidget() { return null; }
	public Object getFocus() { return null; }
	public void setFocus( Object el ) { }
	public void focusChanged(Object el) { }
	public boolean isWidgetItemExpanded(Widget ti) {
		if( ti == null )
			return false;
		if( ti instanceof STableItem)
			return ((STableItem)ti).isExpanded();
		return false;
	}
	public void setWidgetItemExpanded(Widget pti, boolean state){}

	public ICollectionInput getCollectionModel(){return null;}
	
	public void layoutChanged(int layoutStyle) {};
    /**
     * @return the <code>WindowSize</code>
     */
    public int getWindowSize() {
    return 0;
    }
	public void addFocusChangedListener(IFocusChangedListener listener) {}
	public void removeFocusChangedListener(IFocusChangedListener listener) {}
	public void addPostFocusChangedListener(IFocusChangedListener listener) {}
	public void removePostFocusChangedListener(IFocusChangedListener listener) {}
	public AsyncStructuredViewer getSubViewer() { return null; }

	public void addAccessibleListener(AccessibleListener al){
		getControl().getAccessible().addAccessibleListener(al);
	}
	
    /**
     * Saves part of the state of this viewer into the given memento.
     * 
     * @param memento The memento to save into
     */
    public void saveState(IMemento memento) { }
    
    /**
     * Restores part of the state of this viewer from the given memento.
     * 
     * @param memento The memento to restore from
     */
    public void restoreState(IMemento memento) { }
}

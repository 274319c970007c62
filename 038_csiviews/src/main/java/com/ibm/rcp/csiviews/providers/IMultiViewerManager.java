package com.ibm.rcp.csiviews.providers;

import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;

/** 
 * Manager for multiple active viewers in the Shelf. It manages private IViewers
 * to the Shelf views.
 */
public interface IMultiViewerManager extends ISelectionProvider {
	
	/**
	 * 
	 * @return HashMap -- all the viewers inside this ViewerManager. The key of the HashMap
	 * is the KEY of the viewer, the value is the viewer.
	 */
	public Map getViewersMap();
	
	/**
	 * 
	 * @return HashSet -- the KEY of all the viewers inside this ViewerManager 
	 */
	public Set getViewersKeySet();
	
	/**
	 * put the viewer to this ViewerManager. 
	 * @param Object key
	 * @param Object viewer
	 */
	public void put(Object key, Object viewer);
	
	/**
	 * get the viewer which has the KEY as the key
	 * @param Object key
	 * @return Object viewer    return null if the viewer is not found in this ViewerManager. 
	 */
	public Object get(Object key);
	
	/**
	 * Sets the current selection for the viewer which has the KEY 
	 * as the key
	 * @param ISelection selection
	 * @param Object key
	 */
	public void setSelection(ISelection selection, Object key);
	
	/**
	 * Gets the current selection for the viewer which has the KEY
	 * as the Key. It return StructuredSelection.EMPTY if no viewer can 
	 * be found fot eh given KEY. 
	 * @param Object key
	 * @return ISelection  not null
	 */
	public ISelection getSelection(Object key);
}

package com.ibm.rcp.feedreader.modeladapter.interfaces;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;

/**
 * This interface extends IFeedTable and adds content table specific methods.
 * Implementations of this interface associate with the associated offline
 * or online feed content table.
 */
public interface IFeedContentTable extends IFeedTable {

	/**
	 * Returns a boolean representing defining the control's current visibility.
	 * @return true if the control is currently visible
	 */
	public boolean isVisible();

	/**
	 * Return the implementation's content table control.
	 *
	 * @return Control
	 */
	public Control getControl();

	/**
	 * Refresh the viewers contents based in the current subscription selection.
	 */
	public void update();

	/**
	 * Refresh the viewers contents based in the passed subscription key.
	 *
	 * @param key
	 */
	public void update(IFeedSubscriptionKey key);

	/**
	 * Refresh the viewers contents based in the passed subscription keys.
	 *
	 * @param keys
	 */
	public void update(IFeedSubscriptionKey[] keys);
	
	/**
	 * Change the selected subscription's content state
	 * based on the isOfflineContentSelected flag. This
	 * will trigger the viewer content refresh.
	 * @param isAllSelected
	 * @param isOfflineContentSelected
	 */
	public void selectionChanged(boolean isAllSelected,
										boolean isOfflineContentSelected);

	/**
	 * Change the selected subscription's content state
	 * based on the isOfflineContentSelected flag. This
	 * will trigger the viewer content refresh.
	 * @param selectedKeys
	 * @param isOfflineContentSelected
	 */
	public void selectionChanged(IFeedSubscriptionKey[] selectedKeys,
										boolean isOfflineContentSelected);

	/**
	 * Set focus on the current viewer.
	 */
	public void setFocus();

	/**
	 * Control's the visibility of the contents table.
	 */
	public void showControl(boolean show);

	/**
	 * Refreshes the viewers content, if the value true is passed
	 * by parameter, it will also reload the content from cache.
	 * @param fromCache
	 */
	public void refresh(boolean fromCache);

	/**
	 * Get content table
	 *
	 * @return Viewer
	 */
	public Viewer getBaseViewer();

	/**
	 * Return the implementation's content table control.
	 *
	 * @return StructuredViewer
	 */
	public StructuredViewer getStructuredViewer();
	
	/**
	 * Return the last displayed preview item
	 */
	public IPreviewItem getCurrentPreviewItem();
}

/*
 * A search bar set holding two fixed items, "default" and "current", each backed by a
 * LabelRetargetAction that listens to the active window's part service, so its handler follows the
 * active part. The set also listens for property changes on both actions; a change may make the
 * owning SearchBarContribution re-check the default, and it always triggers a bar refresh. The
 * item getters return null while an item is disabled, so callers must handle a missing item.
 * dispose unregisters all four listeners before the inherited dispose.
 */
package com.ibm.rcp.search.ui.internal.bar;

import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.LabelRetargetAction;
import org.eclipse.ui.actions.RetargetAction;

/**
 * set to hold the "default" and "current" items. 
 */
public class SearchBarCurrentSet extends SearchBarSet implements IPropertyChangeListener {

	private SearchBarContribution bar;
	
	private RetargetAction defaultAction;
	private RetargetAction currentAction;
	
	private SearchBarItem defaultItem;
	private SearchBarItem currentItem;
	
	private IPartService service;
	
	public SearchBarCurrentSet(SearchBarContribution bar) {

		super(SearchPlugin.PLUGIN_ID, "com.ibm.rcp.search.ui.bar.currentSet", SearchPlugin.getResourceString("SearchBarCurrentSet.current_set_title"), null); //$NON-NLS-1$ //$NON-NLS-2$
		
		this.bar = bar;
		
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		service = window.getPartService();
		
		defaultAction = new LabelRetargetAction("com.ibm.rcp.search.ui.bar.default", SearchPlugin.getResourceString("SearchBarCurrentSet.default_item_title")); //$NON-NLS-1$ //$NON-NLS-2$
		// Creating the SearchBarGeneric adds it to this set through the SearchBarItem constructor.
		defaultItem = new SearchBarGeneric(this, defaultAction);
		service.addPartListener(defaultAction);
		defaultAction.addPropertyChangeListener(this);
		
		currentAction = new LabelRetargetAction("com.ibm.rcp.search.ui.bar.current", SearchPlugin.getResourceString("SearchBarCurrentSet.current_item_title")); //$NON-NLS-1$ //$NON-NLS-2$
		currentItem = new SearchBarGeneric(this, currentAction);
		service.addPartListener(currentAction);
		currentAction.addPropertyChangeListener(this);
	}

	/**
	 * Null while the default action is disabled, which includes the state hideDefaultUntilChange
	 * forces.
	 */
	public SearchBarItem getDefaultItem() {
		
		if (!defaultItem.isEnabled()) {
			return null;
		}

		return defaultItem;
	}

	public SearchBarItem getCurrentItem() {
		
		if (!currentItem.isEnabled()) {
			return null;
		}

		return currentItem;
	}

	public RetargetAction getDefaultAction() {
		return defaultAction;
	}
	
	/**
	 * Use when the owning object is being destroyed
	 */
	public void dispose() {
		service.removePartListener(defaultAction);
		service.removePartListener(currentAction);
		defaultAction.removePropertyChangeListener(this);
		currentAction.removePropertyChangeListener(this);
		
		super.dispose();
	}

	/**
	 * Only events from the default action about "enabled" or "handled" (compared
	 * case-insensitively) trigger checkForDefault, and under the V11 theme "text" does too. Events
	 * from the current action and any other property still reach refresh.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		
		if (ThemeUtils.isV11Theme()) {
			if (event.getProperty().equalsIgnoreCase("enabled") || event.getProperty().equalsIgnoreCase("handled") || event.getProperty().equalsIgnoreCase("text")) {
				if (event.getSource() == defaultAction) {
					bar.checkForDefault();
				}
			}
		} else {
			if (event.getProperty().equalsIgnoreCase("enabled") || event.getProperty().equalsIgnoreCase("handled")) {
				if (event.getSource() == defaultAction) {
					bar.checkForDefault();
				}
			}
		}
		bar.refresh();
	}
	
	/**
	 * We will not show the default action until it explicitly changes. 
	 */
	public void hideDefaultUntilChange() {
		// While disabled, getDefaultItem returns null; once the retarget action's enablement
		// changes again, propertyChange runs and the bar updates.
		defaultAction.setEnabled(false);
	}
}

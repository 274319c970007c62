/*
 * Creates and holds the catalog view's actions, each bound to the same CatalogView. It enables
 * them from the current selection, maps the Delete key and menu requests to them, and detaches
 * them from the view on dispose.
 */
package com.ibm.rcp.portal.catalog.ui.internal.views;

import com.ibm.rcp.portal.catalog.ui.internal.actions.DeleteAction;
import com.ibm.rcp.portal.catalog.ui.internal.actions.OpenApplicationAction;
import com.ibm.rcp.portal.catalog.ui.internal.actions.RefreshViewAction;
import com.ibm.rcp.portal.catalog.ui.internal.actions.SimpleAction;
import com.ibm.rcp.portal.catalog.ui.internal.actions.SortByAction;
import com.ibm.rcp.portal.catalog.ui.internal.actions.UnInstallAction;
import com.ibm.rcp.portal.catalog.ui.internal.model.MergedCompositeApplicationEntry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.ui.actions.ActionContext;

public class CatalogViewActionGroup {

	public final static String MAKE_LOCAL = "com.ibm.rcp.portal.catalog.ui.internal.actions.makeLocal";

	public final static String TOGGLE_AVAILABLE_OFFLINE = "com.ibm.rcp.portal.catalog.ui.internal.actions.toggleAvailableOffline";

	/**
	 * property data for installed application category
	 */
	public static final String CATEGORY_DATA_NAME = "cai_category";

	private OpenApplicationAction runAction;

	private DeleteAction deleteAction;

	private UnInstallAction unInstallAction;

	private RefreshViewAction refreshViewAction;

	private SimpleAction searchAction;

	private SortByAction sortAction;

	/**
	 * Passed to every action at creation and cleared from each action in dispose.
	 */
	CatalogView _viewerContributor;

	public CatalogViewActionGroup(CatalogView viewContributor) {
		_viewerContributor = viewContributor;

		makeActions();
	}

	protected void makeActions() {

		deleteAction = new DeleteAction(_viewerContributor);
		unInstallAction = new UnInstallAction(_viewerContributor);
		runAction = new OpenApplicationAction(_viewerContributor);
		refreshViewAction = new RefreshViewAction(_viewerContributor);
		searchAction = new SimpleAction(_viewerContributor);
		// Delete and uninstall start disabled; setContext can only disable them again, never
		// enable them.
		deleteAction.setEnabled(false);
		unInstallAction.setEnabled(false);
		sortAction = new SortByAction(_viewerContributor);
	}

	public void setContext(ActionContext context) {

		// With a context, only the run action can change state. It is enabled when the first
		// selected element is a merged entry that has a catalog entry; in every other case all
		// action states are left as they were.
		if (context != null) {
			// The cast assumes a structured selection. An empty one returns a null first element,
			// which fails the type check below.
			IStructuredSelection sel = (IStructuredSelection) context.getSelection();
			Object firstSel = sel.getFirstElement();

			if (firstSel instanceof MergedCompositeApplicationEntry) {
				MergedCompositeApplicationEntry mDsc = (MergedCompositeApplicationEntry) firstSel;
				if (mDsc.hasCatalogEntry()) {
					runAction.setEnabled(true);
				}
			}
		} else {

			// A null context disables run, delete and uninstall.
			runAction.setEnabled(false);
			deleteAction.setEnabled(false);
			unInstallAction.setEnabled(false);

		}
	}

	/**
	 * The selection argument is not used; the run action works from its own state.
	 */
	public void runDefaultAction(IStructuredSelection ss) {
		runAction.run();
	}

	public void runDefaultAction() {
		runAction.run();
	}

	public void runUninstall(IAction action) {
		unInstallAction.run(action);
	}

	public void runRefreshView(IAction action) {
		refreshViewAction.run(action);
	}

	public boolean handleKeyPressed(KeyEvent event) {

		// Delete with no modifier keys is always reported as handled, even when the delete action
		// is disabled and nothing runs.
		if (event.character == SWT.DEL && event.stateMask == 0) {
			if (deleteAction.isEnabled()) {
				deleteAction.run();
			}
			return true;
		}
		return false;
	}

	public void dispose() {

		// Clearing each action's contributor drops its reference to the view.
		deleteAction.setContributor(null);
		unInstallAction.setContributor(null);
		runAction.setContributor(null);
		refreshViewAction.setContributor(null);
		searchAction.setContributor(null);
		sortAction.setContributor(null);
	}

	public void updateSortActionsStatus(String sortedBy, boolean isAscending) {
		// Passes the current sort key and direction to the sort action.
		sortAction.updateAction(sortedBy, isAscending);
	}
}

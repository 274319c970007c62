package com.ibm.rcp.toolbox.actions;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.util.ShelfHelper;
import com.ibm.rcp.ui.internal.shelf.ShelfViewDescriptor;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * IViewActionDelegate used to remove side shelf view parts
 *
 */
public class ShelfPageRemoveAction extends Action implements IViewActionDelegate {
	
	/**
	 * A ".startup" segment marks a startup page; the text before it is the pallete item ID.
	 */
	private String id;
	private String contributorId;

	/**
	 * Creates a <code>ShelfPageRemoveAction</code>
	 */
	public ShelfPageRemoveAction() {
	}

	/**
	 * Creates a <code>ShelfPageRemoveAction</code>
	 * @param id the full ID of the view within the contributing shelf
	 * @param contributorId the primary ID of the contributing shelf
	 */
	public ShelfPageRemoveAction(String id, String contributorId) {
		super();
		this.id = id;
		this.contributorId = contributorId;
	}

	public void run() {
		// The panel leaves the sidebars of the windows before its extensions are removed: they
		// would drop it only when the registry tells them that its shelf view went, once its
		// view's extension, which the view's site reads, is gone too. Both run after the panel's
		// menu and the click on its title bar are done with the panel.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				removeFromSidebars(id.substring(0, id.indexOf(ShelfHelper.ACTION_ID)) + ShelfHelper.SHELFVIEW_ID);
				remove();
			}
		});
	}

	/**
	 * Takes the panel of the shelf view out of the right sidebar of every window, on the UI thread.
	 */
	public static void removeFromSidebars(String shelfViewId) {
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++) {
			ShelfPage page = Platform.getAdapterManager().getAdapter(windows[i], IWorkbenchWindowWithShelfPages.class).getShelfPage(IWorkbenchWindowWithShelfPages.RIGHT);
			ShelfViewDescriptor desc = page == null ? null : page.getShelfViewRegistry().getShelfViewDescriptor(shelfViewId);
			if (desc != null) {
				page.removeUnregisteredView(desc);
			}
		}
	}

	private void remove() {
		// determine if this action is coming from the startup page or a regular page
		int startupIndex = id.indexOf(".startup");
		// we know this remove page action is being called from a startup page
		if (startupIndex != -1) {
			// For example, "tool.startup" gives the pallete ID "tool".
			String palleteId = id.substring(0, startupIndex);
			PalleteStore ps = PalleteStore.getInstance();
			Widget item = ps.getPalleteItem(palleteId);
			if (item instanceof ViewWidget) {
				// For a known item, the startup flag is cleared and the store saved instead of
				// removing the view directly. An unknown item falls back to direct removal.
				FragmentUtils.setContributeToSideShelfOnStartup((ViewWidget) item, false, true, false);
				ps.saveStore();
			} else {
				ShelfHelper.removeViewFromSideShelf(id, contributorId);
			}
		} else {
			// we know this remove page action is being called from a non-startup page
			ShelfHelper.removeViewFromSideShelf(id, contributorId);
		}
	}

	public String getText() {
		return Toolbox.getResourceString("shelfpage.close.action");
	}

	public String getToolTipText() {
		return getText();
	}

	public void init(IViewPart view) {
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// the action id has the form "<view id>|<contributor id>"
		String actionId = action.getId();
		// The action id must contain "|", or substring throws. Only the first "|" splits, so
		// "view.a|shelf.b" gives id "view.a" and contributorId "shelf.b".
		int index = actionId.indexOf("|");
		id = actionId.substring(0, index);
		contributorId = actionId.substring(index + 1);
		int startupIndex = id.indexOf(".startup");
		// we know this remove page action is being called from a startup page
		if (startupIndex != -1) {
			String palleteId = id.substring(0, startupIndex);
			PalleteStore ps = PalleteStore.getInstance();
			Widget item = ps.getPalleteItem(palleteId);
			// For an unknown item the enabled state is left as it was.
			if (item != null) {
				if (!FragmentUtils.userControlAllowed(item.getCatalogUrl(), "REMOVE"))
					action.setEnabled(false);
				else
					action.setEnabled(true);
			}
		} else {
			action.setEnabled(true);
		}
	}

}

/*
 * Puts a subclass-built action into menus and toolbars by wrapping it in an
 * SActionContributionItem and forwarding most contribution calls to that wrapper. Under the
 * IExecutableExtension contract the platform calls setInitializationData after creating the
 * object; it records the configured id, builds the wrapper around the lazily created action and
 * notes the enclosing control set's id, and the forwarding methods all dereference that wrapper.
 * Each fill records the active window, initializes the action as a window delegate with it,
 * registers a selection listener on the first fill that has a window, and then lets the wrapper
 * build the widget.
 */
package com.ibm.rcp.feedreader.extended.ui.actions;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.INullSelectionListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 *
 * Contribution item that directly creates the IAction, instead of an
 * ActionDelegate, and delegates to an SActionContributionItem wrapping it.
 *
 */
public abstract class ControlSetActionContributionItem extends SActionContributionItem implements
		IExecutableExtension {

	private String id;
	private String controlSetId = null;
	private IAction action;
	private SActionContributionItem actionContributionItem;
	private IWorkbenchWindow window = null;
	private ISelectionService selectionService = null;
	/**
	 * A null-selection listener, so the action is also told when the selection becomes null and
	 * can disable itself.
	 */
	private ISelectionListener selectionListener = new INullSelectionListener() {
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			ControlSetActionContributionItem.this.selectionChanged(part, selection);
		}
	};

	/**
	 * Create the action when this contribution is loaded.
	 *
	 * @return the action
	 */
	public abstract IAction createAction();

	/**
	 * The wrapper is disposed and replaced by a fresh one around the same action, so calls
	 * forwarded after disposal still find a wrapper; clearing selectionService lets a later fill
	 * register the listener again.
	 */
	public void dispose() {
		super.dispose();

		if (actionContributionItem != null) {
			actionContributionItem.dispose();
			actionContributionItem = new SActionContributionItem(getAction());
		}

		if (selectionService != null) {
			selectionService.removeSelectionListener(selectionListener);
			selectionService = null;
		}

	}

	/**
	 * Cool bars get no widget from this item.
	 */
	public void fill(SCoolBar parent, int index) {
	}

	public void fill(SToolBar parent, int index) {
	// The window is re-read on every fill, so the delegate is initialized with whichever window is
	// active at that moment.
	this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		this.initDelegate();
		this.refreshEnablement();
		actionContributionItem.fill(parent, index);
	}

	public void fill(CoolBar parent, int index) {
	}

	public void fill(ToolBar parent, int index) {
	this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		this.initDelegate();
		this.refreshEnablement();
		actionContributionItem.fill(parent, index);
	}

	private void initDelegate() {
		final IAction action = getAction();
		if (action instanceof IWorkbenchWindowActionDelegate) {
			((IWorkbenchWindowActionDelegate) action).init(this.window);
		}
	}

	/**
	 * Registers the listener only while no service is held and a window is known, then pushes the
	 * window's current selection to the action at once so its enabled state is right before the
	 * first change event. With a null window nothing happens and a later fill tries again.
	 */
	private void refreshEnablement() {
		if (selectionService == null && this.window != null) {
		selectionService = this.window.getSelectionService();
			selectionService.addSelectionListener(selectionListener);
			IAction action = this.getAction();
			if (action instanceof IWorkbenchWindowActionDelegate) {
				((IWorkbenchWindowActionDelegate) action).selectionChanged(action, selectionService.getSelection());
			}
		}
	}

	/**
	 * Lazily create the action to delegate to.
	 */
	public IAction getAction() {
		// Created on first use and cached; setInitializationData makes the first call.
		if (action == null) {
			action = this.createAction();
		}
		return action;
	}

	public String getId() {
		// An id set on the wrapped item wins; otherwise the id attribute from the extension
		// configuration is used, which may be null.
		if(super.getId() == null) {
			return this.id;
		} else {
			return super.getId();
		}
	}

	public void setInitializationData(IConfigurationElement config, String propertyName,
			Object data) throws CoreException {
		// A missing id attribute leaves any earlier id in place.
		final String id = config.getAttribute("id");//$NON-NLS-1$
		if (id != null) {
			this.id = id;
		}

		// Building the wrapper here also creates the action, before any fill.
		this.actionContributionItem = new SActionContributionItem(getAction());

		Object parent = config.getParent();
		if (parent instanceof IConfigurationElement) {
			IConfigurationElement peGroup = (IConfigurationElement) parent;
			// Only a parent element named controlSet supplies controlSetId; otherwise it stays
			// null.
			if (("controlSet".equals(peGroup.getName()))) {//$NON-NLS-1$
				this.controlSetId = peGroup.getAttribute("id");//$NON-NLS-1$
			}
		}
	}

	// The following are delegate methods

	public boolean equals(Object object) {
		// Equal to itself or to whatever the wrapper considers equal; hashCode below also comes
		// from the wrapper.
		return object == this || actionContributionItem.equals(object);
	}

	public void fill(Composite parent) {
		this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		this.initDelegate();
		this.refreshEnablement();
		actionContributionItem.fill(parent);
	}

	public void fill(Menu parent, int index) {
	this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		this.initDelegate();
		this.refreshEnablement();
		actionContributionItem.fill(parent, index);
	}

	public void fill(SMenu parent, int index) {
	this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		this.initDelegate();
		this.refreshEnablement();
		actionContributionItem.fill(parent, index);
	}

	public int getMode() {
		return actionContributionItem.getMode();
	}

	public IContributionManager getParent() {
		return actionContributionItem.getParent();
	}

	public int hashCode() {
		return actionContributionItem.hashCode();
	}

	public boolean isDirty() {
		return actionContributionItem.isDirty();
	}

	public boolean isDynamic() {
		return actionContributionItem.isDynamic();
	}

	public boolean isEnabled() {
		return actionContributionItem.isEnabled();
	}

	public boolean isGroupMarker() {
		return actionContributionItem.isGroupMarker();
	}

	public boolean isSeparator() {
		return actionContributionItem.isSeparator();
	}

	public boolean isVisible() {
		return actionContributionItem.isVisible();
	}

	public void saveWidgetState() {
		actionContributionItem.saveWidgetState();
	}

	public void setMode(int mode) {
		actionContributionItem.setMode(mode);
	}

	public void setParent(IContributionManager parent) {
		actionContributionItem.setParent(parent);
	}

	public void setVisible(boolean visible) {
		actionContributionItem.setVisible(visible);
	}

	public String toString() {
		return actionContributionItem.toString();
	}

	public void update(String id) {
		actionContributionItem.update(id);
	}

	/**
	 * @return Returns the controlSetId.
	 */
	public String getControlSetId() {
		return controlSetId;
	}

	/**
	 * @return Returns the window.
	 */
	public IWorkbenchWindow getWindow() {
		// The window recorded by the most recent fill; null before any fill.
		return window;
	}

	/**
	 * Forwards the selection change to the action if it is a workbench
	 * window action delegate.
	 */
	protected void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Actions that are not window delegates ignore selection events.
		IAction action = this.getAction();
		if (action instanceof IWorkbenchWindowActionDelegate) {
			((IWorkbenchWindowActionDelegate) action).selectionChanged(action, selection);
		}
	}
}

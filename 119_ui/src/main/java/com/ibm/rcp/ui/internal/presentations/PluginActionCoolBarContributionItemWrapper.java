/*
 * Adapts a plug-in action's cool bar item to the S widget toolkit. The superclass keeps the
 * Eclipse item behaviour, while an inner SActionContributionItem, built from the same
 * PluginAction, does the drawing and answers most queries. Nearly every method forwards to that
 * inner item. dispose, setParent and setVisible update the superclass first and then the inner
 * item, so both stay in step, and isVisible needs both to agree.
 */
package com.ibm.rcp.ui.internal.presentations;

import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.internal.PluginAction;
import org.eclipse.ui.internal.PluginActionCoolBarContributionItem;

public class PluginActionCoolBarContributionItemWrapper extends
		PluginActionCoolBarContributionItem implements
		ISContributionItem {

	/**
	 * Inner item that does the real work; it is set once in the private constructor and never
	 * reassigned, so it is never null afterwards.
	 */
	private ActionContributionItem actionContributionItem;

	
	private PluginActionCoolBarContributionItemWrapper(PluginAction action) {
		super(action);
		actionContributionItem=new SActionContributionItem(action);
	}
	
	public boolean isSeparator() {
		return actionContributionItem.isSeparator();
	}
	

	public void dispose() {
		super.dispose();
		actionContributionItem.dispose();
		
	}

	public void fill(Composite parent) {
		actionContributionItem.fill(parent);
	}

	public void fill(CoolBar parent, int index) {
		actionContributionItem.fill(parent, index);
		
	}

	public void fill(Menu parent, int index) {
		actionContributionItem.fill(parent, index);
		
	}

	public void fill(ToolBar toolbar, int index) {
		actionContributionItem.fill(toolbar, index);
		
	}

	@Override
	public void fill(SCoolBar coolBar, int index) {
		// The item is drawn only when the inner item implements the S interface; otherwise the
		// cool bar is left unchanged.
		if (actionContributionItem instanceof ISContributionItem ) {
			((ISContributionItem)actionContributionItem).fill(coolBar, index);
		}
	}

	@Override
	public void fill(SToolBar toolBar, int index) {
		if (actionContributionItem instanceof ISContributionItem ) {
			((ISContributionItem)actionContributionItem).fill(toolBar, index);
		}
	}

	public void fill(SMenu parent, int index) {
		// The S menu overload needs the concrete SActionContributionItem type, a narrower check
		// than the cool bar and tool bar overloads use.
		if(actionContributionItem instanceof SActionContributionItem){
			((SActionContributionItem)actionContributionItem).fill(parent,index);
		}

	}
		public void update(String id) {
		actionContributionItem.update(id);
	}
	/**
	 * Equal to any ActionContributionItem that holds an equal action, so a wrapper and a plain
	 * item for the same action compare equal.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof ActionContributionItem)) {
			return false;
		}
		return actionContributionItem.getAction().equals(((ActionContributionItem)o).getAction());
	}

	
	/**
	 * The item's action must be a PluginAction; any other action type fails the cast with a
	 * ClassCastException.
	 */
	public PluginActionCoolBarContributionItemWrapper(ActionContributionItem actionContributionItem) {
		this((PluginAction)actionContributionItem.getAction());
	}

	
	public IAction getAction() {
		return actionContributionItem.getAction();
	}

	
	public int getMode() {
		return actionContributionItem.getMode();
	}

	public int hashCode() {
		return actionContributionItem.hashCode();
	}

	
	public boolean isDynamic() {
		return actionContributionItem.isDynamic();
		
	}

	public boolean isEnabled() {
		return actionContributionItem.isEnabled();
	}

	protected boolean isEnabledAllowed() {
		if (actionContributionItem.getParent() == null) {
			return true;
		}
		// Overrides are looked up for this wrapper, not for the inner item. A null answer means
		// there is no override, so enabling is allowed, just as it is when there is no parent.
		Boolean enabled = actionContributionItem.getParent().getOverrides().getEnabled(this);
		return !(enabled == null) ? enabled.booleanValue() : true;
	}

	public boolean isVisible() {
		// Hidden if either the superclass or the inner item is hidden.
		if (!super.isVisible()) {
			return false;
		}
		return actionContributionItem.isVisible();
	}

	
	public void setMode(int mode) {
		actionContributionItem.setMode(mode);
		
	}

	public String getId() {
		return actionContributionItem.getId();
	}

	
	public IContributionManager getParent() {	
		return actionContributionItem.getParent();
	}

	
	public boolean isDirty() {
		return actionContributionItem.isDirty();
	}

	
	public boolean isGroupMarker() {
		return actionContributionItem.isGroupMarker();
	}

	
	public void saveWidgetState() {
		actionContributionItem.saveWidgetState();
	}

	
	public void setParent(IContributionManager parent) {
		super.setParent(parent);
		actionContributionItem.setParent(parent);
	}

	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		actionContributionItem.setVisible(visible);
	}

	
	public String toString() {
		return actionContributionItem.toString();
	}
}

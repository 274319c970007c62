package com.ibm.rcp.toolbox.internal;

import com.ibm.rcp.toolbox.IFragmentInstanceData;
import com.ibm.rcp.toolbox.PalleteActionType;
import com.ibm.rcp.toolbox.ToolViewAction;
import com.ibm.rcp.toolbox.util.ShelfHelper;

import java.util.Random;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IMemento;

/**
 * Opens the associated tool bound using a side shelf page in sidebar area.
 */
public class ShelfPageAction extends ToolViewAction {
	
	private String newId = null;
	
	/**
	 * Default constructor.
	 */
	public ShelfPageAction() {
		init();
	}
	
	/**
	 * Constructor.
	 * @param instanceData Associated instance data for invoked action
	 */
	public ShelfPageAction(IFragmentInstanceData instanceData) {
		super(instanceData);
		init();
	}
	
	/**
	 * Empty, and shared by both constructors.
	 */
	private void init() {
	}
	
	@Override
	protected void runWithEventInUIThread(IAction action, Event event, IFragmentInstanceData instanceData, Object input) {
		// Math.abs keeps Integer.MIN_VALUE negative, so a suffix like -2147483648 is possible. The
		// random suffix gives each page its own secondary id, but collisions are not checked.
		int suffix = Math.abs(new Random().nextInt());
		newId = instanceData.getProvider().getViewId() + Integer.toString(suffix);
		
		addViewtoSideShelf(newId, instanceData);
	}
	
	/**
	 * Adds a tool entry point to the sidebar area.
	 * @param secondaryId Id of the new entry.
	 * @param instanceData InstanceData.
	 */
	public static void addViewtoSideShelf(final String secondaryId,
			final IFragmentInstanceData instanceData) {
		// The memento and icon come from the instance data's current state at call time.
		IMemento memento = instanceData.toViewStateMemento();
		String icon = instanceData.getProvider().getViewIconPath();
		ShelfHelper.addViewtoSideShelf(secondaryId, instanceData.getTitle(), instanceData.getProvider().getViewClass(), icon, 
				instanceData.getProvider().getBundleId(), true, memento);
	}

	@Override
	public PalleteActionType getActionType() {
		return PalleteActionType.OPEN_IN_SIDE_BAR;
	}
	
}

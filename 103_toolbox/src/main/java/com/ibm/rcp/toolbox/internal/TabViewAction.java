/*
 * Opens a tool's view as a new tab through the switcher service, using the personality of the
 * default window. Each open gets a secondary id made of the view id plus a random number, so
 * repeated opens of one view get separate ids unless the random suffix repeats. After the view is
 * shown, the stored view state memento is applied, and the view's title image, if it has one,
 * becomes the tab icon.
 */
package com.ibm.rcp.toolbox.internal;

import com.ibm.rcp.toolbox.IFragmentInstanceData;
import com.ibm.rcp.toolbox.PalleteActionType;
import com.ibm.rcp.toolbox.ToolViewAction;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.Random;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Opens the associated fragment in a tab window with the default window's personality.
 */
@SuppressWarnings("restriction")
public class TabViewAction extends ToolViewAction {
	
	/**
	 * Constructor.
	 */
	public TabViewAction() {
	}

	/**
	 * Constructor
	 * @param instanceData Associated instance data for invoked action.
	 */
	public TabViewAction(IFragmentInstanceData instanceData) {
		super(instanceData);
	}
		
	@Override
	protected void runWithEventInUIThread(IAction action, Event event, IFragmentInstanceData instanceData, Object input) {
		try {
			// There is no null check: if no service is available, the resulting exception is
			// caught and printed below.
			SwitcherService switcherService = Toolbox.getDefault().getSwitcherService();
			SwitcherParam switcherParm = new SwitcherParam(null);
			IWorkbenchWindow window = switcherService.getDefaultWindow();
			String personalityId;
			// With no default window, a fixed standalone personality id is used; otherwise the id
			// comes from data stored on the default window's shell.
			if (window == null) {
				personalityId = "com.ibm.productivity.tools.standalone.personality";
			} else {
				personalityId = (String) window.getShell().getData("com.ibm.rcp.platform.PersonalityId");
			}
			switcherParm.setPersonalityId(personalityId);			
			
			switcherParm.setMode(1);
			
			switcherParm.setViewId(getInstanceData().getProvider().getViewId());
			// For example, view id "a.b" and suffix 42 give the secondary id "a.b42"; the suffix
			// is appended with no separator.
			int suffix = Math.abs(new Random().nextInt());
			switcherParm.setSecondaryId(getInstanceData().getProvider().getViewId() + suffix);
			switcherParm.setShowTitleBar(true);
			String title = getInstanceData().getTitle();
			IMemento memento = getInstanceData().toViewStateMemento();
			// An explicit input wins; otherwise the instance data's own input is used, and when
			// both are null none is set.
			if (input == null) {
				input = instanceData.getInput();
			}
			if (input != null) {
				switcherParm.setInput(input);
			}
			switcherParm.setTitle(title);
			SwitcherResult result = switcherService.show(switcherParm);
			final IViewPart view = result.getViewReference().getView(true);
			// The memento captured before show is applied only after getView(true) has created the
			// part.
			view.init(view.getViewSite(), memento);
			Image image = view.getTitleImage();
			// The tab icon is set only when the view supplies a title image.
			if (image != null) {
				switcherService.setIcon(result.getWindow(), result.getPerspective(), image);
			}
		} catch (Exception e) {
			// Any exception, including runtime ones, is printed and the rest of the open is
			// skipped.
			e.printStackTrace();
		}
	}

	@Override
	public PalleteActionType getActionType() {
		return PalleteActionType.OPEN_IN_TAB;
	}
}

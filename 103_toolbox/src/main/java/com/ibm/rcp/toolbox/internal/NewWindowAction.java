/*
 * Opens a tool's view in a new window. It asks the workbench switcher service, or a tabbed
 * switcher on the active window when there is none, to show the view in the shelf personality with
 * a title bar. Then it initializes the new view part again with the memento taken from the tool's
 * instance data.
 */
package com.ibm.rcp.toolbox.internal;

import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.toolbox.IFragmentInstanceData;
import com.ibm.rcp.toolbox.PalleteActionType;
import com.ibm.rcp.toolbox.ToolViewAction;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Action responsible for opening the view of a PalleteItem in a new window. 
 *
 */
public class NewWindowAction extends ToolViewAction {

	/**
	 * Constructor
	 * 
	 * @param dd the instance data of the tool
	 */
	public NewWindowAction(IFragmentInstanceData dd) {
		super(dd);
	}

	public NewWindowAction() {
	}

	/**
	 * An input passed in wins over the input in the instance data; setInput is called only when
	 * one of them is non-null.
	 */
	protected void runWithEventInUIThread(IAction action, Event event,
			IFragmentInstanceData data, Object input) {
		try {
			SwitcherParam param; 
			SwitcherResult sr;
			SwitcherService ps = Toolbox.getDefault().getSwitcherService();
			param = new SwitcherParam(null);
			param.setPersonalityId("com.ibm.rcp.platform.internal.shelfPersonality");
			param.setMode(3);
			param.setViewId(data.getProvider().getViewId());
			param.setShowTitleBar(true);

			// set the IMemento to use when initializing nwe view part
			IMemento memento = data.toViewStateMemento();

			if (input == null) {
				input = data.getInput();
			}
			if (input != null) {
				param.setInput(input);
			}
			if (ps != null)
				sr = ps.show(param);
			else {
				SwitcherService switcher = (SwitcherService) new TabbedPerspectiveSwitcher(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), 524352);
				sr = switcher.show(param);
			}
			// getView(true) restores the part if needed, and then init runs again with the saved
			// memento.
			IViewPart av = sr.getViewReference().getView(true);
			av.init(av.getViewSite(), memento);
		} catch (PartInitException e) {
			e.printStackTrace();
			// A PartInitException is printed and its status shown in an error dialog with no
			// parent shell or title.
			ErrorDialog.openError(null, null, null, e.getStatus());
		}
	}
	public PalleteActionType getActionType() {
		return PalleteActionType.OPEN_IN_NEW_WINDOW;
	}

}

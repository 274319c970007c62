/*
 * Opens a view-backed toolbox item in a floating popup window and remembers the window's size
 * between openings. runWithEvent adds the cursor location and the last saved popup size to the
 * event, passes it to PopupWindowHelper, and then lets the superclass dispatch to
 * runWithEventInUIThread. That method shows the view through SwitcherService and tracks the
 * shell's size while it is resized. When the shell closes, it writes the size back into the
 * instance data and saves FragmentDataStore, so the next run carries that size in event.data.
 */
package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.platform.personality.popup.PopupWindowHelper;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;

/**
 * Pop up window action extends the ToolViewAction and overrides
 * runWithEventInUIThread() method for performing actions that need to be performed
 * in the UI thread.
 */
public class PopUpWindowAction extends ToolViewAction {

	/**
	 * Latest size of the open popup shell. The resize listener updates it, and it is copied into
	 * the instance data when the shell closes.
	 */
	Point windowSize = null;

	public WidgetActionType getActionType() {
		return WidgetActionType.OPEN_IN_FLOAT;
	}

	/**
	 * Run the action
	 */
	public void runWithEvent(IAction action, Event event) {
		Event eventWithLoc = GenericExecution.updateEventWithCursorLocation(event);
		// Carries the size stored by an earlier close of the popup, read back from the instance
		// data.
		eventWithLoc.data = getInstanceData().getPopupWindowSize();
		// Pushed before the superclass dispatches, so this happens before the switcher opens the
		// window.
		PopupWindowHelper.getInstance().pushEvent(eventWithLoc);
		super.runWithEvent(action, eventWithLoc);
	}

	/**
	 * Provide the implementation specifics of executing the action and be sure
	 * that it can only be called in the UI thread
	 * 
	 * @param action
	 *            IAction
	 * @param fragInstance
	 *            FragmentInstanceData
	 * @param source
	 *            Object
	 */
	protected void runWithEventInUIThread(IAction action, Event event, FragmentInstanceData fragInstance, Object source) {
		Widget item = fragInstance.getItem();

		// Items that are not ViewWidgets are ignored and nothing is opened for them.
		if (item instanceof ViewWidget) {
			try {
				SwitcherService switcherService = Toolbox.getDefault().getSwitcherService();
				SwitcherParam sparam = new SwitcherParam(null);
				sparam.setPersonalityId("com.ibm.rcp.platform.internal.popupPersonality");
				sparam.setMode(3);
				sparam.setViewId(((ViewWidget) item).getViewId(WidgetActionType.OPEN_IN_FLOAT.toInt()));
				sparam.setShowTitleBar(false);
				sparam.setTitle(((ViewWidget) item).getTitle());
				sparam.setSecondaryId(item.getID());

				// Built before the view is shown so the saved state is ready for the init call
				// that follows show.
				IMemento memento = ((ViewWidget) item).toViewStateMemento(fragInstance.getID(), fragInstance.getPreferences());
				// An explicit source wins, otherwise the instance's stored input is used; when
				// neither exists, no input is set.
				if (source == null)
					source = fragInstance.getInput();
				if (source != null)
					sparam.setInput(source);

				SwitcherResult sr = switcherService.show(sparam);
				
				final Shell shell = sr.getWindow().getShell();
				// Seeded with the shell's initial size so that a close without any resize still
				// saves a value.
				windowSize = shell.getSize();
				
				shell.addShellListener(new ShellListener() {

					public void shellActivated(ShellEvent e) {
					}

					public void shellClosed(ShellEvent e) {
						// Stores the last tracked size and persists the store, so the next
						// runWithEvent reads it back through getPopupWindowSize.
						getInstanceData().setPopupWindowSize(windowSize);
						FragmentDataStore.getInstance().saveStore();
					}

					public void shellDeactivated(ShellEvent e) {
					}

					public void shellDeiconified(ShellEvent e) {
					}

					public void shellIconified(ShellEvent e) {
					}
				});
				
				shell.addListener(SWT.Resize, new Listener() {
					public void handleEvent(Event e) {
						windowSize = shell.getSize();
					}
				});
				
				IViewPart view = sr.getViewReference().getView(true);
				// Re-initialises the view with the memento built from the instance preferences;
				// getView(true) restores the view if it is not yet created.
				view.init(view.getViewSite(), memento);

			} catch (PartInitException e) {
				// A PartInitException is only printed to the console.
				e.printStackTrace();
			}
		}
	}

	public void dispose() {

	}

	public void init(IAction arg0) {

	}
}

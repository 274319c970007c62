/*
 * Opens a tool's view in a popup window through a switcher service and remembers that window's
 * size on the tool's instance data. runWithEvent moves the event to the cursor location, attaches
 * the last stored popup size, pushes the event to the popup helper and then hands it to the base
 * action. runWithEventInUIThread asks the switcher to show the view, tracks the shell size in
 * windowSize on every resize, and on close writes windowSize back to the instance data and saves
 * the fragment store.
 */
package com.ibm.rcp.toolbox.internal;

import com.ibm.rcp.platform.personality.popup.PopupWindowHelper;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.toolbox.FragmentDataStore;
import com.ibm.rcp.toolbox.GenericExecution;
import com.ibm.rcp.toolbox.IFragmentInstanceData;
import com.ibm.rcp.toolbox.PalleteActionType;
import com.ibm.rcp.toolbox.ToolViewAction;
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
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the associated toolview in a popup window.
 */
@SuppressWarnings("restriction")
public class PopUpWindowAction extends ToolViewAction implements IActionDelegate2 {
	/** * The last known size of the popup window. */	
Point windowSize = null;
	
	/**
	 * Default constructor.
	 */
	public PopUpWindowAction() {
	}
	
	/**
	 * Constructor.
	 * @param instanceData Associated instance data to pass to delegate.
	 */
	public PopUpWindowAction(IFragmentInstanceData instanceData) {
		super(instanceData);
	}

	@Override
	public PalleteActionType getActionType() {
		return PalleteActionType.OPEN_IN_FLOAT;
	}
	
	@Override
	public void runWithEvent(IAction action, Event event) {
		// run() passes a null event here, so only theEvent is dereferenced below, never event
		// itself.
		Event theEvent = GenericExecution.updateEventWithCursorLocation(event);
		// The saved popup size travels as the event's data and reaches the popup helper before the
		// base action runs.
		theEvent.data = getInstanceData().getPopupWindowSize();
		PopupWindowHelper.getInstance().pushEvent(theEvent);
		super.runWithEvent(action, theEvent);		
	}
	
	@Override
	protected void runWithEventInUIThread(IAction action, Event event, IFragmentInstanceData instanceData, Object input) {
		try {
			SwitcherService switcherService = Toolbox.getDefault()
			.getSwitcherService();
			if (switcherService == null) {
				// as NewWindowAction does, fall back to a switcher on the active window
				switcherService = (SwitcherService) new TabbedPerspectiveSwitcher(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), 524352);
			}
			// The request asks for the popup personality, mode 3, the provider's view id and no
			// title bar; unlike TabViewAction, no secondary id is set.
			SwitcherParam switcherParm = new SwitcherParam(null);
			switcherParm.setPersonalityId("com.ibm.rcp.platform.internal.popupPersonality");
			switcherParm.setMode(3);
			switcherParm.setViewId(instanceData.getProvider().getViewId());
			switcherParm.setShowTitleBar(false);
			// The saved view state is read now and pushed into the view once the switcher has
			// created it.
			IMemento memento =instanceData.toViewStateMemento();
			// An explicit input wins; otherwise the instance data's own input is used, and when
			// both are null no input is set.
			if (input == null) {
				input = instanceData.getInput();
			}
			if (input != null) {
				switcherParm.setInput(input);
			}
			SwitcherResult result = switcherService.show(switcherParm);
			final Shell shell = result.getWindow().getShell();
			// Seeds windowSize with the opening size, so a window closed without any resize still
			// saves a real size.
			windowSize = shell.getSize();
			
			shell.addShellListener(new ShellListener(){

				public void shellActivated(ShellEvent e) {
					
				}

				public void shellClosed(ShellEvent e) {
					// The instance data gets the latest tracked size, and then the whole fragment
					// store is persisted.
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
			
			// Keeps windowSize current, so the close handler stores the size the shell last had.
			shell.addListener(SWT.Resize, new Listener(){
				public void handleEvent(Event event) {
					windowSize = shell.getSize();
				}
				
			});

			// getView(true) restores the part if needed; init then applies the memento captured
			// above.
			final IViewPart view = result.getViewReference().getView(true);
			view.init(view.getViewSite(), memento);

			
		} catch (PartInitException e) {
			// A PartInitException is only printed; any shell already shown stays open with its
			// listeners attached.
			e.printStackTrace();
		}
	}
	
	@Override
	public void dispose() {
	}
	
	@Override
	public void init(IAction action) {
	}
	
	@Override
	public void run() {
		// Routes through runWithEvent, so the cursor, size and popup-helper handling also applies
		// when no event exists.
		this.runWithEvent(this, null);
	}
}

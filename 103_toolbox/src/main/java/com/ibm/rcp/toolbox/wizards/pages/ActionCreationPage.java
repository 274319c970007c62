package com.ibm.rcp.toolbox.wizards.pages;

import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.action.ConfigurationController;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;

import java.util.ArrayList;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabFolder;

/**
 * The {@link IWizardPage} that asks the user to wire an action to the tool being created.
 * If no preferences have been selected, or the policy does not allow creating actions,
 * this page skips itself and goes directly to the next page.
 */
public class ActionCreationPage extends WizardPageWithDeferredFinish {

	private static final String SKIP_WIRE_AS_ACTION = "skipWireAsAction"; //$NON-NLS-1$

	private ConfigurationController controller;
	private Composite parent;
	private boolean createAction;

	private TabFolder tabFolder;

	/**
	 * Create the page.
	 */
    public ActionCreationPage() {
        super("ActionCreationPage");
        
        setTitle(Toolbox.getResourceString("ActionCreationPage.wire_an_action_to_create_tool"));
    }

    public void createControl(Composite parent) {
        
        // subclass configuration controller to capture changes and update
        // wizard
        this.parent = parent;
        tabFolder = new TabFolder(parent, SWT.NONE);
        // Subclassed so every controller edit re-validates this page, and validation failures show
        // as the page's error message.
        controller = new ConfigurationController() {
            protected void onChange() {
                super.onChange();
                ActionCreationPage.this.onChange();
            }

            protected void showValidationError(String pref, String fragmentDisplayName) {
                String[] args = {pref, fragmentDisplayName};
                ActionCreationPage.this.setErrorMessage(Toolbox
                        .getResourceString("ActionCreationPage.error.msg", args)); //$NON-NLS-1$ 
            }
        };
        // If the widget is already created and this is the first page, then we should
        // wire a widget action if there are preferences.
        Widget widget = getBuilderWizard().getWidget();
        // With an existing widget and no previous page, no onAdvanceFromPrevPage call will come,
        // so the controller is set up here instead.
        if (widget != null && getBuilderWizard().getPreviousPage(this) == null) {
            controller.setItem(getBuilderWizard().getWidget());
            WidgetPreference prefs[] = getBuilderWizard().getPreferences();
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < prefs.length; i++) {
                list.add(prefs[i].getDisplayName());
            }
            
            boolean allowAction = PolicyUtil.getBooleanPolicy("toolboxcreateAction");
            // Skipped when the widget has no preferences or the "toolboxcreateAction" policy is
            // off.
            if (list.size() == 0 || !allowAction) {
                skipPage();
            } else {
                createAction = true;
                controller.setSelectedPrefs(list);
                updateControlUI();
                onChange();
            }
        }

        setControl(tabFolder);
        if (widget == null) {
            ToolboxLogger.get().finest("BaseBuilderWizard.createWidget has not been called. "
                    + "The ActionCreationPage will have no UI");
        }
    }

    /**
     * When the user makes a change on this page, we need to validate the data and allow them
     * to move on if everything is right, or stop them from finishing in the case that there is
     * an error.
     */
    private void onChange() {
        // When no action is being created the page is optional, so it is always complete and any
        // old error is cleared.
        if (createAction) {
            if (controller.validateFields()) {
                setPageComplete(true);
                setErrorMessage(null);
            } else {
                setPageComplete(false);
            }
        } else {
            // the page is optional
            setPageComplete(true);
            setErrorMessage(null);
        }
    }

    /**
     * Make underlying controller perform initial setup for the UI model.
     */
    private void updateControlUI() {
        // The controller builds its tabs' contents anew in tabFolder on each call, so the old
        // contents are disposed first.
        Control[] old = tabFolder.getChildren();
        for (int i = 0; i < old.length; i++) {
            old[i].dispose();
        }
        controller.getControl(tabFolder);
        boolean active = createAction;
        controller.setEnabled(active);
    }

    /**
     * Returning false blocks the wizard finish while the fields are invalid. On success, the
     * fragment data and the extension built from its ID are stored under keys "FID_" + ID and
     * "ACTION_" + extension ID.
     */
    public boolean performFinish() {
        if (createAction) {
            if(controller.validateFields()) {
	            FragmentInstanceData fData = controller.createActionInstanceData();
	            DynamicExtension extension = controller.createActionExtension(fData.getID());
	            getBuilderWizard().setWidgetData("FID_" + fData.getID(),
	                    fData);
	            getBuilderWizard().setWidgetData("ACTION_" + extension.getExtensionId(),
	                    extension);
            } else {
                return false;
            }
        }
        return true;
    }
    
    protected boolean onNext() {
        return true;
    }
    
    protected void onShowPage() {
        parent.setFocus();
    }
    
    public void onAdvanceFromPrevPage() {
        // The policy is checked before anything else, so a disallowed action skips the page
        // without gathering preferences.
        if (!PolicyUtil.getBooleanPolicy("toolboxcreateAction")) {
            // this will skip the page
            skipPage();
            return;
        }
        
        IWizardPage pages[] = getBuilderWizard().getPages();
        ArrayList<String> selectedPrefs = new ArrayList<String>();

        // get selected prefs from earlier page.
        boolean found = false;
        // Only the first WidgetCreatorPage is used. Its two preference lists are appended as they
        // are, without removing duplicates.
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] instanceof WidgetCreatorPage) {
                WidgetCreatorPage page = (WidgetCreatorPage) pages[i];
                selectedPrefs.addAll(page.ctvCheckedPrefs);
                selectedPrefs.addAll(page.selectedPrefs);
                found = true;
                break;
            }
        }
        // Falls back to all wizard preferences when there is no creator page; a null array leaves
        // the list empty.
        if (!found) {
            WidgetPreference widgetPreferences[] = getBuilderWizard().getPreferences();
            if (widgetPreferences != null) {
                for (int i = 0; i < widgetPreferences.length; i++) {
                    selectedPrefs.add(widgetPreferences[i].getDisplayName());
                }
            }
        }

        // An action is created only if the skip setting is off and at least one preference was
        // selected.
        createAction = !getBuilderWizard().getPageSettingAsBool(SKIP_WIRE_AS_ACTION);
        if (createAction) {
            createAction = selectedPrefs.size() > 0;
        }

        if (createAction) {
            // If createControl has not run yet there is no controller, so nothing is set up and
            // the page is not skipped.
            if (controller != null) {
            controller.setItem(getBuilderWizard().getWidget());
            controller.setSelectedPrefs(selectedPrefs);
            updateControlUI();
            onChange();
            }
        } else {
            skipPage();
        }
    }
    
    private void skipPage() {
        // Captured before moving on, so the next page's Back goes to this page's predecessor and
        // bypasses this page.
        final IWizardPage prevPage = getPreviousPage();
        final IWizardPage nextPage = getNextPage();
        if (nextPage != null) {
            // Marked complete so the wizard allows leaving the page.
            setPageComplete(true);
            final IWizardContainer container = getBuilderWizard().getContainer();
            if (container != null) {
                // Silent runs switch pages at once. Interactive runs defer the switch to the UI
                // event loop, which needs this call on the UI thread because Display.getCurrent()
                // is null elsewhere.
                if (isRunningSilently()) {
                    container.showPage(nextPage);
                    nextPage.setPreviousPage(prevPage);
                } else { 
	                Display.getCurrent().asyncExec(new Runnable() {
	                    public void run() {
	                        container.showPage(nextPage);
	                        nextPage.setPreviousPage(prevPage);                    }
	                });
                }
            }
        } else {
            // With no page to skip to, the controller UI is shown for the current widget instead.
            if (controller != null) {
            controller.setItem(getBuilderWizard().getWidget());
            updateControlUI();
            }
        }
    }
}

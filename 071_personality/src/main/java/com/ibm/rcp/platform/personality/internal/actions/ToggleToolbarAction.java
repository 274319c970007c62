/*
 * A checkbox action that toggles the personality's toolbar visibility. Its check mark follows
 * "toolBarSCollapsed" events from the personality. Its enabled state follows the UI plugin's
 * "DISABLE_TOOLBAR_CONTEXT_ITEMS" preference: at startup from the stored value, later through a
 * preference-store listener. After each toggle, run records the action's checked state under
 * "LAST_HIDE_ALL" in the same store. With no preference store, only the toggling and the
 * check-mark tracking remain.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.IPlatformPersonality;
import com.ibm.rcp.ui.internal.RCPUIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.PlatformUI;

public class ToggleToolbarAction extends Action implements IPropertyChangeListener {

    private IPlatformPersonality personality;
    private IPreferenceStore prefStore = null;

    public ToggleToolbarAction(IPlatformPersonality pcpty, String string) {
        super(string);
        personality = pcpty;
        personality.addPropertyChangeListener(this);

        prefStore = RCPUIPlugin.getDefault().getPreferenceStore();

        if (prefStore != null) {
            // In high-contrast mode the stored preference is not applied at startup, so the action
            // keeps its default enabled state; later preference changes still apply through the
            // listener.
            if (!PlatformUI.getWorkbench().getDisplay().getHighContrast()) {
                setEnabled(!prefStore.getBoolean("DISABLE_TOOLBAR_CONTEXT_ITEMS"));
            }
            IPropertyChangeListener propertyChangeListener = new IPropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    if ("DISABLE_TOOLBAR_CONTEXT_ITEMS".equals(event.getProperty())) {

                        //Set accordingly when the change occurs, do not assume it's Boolean
                        boolean val = false;
                        Object o = event.getNewValue();
                        if (o instanceof Boolean) {
                            val = ((Boolean) event.getNewValue()).booleanValue();
                        } else if (o instanceof String) {
                            // Boolean.valueOf yields true only for "true" in any case. Other
                            // strings and other value types leave val false, which means enabled.
                            val = Boolean.valueOf((String) o);
                        }

                        // Acts only when the state is out of step with the flag. For example,
                        // enabled true with val true gives setEnabled(false); enabled false with
                        // val true leaves it alone.
                        if (isEnabled() == val) {
                            setEnabled(!val);
                        }
                    }

                }
            };
            prefStore.addPropertyChangeListener(propertyChangeListener);
        }
    }

    @Override
    public void run() {
        boolean showToolBar = personality.getShowToolBar();
        boolean showToolBar2 = !showToolBar;
        personality.setShowToolBar(showToolBar2);

        if (prefStore != null) {//Save the value for use by the personality contribution
            // Stores the action's checked state as it stands after setShowToolBar returns, not
            // showToolBar2 directly.
            prefStore.setValue("LAST_HIDE_ALL", this.isChecked());
        }
    }

    @Override
    public int getStyle() {
        return IAction.AS_CHECK_BOX;
    }

    @Override
    public String getId() {
        return "com.ibm.rcp.ui.toolbars.toggletoolbar";
    }

    /*
     * @see
     * org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent
     * )
     */

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("toolBarSCollapsed".equals(event.getProperty())) {
            // A new value that is not a Boolean fails the cast, and a null value fails on
            // unboxing.
            setChecked(!(Boolean) event.getNewValue());
        }
    }
}

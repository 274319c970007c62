/*
 * A checkbox action that flips the personality's banner setting and keeps its check mark in step
 * with the personality. The constructor registers the action as a property listener, so the
 * personality must be non-null. The run method only writes the inverted setting. The check mark
 * changes only in propertyChange, when a "bannerBarCollapsed" event arrives.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.IPlatformPersonality;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class ToggleBannerAction extends Action implements IPropertyChangeListener {

    private IPlatformPersonality personality;

    public ToggleBannerAction(IPlatformPersonality pcpty, String string) {
        super(string);
        personality = pcpty;
        personality.addPropertyChangeListener(this);
    }

    @Override
    public void run() {
        // Reads the current value and writes its inverse, so each run toggles the setting
        // regardless of the check mark's state.
        boolean showBanner = !personality.getShowBanner();
        personality.setShowBanner(showBanner);
    }

    @Override
    public int getStyle() {
        return IAction.AS_CHECK_BOX;
    }

    @Override
    public String getId() {
        return "show_banner";
    }

    /*
     * @see
     * org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent
     * )
     */

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("bannerBarCollapsed".equals(event.getProperty())) {
            // Checked is the inverse of "bannerBarCollapsed". A value that is not a Boolean fails
            // the cast, and null fails on unboxing.
            setChecked(!((Boolean) event.getNewValue()));
        }
    }
}

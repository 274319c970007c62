/*
 * Wraps another action for the Window menu. It passes run, setText and the id through to the
 * wrapped action. Its text gets a numbered mnemonic prefix taken from the item's position after
 * WINDOW_ITEMS_GROUP in the menu given through setMenu. Until setMenu is called, the text is the
 * wrapped action's text unchanged.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.WindowMenuHelper;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;

public class WindowMenuAction extends Action {

    private Action action;
    private MenuManager windowMenu;

    public WindowMenuAction(Action action) {
        super();
        this.action = action;
    }

    @Override
    public void run() {
        action.run();
    }

    public String getPrefix() {
        String prefix = null;
        if (windowMenu != null && getId() != null) {
            int base = windowMenu.indexOf(WindowMenuHelper.WINDOW_ITEMS_GROUP);
            int index = windowMenu.indexOf(getId());
            // For example, the group at index 3 and this item at 5 give num 2, so the text becomes
            // "&2 " plus the wrapped text. A num of zero or less gives no prefix.
            int num = index - base;
            if (num > 0) {
                prefix = '&' + Integer.toString(num) + ' ';
            }
        }
        return prefix;
    }

    @Override
    public String getText() {
        String prefix = getPrefix();
        return (prefix != null ? prefix : "") + action.getText();
    }

    @Override
    public void setText(String text) {
        action.setText(text);
    }
    
    @Override
    public String getId() {
        // Tolerates a null wrapped action, but run, getText and setText dereference it directly.
        return action != null && action.getId() != null ? action.getId() : null;
    }

    public void setMenu(MenuManager windowMenu) {
        this.windowMenu = windowMenu;
    }

}

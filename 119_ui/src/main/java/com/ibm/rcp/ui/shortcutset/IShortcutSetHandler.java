package com.ibm.rcp.ui.shortcutset;

/**
 * IShortcutSetHandler should be implemented by consumers who wish to provide
 * additional shortcutsets.
 * 
 */
public interface IShortcutSetHandler
{

    /**
     * Opens the given shortcut
     * 
     * @param parent
     *            The parent window
     * @param shortcutId
     *            The shortcut id
     */
    public void open(int parent, String shortcutId);

}

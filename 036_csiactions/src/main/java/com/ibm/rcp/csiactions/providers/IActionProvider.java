package com.ibm.rcp.csiactions.providers;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * This interface is used for action providers who want their actions to be merged with CSI action.
 * This interface should be implemented by the viewers who want to support the CSI actions on their
 * own content - it provides methods to provide the vieweres own menu item/menu manager depending
 * upon the selection in the viewer.
 */
public interface IActionProvider {

	/********************************************************************************************/
	/** CSI VARIABLES TO BE DISPLAYED IN ACTION DESCRIPTION WITHIN RIGHT CLICK MENU **/
	/********************************************************************************************/
	String PLACEHOLDER_FOR_FORMAT_ACTIONS = "[Format Actions Placeholder]"; //$NON-NLS-1$

	//place holder info for containers
	String HIDE_DUPLICATE_ENTRIES = "[showmergedactions]";//$NON-NLS-1$
	/**
	 * Marker strings checked against action descriptions; each value is the bracketed text exactly
	 * as it stands.
	 */
	String SHOW_DUPLICATE_ENTRIES = "[hidemergedactions]";//$NON-NLS-1$

	//cal related additions
	String MERGED_CALENDAR_ACTIONS = "[mergedcalactions-dynamicmenu]";//$NON-NLS-1$

	String FEDCAL_EVENT_ACTIONS = "[fedcaleventactions-dynamicmenu]";//$NON-NLS-1$

	String FEDCAL_DEFAULT_CALFORM = "[fedcaldefaultform]";

	//place holder for primarydb actions
	String PRIMARY_DB_ACTIONS = "[AlwaysPrimaryDb]";//$NON-NLS-1$

	//place holder for New menu replacement actions
	String MENUTOREPLACE_NEW = "[MenuToReplace=New]";//$NON-NLS-1$

	//place holder for More menu replacement actions
	String MENUTOREPLACE_MORE = "[MenuToReplace=More]";//$NON-NLS-1$

	/**
	 * These markers pair a "[shortcutkey]" prefix with a second bracketed label in one string.
	 */
	String ADDITIONAL_KEYSTROKE_REPLY = "[shortcutkey][Reply with history only]"; //$NON-NLS-1$
	String ADDITIONAL_KEYSTROKE_REPLYTOALL = "[shortcutkey][Reply to all with history only]"; //$NON-NLS-1$
	String ADDITIONAL_KEYSTROKE_NEW = "[shortcutkey][New]"; //$NON-NLS-1$                

	/**
	 * Disables the default mechanism of inserting all CSIActions after the selection that was made by
	 * clicked on the right position of menu. After calling this method the user is free to insert the
	 * initial default CSI action or not. This is only requested from IAction provider implementation.
	 * If TRUE is returned then the init action is added to the end of menu. Otherwise nothing is done.
	 * If false is given then only when ActionBarProvider adds some actions these are added by
	 * ActionBarProvider in proper way (next to each other before CSI actions if given). Otherwise
	 * nothing have to be put together with CSI actions.
	 */
	public boolean showCSIActions();

	/**
	 * Replace and mirror lists are fetched separately for plain actions or contribution items and
	 * for menu managers.
	 */
	public Action[] getActionsToReplace();

	public MenuManager[] getMenusToReplace();

	public IContributionItem[] getActionsToMirror();

	public MenuManager[] getMenusToMirror();

	/**
	 * Overloaded so actions and menu managers each get their own position hint.
	 */
	public String getPositionHint(IAction action);

	public String getPositionHint(MenuManager menu);

	/**
	 * Decides visibility for each contributed item against the current structured selection.
	 */
	public boolean getItemVisibility(IContributionItem item, IStructuredSelection stSel);

	/**
	 * IMenuListener2 adds menuAboutToHide to menuAboutToShow, so the provider can react when the
	 * menu closes.
	 */
	public IMenuListener2 getMenuListenerObj(MenuManager menu);
}

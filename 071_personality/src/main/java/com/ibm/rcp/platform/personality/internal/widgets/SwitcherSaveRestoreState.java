package com.ibm.rcp.platform.personality.internal.widgets;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.platform.personality.internal.actions.PerspectiveAction;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;

import java.util.HashMap;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Saves the open perspectives and their group tabs into a TabState memento, and holds restored
 * entries until the switcher asks for them. Restored perspective entries live in a static map
 * keyed by perspective id and shared by every instance. Group entries belong to each instance.
 */
public class SwitcherSaveRestoreState
{
	/** restored perspective information */
	private static HashMap applicationRestoredPerspectives = new HashMap();
	
	/** restored group information */
	private HashMap groupInformation = new HashMap();
	
	/** group mode enabled */
	private boolean groupMode = false;
	
	/** saved state element */
	private static final String TAB_SWITCHER_ELEMENT = "TabState"; //$NON-NLS-1$
	
	/**
	 * Read on restore only; saveState never writes this element.
	 */
	private static final String COMPAPP_PERSPECTIVE_ELEMENT = "CompositeAppPerspectiveState"; //$NON-NLS-1$

	private static final String PERSPECTIVE_ELEMENT = "PerspectiveInfo"; //$NON-NLS-1$

	private static final String GROUP_ELEMENT = "groupInfo"; //$NON-NLS-1$

	/** Attribute defining id for perspectiveswitcher item */
	private static final String TAG_ID = "id";
	
	/** Attribute defining index of the item */
	private static final String TAG_TAB_INDEX = "tabIndex";
	
	/** Attribute defining groupId of the perspective */
	private static final String TAG_GROUPID = "groupId";

	/** Attribute defining title for a perspectiveswitcher item */
	private static final String TAG_TITLE = "title";
	
	/** Attribute defining if the perspective is part of a group */
	private static final String TAG_COMPAPP = "CAGroupPerspective";

	/** the perspective switcher whose state is saved and restored */
	TabbedPerspectiveSwitcher tps;

	/**
	 * Create a perspective switcher save/restore support structure
	 */
	public SwitcherSaveRestoreState(TabbedPerspectiveSwitcher tps)
	{
		this.tps = tps;

	}

	/**
	 * Save any current state which the perspective switcher needs
	 * 
	 * @param memento perspective state
	 */
	public void saveState(IMemento memento)
	{
		// Created before the null checks, so an empty TabState child is written even when there is
		// no window or active page.
		IMemento tabSwitcherMemento = memento.createChild(TAB_SWITCHER_ELEMENT);
		IWorkbenchWindow window = tps.getWorkbenchWindow();
		if (window == null)
		{
			return;
		}
		if (window.getActivePage() == null)
		{
			return;
		}
		IPerspectiveDescriptor[] perspectives = window.getActivePage()
				.getOpenPerspectives();
		
		SwitcherPerspectiveInfo[] perspectiveinformation = new SwitcherPerspectiveInfo[perspectives.length];
		SwitcherPerspectiveInfo[] groupinformation = new SwitcherPerspectiveInfo[perspectives.length];
		
		IContributionItem[] items = tps.getItems();
		
		for(int i=0; i < perspectives.length; i++)
		{
			IPerspectiveDescriptor descriptor = perspectives[i];
			// A non-null result is reused as is and keeps its own title and group flag. Only the
			// id and, on a match, the tab index are overwritten below.
			SwitcherPerspectiveInfo localInfo = SwitcherPerspectiveInfo.getApplicationId(descriptor.getId());
			if(localInfo == null)
			{
				localInfo = new SwitcherPerspectiveInfo();
				localInfo.setCAGroupPerspective(false);
				
				IContributionItem item = tps.find(descriptor);
				if(item != null)
				{
					String title=null;
					IAction action=null;
					try
					{
						// Items that are not TabFolderContributionItem fall back to
						// SActionContributionItem. Any other type leaves the title null.
						action = ((TabFolderContributionItem) item).getAction();
					}
					catch (ClassCastException e)
					{
						if(item instanceof SActionContributionItem)
							action = ((SActionContributionItem) item).getAction();
					}
					if(action != null)
						title = action.getText();
					localInfo.setTitle(title);
				}
				
			}
			
			String perspectiveid = descriptor.getId();
			
			localInfo.setPerspectiveId(perspectiveid);
			
			perspectiveinformation[i] = localInfo;
			// The tab index is the position of the first item with exactly this id. With no match
			// the info keeps the tab index it already had.
			for (int j = 0; j < items.length; j++)
			{
				if(items[j].getId().equals(perspectiveid))
				{
					localInfo.setTabIndex(j);
					break;
				}
			}
			
			if(groupMode == true)
			{
				String groupid = SwitcherPerspectiveInfo.getGroupId(descriptor.getId());
				// groupInformation acts as a seen set here, so each group is written once, from
				// the first open perspective that belongs to it.
				if(groupid != null && !groupInformation.containsKey(groupid))
				{
					int k;
					boolean groupfound = false;
					// Prefix match: the first item whose id starts with the group id is taken as
					// the group's tab.
					for(k=0; k < items.length; k++)
					{
						if(items[k].getId().startsWith(groupid))
						{
							groupfound = true;
							break;
						}
					}
					if(groupfound == true)
					{
						IAction action = null;
						if (items[k] instanceof TabFolderContributionItem)
							action = ((TabFolderContributionItem) items[k]).getAction();
						else if (items[k] instanceof SActionContributionItem)
							action = ((SActionContributionItem) items[k]).getAction();
						SwitcherPerspectiveInfo groupinfo = new SwitcherPerspectiveInfo();
						
						groupinfo.setGroupId(groupid);
						groupinfo.setPerspectiveId(descriptor.getId());
						String title = action == null ? null : action.getText();
						
						// A group action's group name replaces the tab text as the saved title.
						if (action instanceof PerspectiveAction)
						{
							PerspectiveAction perspAction = (PerspectiveAction) action;
							if (perspAction.isGroupAction())
							{
								title = perspAction.getGroupName();
							}
						}
						
						groupinfo.setTitle(title);
						// Stored at the perspective's index; slots left null are skipped when
						// writing.
						groupinformation[i] = groupinfo;
						groupInformation.put(groupid, groupinfo);
					}
					
				}
				
			}

		}
		for (int i = 0; i < perspectiveinformation.length; i++)
		{
			
			SwitcherPerspectiveInfo info = perspectiveinformation[i];
			if(info != null)
			{
				IMemento persPair = tabSwitcherMemento.createChild(PERSPECTIVE_ELEMENT);
				persPair.putString(TAG_ID, info.getPerspectiveId());
				persPair.putString(TAG_GROUPID, info.getGroupId());
				persPair.putString(TAG_TITLE, info.getTitle());
				persPair.putString(TAG_TAB_INDEX, Integer.toString(info.getTabIndex()));
				persPair.putString(TAG_COMPAPP, Boolean.toString(info.isCAGroupPerspective()));
			}
        }
		
		for (int i = 0; i < groupinformation.length; i++)
		{
			
			SwitcherPerspectiveInfo info = groupinformation[i];
			if(info != null)
			{
				IMemento persGroupPair = tabSwitcherMemento.createChild(GROUP_ELEMENT);
				// Only the perspective id is written; restoreState derives the group id from it
				// again.
				persGroupPair.putString(TAG_ID, info.getPerspectiveId());
				persGroupPair.putString(TAG_TITLE, info.getTitle());
			}
        }

		// Clears the seen set, and with it any restored group entries not yet taken through
		// getGroupInfo.
		groupInformation.clear();
	}

	/**
	 * Restore any saved state which the perspective switcher needs
	 * 
	 * @param memento perspective state
	 */
	public void restoreState(IMemento memento)
	{
		IMemento switcherState = memento.getChild(TAB_SWITCHER_ELEMENT);
		if(switcherState != null)
		{
			IMemento width[] = switcherState.getChildren(COMPAPP_PERSPECTIVE_ELEMENT);
			for (int i = 0; i < width.length; i++)
			{
				SwitcherPerspectiveInfo info = new SwitcherPerspectiveInfo();
				String perspectiveid = width[i]
						.getString("perspectiveid"); //$NON-NLS-1$
				info.setGroupId(width[i].getString("applicationid")); //$NON-NLS-1$
				info.setTitle(width[i].getString("applicationtitle")); //$NON-NLS-1$
				applicationRestoredPerspectives.put(perspectiveid, info);
			}
			// Loaded after the composite-app entries, so an id present in both keeps the
			// PerspectiveInfo values.
			width = switcherState.getChildren(PERSPECTIVE_ELEMENT);
			for (int i = 0; i < width.length; i++)
			{
				SwitcherPerspectiveInfo info = new SwitcherPerspectiveInfo();
				String perspectiveid = width[i]
						.getString(SwitcherSaveRestoreState.TAG_ID);
				info.setGroupId(width[i].getString(SwitcherSaveRestoreState.TAG_GROUPID));
				info.setTitle(width[i].getString(SwitcherSaveRestoreState.TAG_TITLE));
				
				String caValue = width[i].getString(SwitcherSaveRestoreState.TAG_COMPAPP);
				// A missing attribute means false; Boolean.valueOf gives true only for "true", in
				// any letter case.
				boolean ca = caValue == null ? false : Boolean.valueOf(caValue).booleanValue();
				info.setCAGroupPerspective(ca);
				
				caValue = width[i].getString(SwitcherSaveRestoreState.TAG_TAB_INDEX);
				// A missing index becomes -1; a non-numeric value throws NumberFormatException.
				int tabindex = caValue == null ? -1 : Integer.valueOf(caValue).intValue();
				info.setTabIndex(tabindex);
				applicationRestoredPerspectives.put(perspectiveid, info);
			}
			
			width = switcherState.getChildren(GROUP_ELEMENT);
			for (int i = 0; i < width.length; i++)
			{
				SwitcherPerspectiveInfo info = new SwitcherPerspectiveInfo();
				String perspectiveid = width[i]
						.getString(SwitcherSaveRestoreState.TAG_ID);
				if(perspectiveid != null)
				{
					// Entries whose id yields no group id are dropped.
					String groupid = SwitcherPerspectiveInfo.getGroupId(perspectiveid);
					if(groupid != null)
					{
						info.setGroupId(groupid);
						info.setTitle(width[i].getString(SwitcherSaveRestoreState.TAG_TITLE));
						groupInformation.put(groupid, info);
					}
				}
			}
			
		}
	}

	/**
	 * Get the original information of this perspective
	 * 
	 * @param id
	 *            The perspective Id
	 * @return the restored perspective information, or null if none
	 */
	public SwitcherPerspectiveInfo getPerspectiveInfo(String id)
	{
		SwitcherPerspectiveInfo info = null;
		if (applicationRestoredPerspectives.isEmpty())
			return null;
		if (applicationRestoredPerspectives.containsKey(id))
		{
			info = (SwitcherPerspectiveInfo) applicationRestoredPerspectives.get(id);
			// Each entry is handed out once; a second call for the same id returns null.
			applicationRestoredPerspectives.remove(id);
		}
		
		return info;
	}
	/**
	 * Get the original information of this group
	 * 
	 * @param id
	 *            The group Id
	 * @return the restored group information, or null if none or it has no title
	 */
	public SwitcherPerspectiveInfo getGroupInfo(String id)
	{
		SwitcherPerspectiveInfo info = null;
		if (groupInformation.isEmpty())
			return null;
		if (groupInformation.containsKey(id))
		{
			info = (SwitcherPerspectiveInfo) groupInformation.get(id);
			// Removed even when the title is null, so an untitled group is dropped and later calls
			// also return null.
			groupInformation.remove(id);
			if (info.getTitle() == null)
				return null;
		}
		
		return info;
	}
	
	/**
	 * Set if the perspective switcher is in groupMode or not
	 * @param newGroupMode The group mode status
	 */
	public void setGroupMode(boolean newGroupMode)
	{
		groupMode =  newGroupMode;
	}

	/**
	 * Query the perspective switcher for text assigned to a perspective item.
	 * 
	 * @param perspectiveId The perspective item identifier that you want the text for.
	 * @return String text assigned to perspective, or null if not available
	 */
	public static String getPerspectiveText(String perspectiveId)
	{
		SwitcherPerspectiveInfo info = null;
		String text = null;
		if (applicationRestoredPerspectives.isEmpty())
		{
			return text;
		}
		
		// Unlike getPerspectiveInfo, this leaves the entry in place. Composite-app group
		// perspectives yield null.
		if (applicationRestoredPerspectives.containsKey(perspectiveId))
		{
			info = (SwitcherPerspectiveInfo) applicationRestoredPerspectives.get(perspectiveId);
			if ( info != null && !info.isCAGroupPerspective())
				text = info.getTitle();
		}
		
		return text;
	}
}

package com.ibm.rcp.composite.jwidget;

/**
 * An event (a wired property) of a jWidget component: its id, display name, direction (see
 * jWidget.DIRECTION_*), type and description, and how a change reaches the target.
 */
public class jWidgetEvent
{
	private String id;
	private String displayName;
	private String dir;
	private String type;
	private String description;
	private boolean activateTargetPage = true;
	private boolean receivePropChangesWhileInactive = true;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getDir()
	{
		return dir;
	}

	public void setDir(String dir)
	{
		this.dir = dir;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * @return whether a change of this property brings the page of its target to the front
	 */
	public boolean isActivateTargetPage()
	{
		return activateTargetPage;
	}

	public void setActivateTargetPage(boolean activateTargetPage)
	{
		this.activateTargetPage = activateTargetPage;
	}

	/**
	 * @return whether the target receives changes of this property while it is not visible
	 */
	public boolean isReceivePropChangesWhileInactive()
	{
		return receivePropChangesWhileInactive;
	}

	public void setReceivePropChangesWhileInactive(boolean receivePropChangesWhileInactive)
	{
		this.receivePropChangesWhileInactive = receivePropChangesWhileInactive;
	}
}

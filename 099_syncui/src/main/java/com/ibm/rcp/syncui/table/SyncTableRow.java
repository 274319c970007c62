package com.ibm.rcp.syncui.table;

import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.service.sync.SyncHistory;
import com.ibm.rcp.syncui.SyncPageMessages;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a class which representing a row in the Synchronization UI Table.
 */
public class SyncTableRow
{

	private static final String			CLASS_NAME			= SyncTableRow.class.getName();
	private static final String			PKG					= SyncTableRow.class.getPackage().getName();
	private static Logger				logger				= Logger.getLogger(PKG);
	/**
	 * One SyncManager is obtained when the class loads and is shared by every row.
	 */
	private static SyncManager			syncManager			= SyncManagerFactory.getSyncManager();

	private String						syncUnitUri			= null;
	private String						parentUri			= null;
	private String[]					childrenUris		= null;

	/* Properties on SyncUnit */
	protected boolean					enabled				= false;
	protected boolean					highPriority		= false;
	protected String					iconUrl				= null;
	protected String					appName				= null;
	protected Date						lastRunTime			= null;
	/**
	 * Scope 7 is also the label provider's fallback icon, so a row whose unit fails to load still
	 * gets an icon.
	 */
	protected int						scope				= 7;
	protected String					summary				= null;
	protected String					server				= null;
	/**
	 * -1 means no run in progress. The label provider shows progress only for values strictly
	 * between 0 and 100.
	 */
	protected int						progressRate		= -1;

	protected boolean					isSubordinate		= false;

	/**
	 * Constructs a new SyncTableRow populated with data pulled from the appropriate SyncUnit.
	 * 
	 * @param syncUnitUri
	 *            the URI of the corresponding SyncUnit
	 */
	public SyncTableRow(String syncUnitUri)
	{
		// The URI must be set before init(), which reads it. A null URI throws
		// NullPointerException there, because only SyncException is caught.
		this.syncUnitUri = syncUnitUri;
		init();
	}

	/**
	 * Populates the attributes of this row using data pulled from the corresponding SyncUnit
	 * object.
	 */
	private void init()
	{
		SyncUnit rowUnit = null;
		try
		{
			// retrieve the SyncUnit from the SyncManager
			String baseUri = syncUnitUri;
			// Everything from the first "<&>" on is dropped. For example, "a<&>b" looks up "a", and
			// "a<&>b<&>c" looks up "a".
			int index = baseUri.indexOf("<&>");
			/*
			 * if we have a "bastard" or "orphan" SyncUnit to show, then its syncUnitUri with
			 * <&>baseSyncUnitUri, we have to remove that.
			 */
			if (index != -1)
			{
				baseUri = baseUri.substring(0, index);
			}
			// If this throws, every field keeps its default and the last run status is not loaded.
			rowUnit = syncManager.getSyncUnit(baseUri);

			// name, isEnabled, SyncScope, priority
			enabled = rowUnit.isEnabled();
			// Priority 2 means high. Other values leave the default false here.
			if (rowUnit.getPriority() == SyncUnit.HIGH_PRIORITY)
				highPriority = true;
			iconUrl = rowUnit.getIconUrl();
			appName = rowUnit.getDisplayName();
			scope = rowUnit.getSessionScope();
			server = rowUnit.getServerName();
			progressRate = -1;
			isSubordinate = rowUnit.isSubordinate();

			// summary, lastRun : get the last run from the SyncManager
			loadLastRunStatus();
		}
		catch (SyncException e)
		{
			logger.logp(Level.SEVERE, CLASS_NAME, "init", SyncPageMessages.err_syncui_getSyncUnit, syncUnitUri);
		}
	}

	/**
	 * Load the last synch run data from SyncManager.
	 */
	public void loadLastRunStatus()
	{
		try
		{
			// retrieve the previous SyncHistory from the SyncManager
			String baseUri = syncUnitUri;
			int index = baseUri.indexOf("<&>");
			/*
			 * if we have a "bastard" or "orphan" SyncUnit to show, then its syncUnitUri with
			 * <&>baseSyncUnitUri, we have to remove that.
			 */
			if (index != -1)
			{
				baseUri = baseUri.substring(0, index);
			}
			// get the most recent SyncHistory from the SyncManager.
			SyncHistory[] histories = syncManager.getSyncHistory(baseUri, 1);
			if (histories != null && histories.length > 0)
			{
				lastRunTime = histories[0].getSyncStartTime();
				// Completion status 1 gives the OK summary and any other status gives the fail
				// summary. With no history, lastRunTime and summary stay unchanged.
				if (histories[0].getCompletionStatus() == 1)
					summary = SyncPageMessages.str_syncui_table_summary_ok;
				else
					summary = SyncPageMessages.str_syncui_table_summary_fail;
			}
		}
		catch (SyncException e)
		{
			// The message is logged with the full row URI and "0" as its parameters.
			logger.logp(Level.SEVERE, CLASS_NAME, "loadLastRunStatus", SyncPageMessages.err_syncui_getSyncHistory, new String[] { syncUnitUri,
							"0" });
		}

	}

	/**
	 * Set the parent of the Row represented by the given uri.
	 * 
	 * @param uri
	 */
	public void setParentUri(String uri)
	{
		parentUri = uri;
	}

	/**
	 * Set the children of the Row represented by the given uri.
	 * 
	 * @param uris
	 */
	public void setChildrenUris(String[] uris)
	{
		childrenUris = uris;
	}

	/**
	 * Get the parent uri for this row.
	 * 
	 * @return
	 */
	public String getParentUri()
	{
		return parentUri;
	}

	/**
	 * Returns true if this SyncTableRow represents a root element.
	 * 
	 * @return true if row is a root element
	 */
	public boolean isRoot()
	{
		// A row is a root exactly when no parent URI has been set.
		if (parentUri == null)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if this row has children rows in the Sync table.
	 * 
	 * @return true if row has children
	 */
	public boolean hasChildren()
	{
		// Both null and an empty array mean no children.
		if (childrenUris != null && childrenUris.length > 0)
			return true;
		else
			return false;
	}

	/**
	 * Get the children of this row.
	 * 
	 * @return
	 */
	public String[] getChildrenUris()
	{
		return childrenUris;
	}

	/**
	 * Returns whether this SyncUnit is enabled for synch.
	 * 
	 * @return if enabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * To set whether to enable the SyncUnit.
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled)
	{
		// The row keeps the new value even when persisting it fails; the failure is only logged.
		this.enabled = enabled;
		String baseUri = syncUnitUri;
		int index = baseUri.indexOf("<&>");
		/*
		 * if we have a "bastard" or "orphan" SyncUnit to show, then its syncUnitUri with
		 * <&>baseSyncUnitUri, we have to remove that.
		 */
		if (index != -1)
		{
			baseUri = baseUri.substring(0, index);
		}

		try
		{
			// The unit is fetched again so that only its enabled flag changes before it is written
			// back.
			SyncUnit syncUnit = syncManager.getSyncUnit(baseUri);
			syncUnit.setEnabled(enabled);
			syncManager.update(syncUnit);
		}
		catch (SyncException e)
		{
			logger.logp(Level.SEVERE, CLASS_NAME, "setEnabled", SyncPageMessages.err_syncui_updateSyncUnit, syncUnitUri);
		}
	}

	/**
	 * Returns true if the priority setting of this SyncUnit is high. False otherwise.
	 * 
	 * @return high priority flag
	 */
	public boolean isHighPriority()
	{
		return highPriority;
	}

	/**
	 * To set the priority of the SyncUnit.
	 * 
	 * @param highPriority
	 */
	public void setPriority(boolean highPriority)
	{
		this.highPriority = highPriority;
		String baseUri = syncUnitUri;
		int index = baseUri.indexOf("<&>");
		/*
		 * if we have a "bastard" or "orphan" SyncUnit to show, then its syncUnitUri with
		 * <&>baseSyncUnitUri, we have to remove that.
		 */
		if (index != -1)
		{
			baseUri = baseUri.substring(0, index);
		}

		try
		{
			SyncUnit syncUnit = syncManager.getSyncUnit(baseUri);
			// true is stored as 2 and false as 1, matching the priority == 2 check when rows are
			// loaded.
			if (highPriority)
				syncUnit.setPriority(SyncUnit.HIGH_PRIORITY);
			else
				syncUnit.setPriority(SyncUnit.NORMAL_PRIORITY);
			syncManager.update(syncUnit);
		}
		catch (SyncException e)
		{
			logger.logp(Level.SEVERE, CLASS_NAME, "setPriority", SyncPageMessages.err_syncui_updateSyncUnit, syncUnitUri);
		}

	}

	/**
	 * Returns the icon URL of the application associated with this SyncTableRow's SyncUnit.
	 * 
	 * @return the icon URL for this Row
	 */
	public String getIconUrl()
	{
		return iconUrl;
	}

	/**
	 * Returns the application name associated with this SyncTableRow's SyncUnit.
	 * 
	 * @return this Row's application name
	 */
	public String getAppName()
	{
		return appName;
	}

	/**
	 * Get the date/time of the last synchronization session of the SyncUnit.
	 * 
	 * @return
	 */
	public Date getLastRunTime()
	{
		return lastRunTime;
	}

	/**
	 * Returns this SyncScope attribute of this SyncUnit.
	 * 
	 * @return
	 */
	public int getScope()
	{
		return scope;
	}

	/**
	 * Get the value of the summary column.
	 * 
	 * @return
	 */
	public String getSummary()
	{
		return summary;
	}

	/**
	 * To set the summary column.
	 * 
	 * @param s
	 */
	public void setSummary(String s)
	{
		this.summary = s;
	}

	/**
	 * Get the server name for which we are synchronizing.
	 * 
	 * @return
	 */
	public String getServer()
	{
		return server;
	}

	/**
	 * To set the progress of the Synchronization.
	 * 
	 * @param progress
	 */
	public void setProgressRate(int progress)
	{
		this.progressRate = progress;
	}

	/**
	 * Get the current Synch progress.
	 * 
	 * @return progress
	 */
	public int getProgressRate()
	{
		return progressRate;
	}

	/**
	 * Get the URI for this SyncTableRow's SyncUnit.
	 * 
	 * @return the SyncUnit URI for this Row
	 */
	public String getSyncUnitUri()
	{
		return syncUnitUri;
	}

	public boolean isSubordinate()
	{
		return isSubordinate;
	}

	public void setSubordinate(boolean isSubordinate)
	{
		this.isSubordinate = isSubordinate;
	}

	/**
	 * Reloads all data except the last run status from the associated SyncUnit object.
	 */
	public void reloadSyncUnitData()
	{
		String parentSyncUnitUri = syncUnitUri;

		// Uses the same "<&>" stripping as init(). lastRunTime, summary and progressRate are left
		// as they are.
		int firstIndexOfSplit = syncUnitUri.indexOf("<&>");

		/*
		 * if we have a "bastard" or "orphan" SyncUnit to show, then its syncUnitUri with
		 * <&>baseSyncUnitUri, we have to remove that.
		 */
		if (firstIndexOfSplit != -1)
		{
			parentSyncUnitUri = parentSyncUnitUri.substring(0, firstIndexOfSplit);
		}

		SyncUnit rowUnit = null;

		try
		{
			rowUnit = syncManager.getSyncUnit(parentSyncUnitUri);
		}
		catch (SyncException e)
		{
			logger.logp(Level.WARNING, CLASS_NAME, "reloadSyncUnitData", SyncPageMessages.err_syncui_gettingSyncUnit, e);
			// On failure, all fields keep their previous values.
			return;
		}

		enabled = rowUnit.isEnabled();
		// Unlike init(), this also resets the flag to false, so lowering a unit's priority is
		// reflected.
		if (rowUnit.getPriority() == SyncUnit.HIGH_PRIORITY)
			highPriority = true;
		else
			highPriority = false;
		iconUrl = rowUnit.getIconUrl();
		appName = rowUnit.getDisplayName();
		scope = rowUnit.getSessionScope();
		server = rowUnit.getServerName();
		isSubordinate = rowUnit.isSubordinate();
	}

	/**
	 * Returns a String representation of this SyncTableRow.
	 */
	@Override
	public String toString()
	{
		// 200 is only the initial capacity; longer names still fit.
		final StringBuilder builder = new StringBuilder(200);
		builder.append("[SyncTableRow: name = ").append(getAppName()).append(']');

		return builder.toString();
	}

}

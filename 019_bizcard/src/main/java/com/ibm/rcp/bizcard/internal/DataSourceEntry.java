/*
 * Wraps one business-card content provider with its display label, type, priority and capability
 * flags. An entry is built either from a plugin extension element or directly from a provider
 * instance. Entries sort by their priority string through compareTo. Three independent switches
 * let callers turn off content, name resolution or status for a provider without removing it, and
 * each switch starts enabled.
 */
package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.Messages;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;

import org.eclipse.core.runtime.IConfigurationElement;

public class DataSourceEntry implements Comparable
{
	private String			label;
	private String			type;
	private boolean			hasLinks;
	private boolean			hasActions;
	private boolean			contentIsDisabled	= false;
	private boolean			resolvingIsDisabled	= false;
	private boolean			statusIsDisabled	= false;
	private String			priority;

	private IBusinessCardContentProvider content;

	/**
	 * Instantiates the extension's "class" attribute and rejects anything that is not a content
	 * provider, so a misconfigured extension fails construction instead of yielding an entry with
	 * no provider. Boolean.valueOf gives false when the hasLink or hasAction attribute is absent.
	 */
	public DataSourceEntry(IConfigurationElement cfgData) throws Exception
	{
		Object tempObj = cfgData.createExecutableExtension("class"); //$NON-NLS-1$
		if (tempObj instanceof IBusinessCardContentProvider)
		{
			content = (IBusinessCardContentProvider) tempObj;
			label = cfgData.getAttribute("source"); //$NON-NLS-1$
			type = cfgData.getAttribute("type"); //$NON-NLS-1$
			priority = cfgData.getAttribute("priority"); //$NON-NLS-1$
			hasLinks = Boolean.valueOf(cfgData.getAttribute("hasLink")).booleanValue(); //$NON-NLS-1$
			hasActions = Boolean.valueOf(cfgData.getAttribute("hasAction")).booleanValue(); //$NON-NLS-1$
		}
		else
		{
			throw new Exception(Messages.str_invalid_configuration);
		}
	}

	/**
	 * Entries built this way have no type, so getType returns null, and both capability flags are
	 * false.
	 */
	public DataSourceEntry(String source, String priority, IBusinessCardContentProvider provider)
	{
		this.label = source;
		this.priority = priority;
		this.content = provider;
		hasLinks = false;
		hasActions = false;
	}

	public IBusinessCardContentProvider getProvider()
	{
		return content;
	}

	public String getName()
	{
		return label;
	}

	public String getType()
	{
		return type;
	}

	public String getPriority()
	{
		return priority;
	}

	/**
	 * Priorities compare as strings, not numbers, so "10" sorts before "9". An argument that is
	 * not an entry compares as equal.
	 */
	public int compareTo(Object obj)
	{
		if (obj instanceof DataSourceEntry)
		{
			return priority.compareTo(((DataSourceEntry) obj).priority);
		}
		else return 0;
	}

	public boolean hasLinks()
	{
		return hasLinks;
	}

	public boolean hasActions()
	{
		return hasActions;
	}

	public void setContentIsDisabled(boolean flag)
	{
		this.contentIsDisabled = flag;
	}

	public boolean isContentEnabled()
	{
		return !this.contentIsDisabled;
	}

	public void setPriority(String priority)
	{
		this.priority = priority;
	}

	public void setResolvingIsDisabled(boolean contentIsDisabled)
	{
		this.resolvingIsDisabled = contentIsDisabled;
	}

	public boolean isResolvingEnabled()
	{
		return !this.resolvingIsDisabled;
	}

	public void setStatusIsDisabled(boolean statusIsDisabled)
	{
		this.statusIsDisabled = statusIsDisabled;
	}

	public boolean isStatusEnabled()
	{
		return !this.statusIsDisabled;
	}
}

package com.ibm.rcp.ui.internal.launcher;

import com.ibm.rcp.ui.launcher.ILauncherListener;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.ui.IPluginContribution;

/**
 * Describes a listener that is bound to URL protocols, which are matched by a regular expression.
 */
class UrlLauncherItemListenerDescriptor implements IPluginContribution
{
	private String pluginId;
	private IConfigurationElement configurationElement;
	private String urlLauncherListenerClassName;
	private String protocol;
	private Pattern protocolPattern;

	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
	private static final String ATTRIBUTE_PROTOCOL = "protocol";//$NON-NLS-1$

	/**
	 * Constructor
	 * @param configurationElement an IConfigurationElement instance
	 * @throws Exception if the descriptor cannot be created
	 */
	public UrlLauncherItemListenerDescriptor(IConfigurationElement configurationElement) throws Exception
	{
		this.configurationElement = configurationElement;
		this.urlLauncherListenerClassName = configurationElement.getAttribute(ATTRIBUTE_CLASS);
		// The protocol attribute must be present, because the check below dereferences it.
		this.protocol = configurationElement.getAttribute(ATTRIBUTE_PROTOCOL);

		// "*" matches every protocol and is represented by a null pattern
		if(this.protocol.equalsIgnoreCase("*"))
		{
			protocolPattern = null;
		}
		else
		{
			// Any value other than "*" is compiled as a regular expression, for example
			// "http|https". A malformed pattern throws PatternSyntaxException out of the
			// constructor.
			protocolPattern = Pattern.compile(this.protocol);
		}

		this.pluginId = configurationElement.getDeclaringExtension().getContributor().getName();
	}

	public String getLocalId() {
		return null;
	}

	/**
	 * Creates <code>ILauncherListener</code> instance from the descriptor
	 *
	 * @return ILauncherListener instance
	 */
	public ILauncherListener createUrlLauncherItemListener() throws CoreException
	{
		ILauncherListener urlLauncherListener = null;
		if(configurationElement != null && configurationElement.isValid())
		{
			// No wrapping is done here, so the class must implement the ui ILauncherListener. The
			// method returns null when the element is no longer valid.
			urlLauncherListener = (ILauncherListener) configurationElement.createExecutableExtension(ATTRIBUTE_CLASS);
		}
		return urlLauncherListener;
	}

	/**
	 * @return the pluginId
	 */
	public String getPluginId() {
		return pluginId;
	}

	/**
	 * @return the url launcher listener class name
	 */
	public String getUrlLauncherListenerClassName() {
		return urlLauncherListenerClassName;
	}

	/**
	 * @return the protocol pattern, null if every protocol matches
	 */
	public Pattern getProtocolPattern() {
		return protocolPattern;
	}

	/**
	 * @return the configurationElement
	 */
	public IConfigurationElement getConfigurationElement() {
		return configurationElement;
	}
}

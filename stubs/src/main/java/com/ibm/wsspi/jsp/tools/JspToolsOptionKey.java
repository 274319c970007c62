// Stands in for com.ibm.wsspi.jsp.tools.JspToolsOptionKey of the application server's JSP tools, which no
// registry serves: the names of the translation options.
package com.ibm.wsspi.jsp.tools;

public final class JspToolsOptionKey {
	public static final JspToolsOptionKey useFullPackageNamesKey = new JspToolsOptionKey("useFullPackageNames"); //$NON-NLS-1$
	public static final JspToolsOptionKey disableResourceInjection = new JspToolsOptionKey("disableResourceInjection"); //$NON-NLS-1$

	private final String name;

	private JspToolsOptionKey(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}

// Stands in for com.ibm.wsspi.jsp.tools.JspToolsOptionsMap of the application server's JSP tools, which
// no registry serves: the translation options by key.
package com.ibm.wsspi.jsp.tools;

import java.util.HashMap;

public class JspToolsOptionsMap extends HashMap<JspToolsOptionKey, Object> {
	private static final long serialVersionUID = 1L;

	public void addOption(JspToolsOptionKey key, Object value) {
		put(key, value);
	}
}

// Stands in for com.ibm.wsspi.jsp.tools.JspToolsFactory of the application server's JSP tools, which no
// registry serves: makes the tools that translate pages into an output folder.
package com.ibm.wsspi.jsp.tools;

public class JspToolsFactory {
	public JspTools createJspTools(String outputDir) {
		return new JspTools(outputDir);
	}
}

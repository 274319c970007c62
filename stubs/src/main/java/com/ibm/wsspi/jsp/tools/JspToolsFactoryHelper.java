// Stands in for com.ibm.wsspi.jsp.tools.JspToolsFactoryHelper of the application server's JSP tools,
// which no registry serves: hands out the JSP tools factory.
package com.ibm.wsspi.jsp.tools;

public class JspToolsFactoryHelper {
	private static final JspToolsFactory FACTORY = new JspToolsFactory();

	public static JspToolsFactory getJspToolsFactory() {
		return FACTORY;
	}
}

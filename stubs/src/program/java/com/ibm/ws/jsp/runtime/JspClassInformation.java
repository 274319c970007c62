// Stand-in for the application server's JSP runtime interface com.ibm.ws.jsp.runtime.JspClassInformation, which no registry serves: only the members the program calls.
package com.ibm.ws.jsp.runtime;

/**
 * Build information of a precompiled JSP page class.
 */
public interface JspClassInformation {
	String[] getDependants();

	String getVersionInformation();

	boolean isDebugClassFile();
}

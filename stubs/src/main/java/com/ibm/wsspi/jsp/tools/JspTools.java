// Stands in for com.ibm.wsspi.jsp.tools.JspTools of the application server's JSP tools, which no registry
// serves. The server's JSP translator is another product's (a host); this stand-in finds the page and
// reports that it could not be translated.
package com.ibm.wsspi.jsp.tools;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JspTools {

	private final String outputDir;
	private JspToolsOptionsMap options;
	private String classpath;
	private Logger logger = Logger.getLogger(JspTools.class.getName());

	JspTools(String outputDir) {
		this.outputDir = outputDir;
	}

	public void setOptions(JspToolsOptionsMap options) {
		this.options = options;
	}

	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	/** Translates the page of the project into the output folder; false when it cannot. */
	public boolean compileFile(String projectPath, String jspPath) {
		File page = new File(projectPath, jspPath);
		if (!page.isFile()) {
			logger.log(Level.WARNING, "JSP page not found: " + page); //$NON-NLS-1$
			return false;
		}
		logger.log(Level.WARNING, "No JSP translator is present to compile " + page + " into " + outputDir //$NON-NLS-1$ //$NON-NLS-2$
				+ " with the options " + options + " and the class path " + classpath); //$NON-NLS-1$ //$NON-NLS-2$
		return false;
	}
}

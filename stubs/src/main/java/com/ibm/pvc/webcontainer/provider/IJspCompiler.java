// Stands in for com.ibm.pvc.webcontainer.provider.IJspCompiler of the embedded web container, which no
// registry serves: the service through which the web container has a web project's JSP pages compiled.
package com.ibm.pvc.webcontainer.provider;

public interface IJspCompiler {
	void init() throws Exception;

	boolean isInitialized();

	/** Compiles the JSP page (a path inside the project) of the project folder; true on success. */
	boolean compile(String projectPath, String jspPath) throws Exception;
}

// Stand-in for the application server's JSP page base class com.ibm.ws.jsp.runtime.HttpJspBase, which no registry serves: only the members the program calls.
package com.ibm.ws.jsp.runtime;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.HttpJspPage;

/**
 * Base class of precompiled JSP pages: a servlet whose service calls the page's _jspService.
 */
public abstract class HttpJspBase extends HttpServlet implements HttpJspPage {
	private static final long serialVersionUID = 1L;

	public final void init(ServletConfig config) throws ServletException {
		super.init(config);
		jspInit();
	}

	public void jspInit() {
	}

	public void jspDestroy() {
	}

	public final void destroy() {
		jspDestroy();
	}

	protected final void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		_jspService(request, response);
	}

	public abstract void _jspService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}

/*
 * Registers the persistence-service resource provider before the inherited module resource servlet
 * initializes.
 */
package com.ibm.xsp.webapp;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class DesignerModuleResourceServlet extends FacesModuleResourceServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * One static provider is shared by all instances of this servlet and passed to
	 * addResourceProvider on each init.
	 */
	private static PersistenceServiceResourceProvider persistenceServiceResourceProvider = new PersistenceServiceResourceProvider();

	public DesignerModuleResourceServlet() {
	}

	@Override
    public void init(ServletConfig servletConfig) throws ServletException {
		addResourceProvider(persistenceServiceResourceProvider);
		super.init(servletConfig);
    }
}

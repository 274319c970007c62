/*
 * Registers five resource providers: the Dojo library provider and platform providers for global,
 * server, domino and icons. The inherited global resource servlet then initializes.
 */
package com.ibm.xsp.webapp;

import com.ibm.xsp.webapp.resources.DojoLibResourceProvider;
import com.ibm.xsp.webapp.resources.PlatformResourceProvider;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * Global resource servlet that registers the platform and Dojo resource providers.
 */
public class DesignerGlobalResourceServlet extends FacesGlobalResourceServlet {
    
    private static final long serialVersionUID = 1L;

    public DesignerGlobalResourceServlet() {
    }
    
    @Override
    public void init(ServletConfig webAppConfig) throws ServletException {
        addResourceProvider(new PlatformResourceProvider("global", "global"));
        addResourceProvider(new DojoLibResourceProvider());
        addResourceProvider(new PlatformResourceProvider("server", "server"));
        addResourceProvider(new PlatformResourceProvider("domino", "domino"));
        addResourceProvider(new PlatformResourceProvider("icons", "icons"));
        // All providers are added before super.init, so they are already registered when the
        // parent initializes.
        super.init(webAppConfig);
    }
}
